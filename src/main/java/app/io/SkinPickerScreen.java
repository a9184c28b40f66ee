/*
 * Lets the user choose the player skin from a list that holds a default entry and one entry per
 * folder under SkinLoader.skinPath. Selecting an entry loads that skin, saves its name under
 * "skinname" and closes the whole menu, while Back returns to the screen that opened the list.
 * State is kept in static fields that closeScreen clears.
 */
package app.io;

import app.core.FileUtils;
import app.core.LangLoader;
import app.core.SkinLoader;
import app.core.TextUtil;
import app.fs.FileSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import galriNix.player;

public final class SkinPickerScreen implements CommandListener {
    // CONSTANTS:
    private static final int BACK_COMMAND = 0;
    private static final int SELECT_COMMAND = 1;
    // PRIVATE:
    private static Displayable previousScreen = null;
    private static List skinList = null;
    private static Command backCommand = null;
    private static Command selectCommand = null;

    
    SkinPickerScreen(Displayable previousScreen) {
        SkinPickerScreen.previousScreen = previousScreen;
        skinList = new List((LangLoader.langStrings[9]+":"), List.IMPLICIT);
        // default skin:
        skinList.append("[".concat(LangLoader.langStrings[20]).concat("]"), null);
        // list skins:
        FileSystem sFile = new FileSystem(SkinLoader.skinPath);
        // Entry 0 is the bracketed default. A listed name is added only if it ends in '/', shown
        // as the text between skinPath and its last '/': with skinPath "/skins/", the name
        // "/skins/dark/" shows as "dark".
        String[] sList = TextUtil.toStringArray(sFile.listFiles(true));
        if (sList.length != 0) {
            for (int i=0; i < sList.length; i++)
                if (sList[i].endsWith("/"))
                    skinList.append(sList[i].substring(SkinLoader.skinPath.length(), sList[i].lastIndexOf('/')), null);
        }
        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, BACK_COMMAND);
        skinList.addCommand(backCommand);
        selectCommand = new Command(LangLoader.langStrings[2], Command.SCREEN, SELECT_COMMAND);
        skinList.addCommand(selectCommand);
        skinList.setSelectCommand(selectCommand);
        skinList.setCommandListener(this);
        player.display.setCurrent(skinList);
    }


    public final void commandAction(Command command, Displayable state) {
        if (command == backCommand) {
            closeScreen(BACK_COMMAND);
        }
        if (command == selectCommand) {
            int index;
            String skinName;
            // Index 0 maps to SkinLoader.noSkinMarker rather than its shown label, so the
            // bracketed text is never passed to loadSkin.
            if ((index = skinList.getSelectedIndex()) == 0) // no skin
                skinName = SkinLoader.noSkinMarker;
            else
                skinName = skinList.getString(index);
            SkinLoader.loadSkin(skinName);
            // The skin name is saved under the key "skinname" after the skin is loaded.
            FileUtils.saveString(skinName, "skinname");
            closeScreen(SELECT_COMMAND);
        }
    }


    /**
     * BACK_COMMAND returns to the previous screen; SELECT_COMMAND falls to the default case and
     * closes the whole menu through MainMenuScreen.closeMenu.
     */
    private static void closeScreen(int cmd) {
        switch (cmd) {
            case BACK_COMMAND: player.display.setCurrent(previousScreen);break;
            default: MainMenuScreen.closeMenu();
        }
        previousScreen = null;
        skinList = null;
        backCommand = null;
        selectCommand = null;
    }
    

}
