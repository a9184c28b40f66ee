/*
 * Shows the seventeen configurable keys with their current codes and lets the user edit, clear,
 * restore defaults and save. The constructor points keyCodes at the same array as
 * KeyCodes.keyCodes, so edits and resets change the live bindings at once, even without saving.
 * Loading defaults swaps in the array from defaultKeyCodes, which reaches KeyCodes only on save.
 * Saving writes every code as a decimal string under "keyboard" and returns to the previous
 * screen. keyList, keyCodes and refreshKeyItem are public static, so code outside this class can
 * update a single row.
 */
package app.io;

import app.core.FileUtils;
import app.core.KeyBindCanvas;
import app.core.KeyCodes;
import app.core.LangLoader;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import galriNix.player;

public final class KeyBindings implements CommandListener {
    private static Displayable previousDisplay = null; // предыд. экран
    public static List keyList = null;
    private static Command backCommand = null;
    private static Command editCommand = null;
    private static Command saveCommand = null;
    private static Command resetCommand = null;
    private static Command loadDefaultCommand = null;
    /**
     * Holds one code per list row, index for index. Row i is named by language string i+43, so
     * rows 0 to 16 use strings 43 to 59.
     */
    public static int[] keyCodes = null;

    KeyBindings(final Displayable displayable) {
        previousDisplay = displayable;

        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        saveCommand = new Command(LangLoader.langStrings[24], Command.SCREEN, 1);
        editCommand = new Command(LangLoader.langStrings[42], Command.SCREEN, 2);
        resetCommand = new Command(LangLoader.langStrings[26], Command.SCREEN, 3);
        loadDefaultCommand = new Command(LangLoader.langStrings[20], Command.SCREEN, 4);

        keyCodes = KeyCodes.keyCodes;

        showKeyList();
    }

    public final void commandAction(final Command cmd, final Displayable displayable) {
        if (cmd == backCommand) {
            close();
        }

        if (cmd == saveCommand) {
            // Publishes the current array, which matters after loading defaults, when the two
            // arrays differ.
            KeyCodes.keyCodes = keyCodes;
            // The count is fixed at 17, so keyCodes must have at least 17 entries.
            String[] keys = new String[17];

            for (int count = 0; count < keys.length; count++) {
                keys[count] = keyCodes[count] + "";
            }
            FileUtils.saveStrings(keys, "keyboard");
            // The screen is closed before the confirmation alert is shown.
            close();

            FileUtils.showAlert("Info:", "Keyboard - saved", 1800, AlertType.INFO);
        }

        if (cmd == editCommand) {
            int iKey = keyList.getSelectedIndex();
            // The canvas gets the row index and its current code. refreshKeyItem can then update
            // that row.
            player.display.setCurrent(new KeyBindCanvas(iKey, keyCodes[iKey]));
        } 

        if (cmd == resetCommand) {
            int iKey = keyList.getSelectedIndex();
            // Sets the code to 0 and redraws only this row, so the selection stays where it was.
            keyCodes[iKey] = 0;

            refreshKeyItem(iKey);
        }

        if (cmd == loadDefaultCommand) {
            // Rebuilding the list resets the selection to the first row.
            keyCodes = KeyCodes.defaultKeyCodes();

            showKeyList();
        }
    }

    /**
     * Restores the previous screen, then clears every static field, including keyCodes.
     */
    private static void close() {
        player.display.setCurrent(previousDisplay);

        previousDisplay = null;
        keyList = null;
        backCommand = null;
        saveCommand = null;
        editCommand = null;
        resetCommand = null;
        loadDefaultCommand = null;
        keyCodes = null;
    }

    private void showKeyList() {
        String[] keyNames = new String[17];
        // A fresh list is built each time, and the commands are attached again below.
        keyList = new List(LangLoader.langStrings[8] + ":", List.IMPLICIT);
        
		for (int i = 0; i < keyNames.length; i++) {
			keyNames[i] = LangLoader.langStrings[i+43] + " [" + keyCodes[i] +"]";
			keyList.append(keyNames[i], null);
        }

        keyList.addCommand(backCommand);
        keyList.addCommand(saveCommand);
        keyList.addCommand(editCommand);
        keyList.addCommand(resetCommand);
        keyList.addCommand(loadDefaultCommand);

        keyList.setSelectCommand(editCommand);

        keyList.setCommandListener(this);

        /** Отображаем список */
        player.display.setCurrent(keyList);
    }

    /**
     * обновить имя кнопку
     */
    public static void refreshKeyItem(int index) {
        // Uses the same row format as showKeyList. keyList must exist, so this works only while
        // the screen is open.
        keyList.set(index, LangLoader.langStrings[index + 43] + " [" + keyCodes[index] +"]", null);
    }
}
