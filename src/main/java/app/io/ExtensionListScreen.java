/*
 * Lets the user view and edit the two lists of file extensions kept in MediaTypes, one for audio
 * and one for video. The constructor shows a two-entry chooser. Choosing an entry replaces the
 * shown List with an editable list of that kind, where entries can be removed, added through a
 * TextBox and finally saved. All state lives in static fields shared by the constructor,
 * commandAction and the helpers, so each step reads fields set by an earlier step of the same
 * visit, and the exit helpers reset them.
 */
package app.io;

import app.core.FileUtils;
import app.core.ImageUtil;
import app.core.LangLoader;
import app.core.MediaTypes;
import app.core.StringStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import galriNix.player;

public final class ExtensionListScreen implements CommandListener {
    // PRIVATE:
    private static Displayable previousScreen = null;
    /**
     * Holds the extension list while the name TextBox is shown, so returnToEditor can bring back
     * the same List with its unsaved edits.
     */
    private static Displayable listBeforeEdit = null;
    /**
     * Holds the chooser first, then is replaced by the audio or video extension list; remove, add
     * and save all act on whichever list it holds at that moment.
     */
    private static List typeList = null;
    private static Command backCommand = null;
    private static Command selectCommand = null;
    /**
     * Only the save command of the list opened in this visit is created; the other stays null, and
     * the confirm branch relies on this to pick the icon.
     */
    private static Command saveAudioCommand = null;
    private static Command saveVideoCommand = null;
    private static Command addTypeCommand = null;
    private static Command removeCommand = null;
    private static Command confirmCommand = null;
    private static Command cancelCommand = null;
    private static TextBox nameBox = null;
    /**
     * Index 0 is the audio icon and index 1 the video icon, matching the order of the chooser's
     * entries.
     */
    private static Image[] typeIcons = null;


    /**
     * Loads both icons, builds the chooser with audio at index 0 and video at index 1, and shows
     * it at once; the switch in commandAction depends on that order.
     */
    ExtensionListScreen(Displayable previousScreen) {
        ExtensionListScreen.previousScreen = previousScreen;
        typeIcons = new Image[2];
        typeIcons[0] = ImageUtil.loadImage("/icon/audiofile.png");
        typeIcons[1] = ImageUtil.loadImage("/icon/videofile.png");
        typeList = new List((LangLoader.langStrings[3]+":"), List.IMPLICIT);
        typeList.append(LangLoader.langStrings[22], typeIcons[0]);
        typeList.append(LangLoader.langStrings[23], typeIcons[1]);
        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        typeList.addCommand(backCommand);
        selectCommand = new Command(LangLoader.langStrings[2], Command.SCREEN, 1);
        typeList.addCommand(selectCommand);
        // With selectCommand set as the select command, choosing an entry fires it instead of the
        // list's default select command.
        typeList.setSelectCommand(selectCommand);
        typeList.setCommandListener(this);
        player.display.setCurrent(typeList);
    }


    public final void commandAction(Command command, Displayable display) {
        // backCommand is recreated when an extension list opens, so Back from either list leaves
        // the whole screen rather than returning to the chooser.
        if (command == backCommand) {
            closeScreen();
        }
        if (command == selectCommand) {
            switch (typeList.getSelectedIndex()) {
                case 0:
                        // audio list:
                        typeList = new List((LangLoader.langStrings[22]+":"), List.IMPLICIT);
                        // Replacing typeList drops the chooser; the new list shows
                        // MediaTypes.audioExtensions in stored order.
                        for (int i=0; i < MediaTypes.audioExtensions.length; i++) {
                            typeList.append(MediaTypes.audioExtensions[i], typeIcons[0]);
                        }
                        // commands:
                        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
                        typeList.addCommand(backCommand);
                        saveAudioCommand = new Command(LangLoader.langStrings[24], Command.OK, 1);
                        typeList.addCommand(saveAudioCommand);
                        addTypeCommand = new Command(LangLoader.langStrings[25], Command.SCREEN, 2);
                        typeList.addCommand(addTypeCommand);
                        removeCommand = new Command(LangLoader.langStrings[26], Command.SCREEN, 3);
                        typeList.addCommand(removeCommand);
                        // Choosing an entry opens the name box rather than editing that entry in
                        // place; Remove is the command that acts on the selected entry.
                        typeList.setSelectCommand(addTypeCommand);
                        typeList.setCommandListener(this);
                        player.display.setCurrent(typeList);
                        break;
                case 1:
                        // video list:
                        showVideoExtensions();
                        break;
            }
        }
        // Removing only edits the shown list, and nothing is stored until the save command is
        // chosen.
        if ((command == removeCommand) && (typeList.size() > 0)) {
            int index = typeList.getSelectedIndex();
            typeList.delete(index);
        }
        // The save commands save the whole list, replace the MediaTypes array and leave the screen.
        if (command == saveAudioCommand) {
            saveAudioExtensions();
        }
        if (command == saveVideoCommand) {
            saveVideoExtensions();
        }
        if (command == addTypeCommand) {
            // The name box does not change typeList, so this saved reference is the same list the
            // confirmed name is later appended to.
            listBeforeEdit = typeList;
            // New names start as "xxx" and are capped at 16 characters.
            nameBox = new TextBox(null, "xxx", 16, TextField.ANY);
            cancelCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
            nameBox.addCommand(cancelCommand);
            confirmCommand = new Command(LangLoader.langStrings[24], Command.OK, 1);
            nameBox.addCommand(confirmCommand);
            nameBox.setCommandListener(this);
            player.display.setCurrent(nameBox);
        }
        // The name is upper-cased before it is added, so "ogg" is shown and later saved as "OGG";
        // a name already in the list is added again as a second entry.
        if (command == confirmCommand) {
            // Only one save command is set per visit, so it tells which list is open: audio once
            // saveAudioCommand exists, video otherwise.
            if (saveAudioCommand != null)
                typeList.append(nameBox.getString().toUpperCase(), typeIcons[0]);
            else
                typeList.append(nameBox.getString().toUpperCase(), typeIcons[1]);
            // restore list:
            returnToEditor();
        }
        // Cancel discards the typed name and shows the list again unchanged.
        if (command == cancelCommand) {
            returnToEditor();
        }
    }


