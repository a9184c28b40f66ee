/*
 * Presents the player's options as a form and, on save, writes them back to PlayerSettings and to
 * persistent storage. The constructor copies the current settings into two checkbox groups and two
 * interactive gauges. Save reads them back, raises each gauge to its minimum, stores all six
 * values as strings under "settings" and closes through MainMenuScreen.closeMenu. Back returns to
 * the previous screen and changes nothing. Either exit nulls every static field.
 */
package app.io;

import app.core.FileUtils;
import app.core.LangLoader;
import app.core.PlayerSettings;
import app.core.TextUtil;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import galriNix.player;

public final class SettingsScreen implements CommandListener {
    private static Displayable previousDisplay = null; // предыд. экран
    private static Form settingsForm = null;
    private static Command backCommand = null;
    private static Command saveCommand = null;
    private static ChoiceGroup optionChoice = null;
    private static ChoiceGroup flagChoice = null;
    private static Gauge seekGauge = null;
    private static Gauge delayGauge = null;

    SettingsScreen(final Displayable displayable) {
        previousDisplay = displayable;

        settingsForm = new Form(LangLoader.langStrings[7] + ":");

        optionChoice = new ChoiceGroup(LangLoader.langStrings[33] + ":", Choice.MULTIPLE);
        optionChoice.append(LangLoader.langStrings[34], null);
        // Choice indices 0 video files, 1 idle clock and 2 pause in background must match the
        // isSelected indices read on save.
        optionChoice.setSelectedIndex(0, PlayerSettings.videoFilesOn);
        optionChoice.append(LangLoader.langStrings[35], null);
        optionChoice.setSelectedIndex(1, PlayerSettings.idleClockOn);
        optionChoice.append(LangLoader.langStrings[36], null);
        optionChoice.setSelectedIndex(2, PlayerSettings.pauseInBackground);

        // The gauge range starts at 0 although the label says 1-25, so save raises 0 to 1.
        seekGauge = new Gauge(LangLoader.langStrings[37] + "(1-25)%", true, 25,
          PlayerSettings.seekStep);

        flagChoice = new ChoiceGroup(LangLoader.langStrings[38] + ":", Choice.MULTIPLE);
        flagChoice.append(LangLoader.langStrings[39], null);
        flagChoice.setSelectedIndex(0, PlayerSettings.dimBacklight);

        // The gauge range is 0-60 but the label says 10-60. Save lifts any value under 10 to 10,
        // so 4 becomes 10.
        delayGauge = new Gauge("10-60  " + LangLoader.langStrings[60], true, 60,
          PlayerSettings.idleDelay);
        
        settingsForm.append(optionChoice);
        settingsForm.append(seekGauge);
        settingsForm.append(flagChoice);
        settingsForm.append(delayGauge);

        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        saveCommand = new Command(LangLoader.langStrings[24], Command.OK, 1);

        settingsForm.addCommand(backCommand);
        settingsForm.addCommand(saveCommand);

        settingsForm.setCommandListener(this);

        player.display.setCurrent(settingsForm);
    }

    public final void commandAction(final Command cmd, final Displayable displayable) {
        if (cmd == backCommand) {
            closeScreen(0);
        }

        if (cmd == saveCommand) {
            PlayerSettings.videoFilesOn = optionChoice.isSelected(0);
            PlayerSettings.idleClockOn = optionChoice.isSelected(1);
            PlayerSettings.pauseInBackground = optionChoice.isSelected(2);
            // Clamps only the lower end, since the gauge cannot exceed 25. A value of 0 is stored
            // as 1 and 12 stays 12.
            PlayerSettings.seekStep = seekGauge.getValue() < 1 ? 1 : seekGauge.getValue();
            PlayerSettings.dimBacklight = flagChoice.isSelected(0);
            PlayerSettings.idleDelay = delayGauge.getValue() < 10 ? 10 : delayGauge.getValue();

            // This order fixes each value's position in the "settings" list: video files, idle
            // clock, pause in background, seek step, dim backlight, idle delay. Reordering changes
            // what is written.
            String[] settings = { TextUtil.booleanToString(PlayerSettings.videoFilesOn), TextUtil.booleanToString(PlayerSettings.idleClockOn),
              TextUtil.booleanToString(PlayerSettings.pauseInBackground), PlayerSettings.seekStep + "",
              TextUtil.booleanToString(PlayerSettings.dimBacklight), PlayerSettings.idleDelay + "" };
            // Stores the six strings under the "settings" name, replacing the earlier entry of
            // that name.
            FileUtils.saveStrings(settings, "settings");
            
            // Leaves through the main menu before showing the confirmation alert.
            closeScreen(1);
            FileUtils.showAlert("Info:", "Settings - saved", 1800, AlertType.INFO);
        }
    }

    /**
     * A typescreen of 0 returns to the previous display. Any other value closes through
     * MainMenuScreen.closeMenu.
     */
    private static void closeScreen(final int typescreen) {
        if (typescreen == 0) {
            player.display.setCurrent(previousDisplay);
        } else {
            MainMenuScreen.closeMenu();
        }

        previousDisplay = null;
        settingsForm = null;
        backCommand = null;
        saveCommand = null;
        optionChoice = null;
        flagChoice = null;
        seekGauge = null;
        delayGauge = null;
    }
}
