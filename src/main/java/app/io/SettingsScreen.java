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

/**
 * Settings form. Fields are static and are cleared by closeScreen.
 */
public final class SettingsScreen implements CommandListener {
    private static Displayable previousDisplay = null; // предыд. экран
    private static Form settingsForm = null;
    private static Command backCommand = null;
    private static Command saveCommand = null;
    private static ChoiceGroup optionChoice = null;
    private static ChoiceGroup flagChoice = null;
    private static Gauge levelGauge = null;
    private static Gauge delayGauge = null;

    SettingsScreen(final Displayable displayable) {
        previousDisplay = displayable;

        settingsForm = new Form(LangLoader.langStrings[7] + ":");

        optionChoice = new ChoiceGroup(LangLoader.langStrings[33] + ":", Choice.MULTIPLE);
        optionChoice.append(LangLoader.langStrings[34], null);
        // Choice indices 0 shuffle, 1 repeat and 2 scroll must match the isSelected indices read
        // on save.
        optionChoice.setSelectedIndex(0, PlayerSettings.shuffleOn);
        optionChoice.append(LangLoader.langStrings[35], null);
        optionChoice.setSelectedIndex(1, PlayerSettings.repeatOn);
        optionChoice.append(LangLoader.langStrings[36], null);
        optionChoice.setSelectedIndex(2, PlayerSettings.scrollOn);

        // Gauge range is 0-25 while the label says 1-25. Save lifts 0 to 1.
        levelGauge = new Gauge(LangLoader.langStrings[37] + "(1-25)%", true, 25,
          PlayerSettings.volumeStep);

        flagChoice = new ChoiceGroup(LangLoader.langStrings[38] + ":", Choice.MULTIPLE);
        flagChoice.append(LangLoader.langStrings[39], null);
        flagChoice.setSelectedIndex(0, PlayerSettings.muteOn);

        // Gauge range is 0-60 while the label says 10-60. Save lifts anything below 10 to 10, e.g.
        // 4 is stored as 10.
        delayGauge = new Gauge("10-60  " + LangLoader.langStrings[60], true, 60,
          PlayerSettings.seekStep);
        
        settingsForm.append(optionChoice);
        settingsForm.append(levelGauge);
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
            PlayerSettings.shuffleOn = optionChoice.isSelected(0);
            PlayerSettings.repeatOn = optionChoice.isSelected(1);
            PlayerSettings.scrollOn = optionChoice.isSelected(2);
            PlayerSettings.volumeStep = levelGauge.getValue() < 1 ? 1 : levelGauge.getValue();
            PlayerSettings.muteOn = flagChoice.isSelected(0);
            PlayerSettings.seekStep = delayGauge.getValue() < 10 ? 10 : delayGauge.getValue();

            // This order fixes each value's position in the "settings" list: shuffle, repeat,
            // scroll, volume step, mute, seek step. Reordering changes what is written.
            String[] settings = { TextUtil.booleanToString(PlayerSettings.shuffleOn), TextUtil.booleanToString(PlayerSettings.repeatOn),
              TextUtil.booleanToString(PlayerSettings.scrollOn), PlayerSettings.volumeStep + "",
              TextUtil.booleanToString(PlayerSettings.muteOn), PlayerSettings.seekStep + "" };
            FileUtils.showList(settings, "settings");
            
            // Save leaves through the main menu rather than the previous screen. The alert is
            // shown after the screen switch.
            closeScreen(1);
            FileUtils.showAlert("Info:", "Settings - saved", 1800, AlertType.INFO);
        }
    }

    /**
     * typescreen 0 returns to the previous display; any other value calls
     * MainMenuScreen.closeMenu. References are dropped after the switch in both cases.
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
        levelGauge = null;
        delayGauge = null;
    }
}