    /**
     * Builds the video list the same way the audio branch in commandAction builds the audio list,
     * but it sets saveVideoCommand and leaves saveAudioCommand null.
     */
    private void showVideoExtensions() {
        typeList = new List((LangLoader.langStrings[23]+":"), List.IMPLICIT);
        for (int i=0; i < MediaTypes.videoExtensions.length; i++) {
            typeList.append(MediaTypes.videoExtensions[i], typeIcons[1]);
        }
        // commands:
        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        typeList.addCommand(backCommand);
        saveVideoCommand = new Command(LangLoader.langStrings[24], Command.OK, 1);
        typeList.addCommand(saveVideoCommand);
        addTypeCommand = new Command(LangLoader.langStrings[25], Command.SCREEN, 2);
        typeList.addCommand(addTypeCommand);
        removeCommand = new Command(LangLoader.langStrings[26], Command.SCREEN, 3);
        typeList.addCommand(removeCommand);
        typeList.setSelectCommand(addTypeCommand);
        typeList.setCommandListener(this);
        player.display.setCurrent(typeList);
    }


    /**
     * Returns to the screen given to the constructor and clears the list-screen fields; nameBox,
     * listBeforeEdit and the TextBox commands are cleared by returnToEditor instead.
     */
    private static void closeScreen() {
        player.display.setCurrent(previousScreen);
        previousScreen = null;
        typeList = null;
        backCommand = null;
        selectCommand = null;
        saveAudioCommand = null;
        saveVideoCommand = null;
        addTypeCommand = null;
        removeCommand = null;
        typeIcons = null;
    }


    /**
     * Copies every entry of the shown list, in order, into a new array, so an emptied list saves
     * an empty array. That array replaces MediaTypes.audioExtensions at once and is also stored
     * through a StringStore under "isaudio" before the screen closes.
     */
    private static void saveAudioExtensions() {
        String[] newList = new String[typeList.size()];
        for (int i=0; i < newList.length; i++) {
            newList[i] = typeList.getString(i);
        }
        MediaTypes.audioExtensions = newList;
        StringStore sss = new StringStore("isaudio");
        sss.saveStrings(newList);
        closeScreen();
    }


    /**
     * Makes the same copy as saveAudioExtensions, but the array replaces
     * MediaTypes.videoExtensions and is written with FileUtils.saveStrings under "isvideo".
     */
    private static void saveVideoExtensions() {
        String[] newList = new String[typeList.size()];
        for (int i=0; i < newList.length; i++) {
            newList[i] = typeList.getString(i);
        }
        MediaTypes.videoExtensions = newList;
        FileUtils.saveStrings(newList, "isvideo");
        closeScreen();
    }


    /**
     * Shows the list held in listBeforeEdit and drops the TextBox and its two commands; the list
     * keeps its own commands.
     */
    private static void returnToEditor() {
        player.display.setCurrent(listBeforeEdit);
        listBeforeEdit = null;
        nameBox = null;
        confirmCommand = null;
        cancelCommand = null;
    }


}
