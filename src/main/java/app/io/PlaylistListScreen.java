/*
 * Lists the playlist files found in the storage root given by FileUtils.getLastRoot(999) and lets
 * the user play, overwrite, create or delete them. The constructor scans that root and shows each
 * .MWPL file by its bare name, and commandAction turns that name back into a path by adding the
 * root and ".mWpl". Play loads the file's lines into MediaPlayerController and closes the whole
 * menu, while saving writes the current playlist through PlaylistSaver. A new file is named in a
 * TextBox, and deletion picks a file-access routine by player.fileApiType. All screen state is
 * static.
 */
package app.io;

import app.core.FileUtils;
import app.core.ImageUtil;
import app.core.LangLoader;
import app.core.TextUtil;
import app.fs.FileSystem;
import app.fs.Jsr75FileOps;
import app.fs.MotorolaFileOps;
import app.fs.SiemensFileOps;

import com.motorola.io.file.FileConnection;

import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import galriNix.MediaPlayerController;
import galriNix.PlaylistSaver;
import galriNix.player;

public final class PlaylistListScreen implements CommandListener {
    // CONSTANTS:
    private static final int BACK_COMMAND = 0;
    private static final int PLAY_COMMAND = 1;
    private static final int SAVE_COMMAND = 2;
    private static final int NEW_COMMAND = 3;
    private static final int DELETE_COMMAND = 4;
    // PRIVATE:
    private static Displayable previousScreen = null;
    private static List playlistList = null;
    private static Command backCommand = null;
    private static Command playCommand = null;
    private static Command saveCommand = null;
    private static Command newCommand = null;
    private static Command deleteCommand = null;
    private static Command cancelCommand = null;
    private static Command okCommand = null;
    private static Image playlistIcon = null;
    private static TextBox nameBox = null;


    PlaylistListScreen(Displayable previousScreen) {
        PlaylistListScreen.previousScreen = previousScreen;
        playlistIcon = ImageUtil.loadImage("/icon/playlist.png");
        playlistList = new List((LangLoader.langStrings[4]+":"), List.IMPLICIT);
        // get file list:
        FileSystem fFile = new FileSystem(FileUtils.getLastRoot(999));
        // Only names whose upper-cased form ends in ".MWPL" are kept from this listing, so the
        // match ignores case.
        Vector fList = fFile.listFiles(true);
        String currentFile;
        String suffix = "MWPL";
        for (int i=0; i < fList.size(); i++) {
            currentFile = (String)fList.elementAt(i);
            // The shown name runs from just after the last '/' to the last '.', so
            // "/music/road.mWpl" is shown as "road".
            if (currentFile.toUpperCase().endsWith("."+suffix))
                playlistList.append(currentFile.substring(currentFile.lastIndexOf('/')+1, currentFile.lastIndexOf('.')), playlistIcon);
        }
        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, BACK_COMMAND);
        playlistList.addCommand(backCommand);
        playCommand = new Command(LangLoader.langStrings[27], Command.SCREEN, PLAY_COMMAND);
        playlistList.addCommand(playCommand);
        saveCommand = new Command(LangLoader.langStrings[31], Command.SCREEN, SAVE_COMMAND);
        playlistList.addCommand(saveCommand);
        newCommand = new Command(LangLoader.langStrings[32], Command.SCREEN, NEW_COMMAND);
        playlistList.addCommand(newCommand);
        deleteCommand = new Command(LangLoader.langStrings[26], Command.SCREEN, DELETE_COMMAND);
        playlistList.addCommand(deleteCommand);
        // Choosing an entry plays it.
        playlistList.setSelectCommand(playCommand);
        playlistList.setCommandListener(this);
        player.display.setCurrent(playlistList);
    }


    public final void commandAction(Command command, Displayable state) {
        // back:
        if (command == backCommand) {
            closeScreen(BACK_COMMAND);
        }
        // play:
        if ((command == playCommand) && (playlistList.size() > 0)) {
            // read playlist data:
            FileSystem currentPlaylist = new FileSystem((FileUtils.getLastRoot(999)+playlistList.getString((playlistList.getSelectedIndex())) + ".mWpl"));
            byte[] data = currentPlaylist.readBytes();
            Vector currentList = TextUtil.splitBytes(data, '\n');
            MediaPlayerController.setPlaylist(currentList);
            // PLAY_COMMAND closes the whole menu through MainMenuScreen.closeMenu instead of
            // returning to it.
            closeScreen(PLAY_COMMAND);
        }
        // save:
        if ((command == saveCommand) && (playlistList.size() > 0)) {
            // Saving overwrites the selected file with the current playlist and shows an 1800 ms
            // info alert with the path; the list stays open.
            String fileName = FileUtils.getLastRoot(999)+playlistList.getString((playlistList.getSelectedIndex())) + ".mWpl";
            exportPlaylist(fileName);
            FileUtils.showAlert("Info:", fileName + " - saved", 1800, AlertType.INFO);

        }
        // new:
        if (command == newCommand) {
            // The default name counts the shown entries, so 3 playlists suggest "playlist4".
            int pNumber = playlistList.size()+1;
            nameBox = new TextBox(null, "playlist".concat(String.valueOf(pNumber)), 256, TextField.ANY);
            okCommand = new Command(LangLoader.langStrings[24], Command.OK, 1);
            nameBox.addCommand(okCommand);
            cancelCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
            nameBox.addCommand(cancelCommand);
            nameBox.setCommandListener(this);
            player.display.setCurrent(nameBox);
        }
        // ok:
        if (command == okCommand) {
            // The typed name is used as entered, within the TextBox's 256-character limit.
            String fileName = FileUtils.getLastRoot(999)+nameBox.getString() + ".mWpl";
            exportPlaylist(fileName);
            // update list:
            FileSystem songChecker = new FileSystem(fileName);
            // The entry is added only if the file exists after the export, so a failed write
            // leaves the list unchanged.
            if (songChecker.exists())
                playlistList.append(nameBox.getString(), playlistIcon);
            returnToList();
            FileUtils.showAlert("Info:", fileName + " - saved", 1800, AlertType.INFO);
        }
        // cancel:
        if (command == cancelCommand) {
            returnToList();
        }
        // delete:
        if ((command == deleteCommand) && (playlistList.size() > 0)) {
            int index = playlistList.getSelectedIndex();
            String pName = playlistList.getString(index);
            // the constructor sets the target path used by the connection below
            FileSystem file = new FileSystem((FileUtils.getLastRoot(999)+pName + ".mWpl"));
            boolean deleted = false;
            // delete file:
            FileSystem.openConnection(Connector.READ_WRITE);
            // A fileApiType outside 0 to 3 matches no case and leaves deleted false.
            switch (player.fileApiType) {
                case 0:
                        deleted = Jsr75FileOps.deleteFile(FileSystem.connection);
                        break;
                case 1:
                        deleted = SiemensFileOps.deleteFile(FileSystem.connection);
                        break;
                case 2:
                        deleted = MotorolaFileOps.deleteFile(FileSystem.connection);
                        break;
                // Type 3 works on the FileConnection directly: a file that is already missing
                // counts as deleted, and an existing one counts only if it is gone after delete().
                case 3:
                        deleted = false;
                        Connection c = FileSystem.connection;
                        if (c != null) {
                            if (((FileConnection)c).exists()) {
                                ((FileConnection)c).delete();
                                if (!((FileConnection)c).exists())
                                    deleted = true;
                            }
                            else
                                deleted = true;
                        }
                        break;
            }
            FileSystem.closeConnection();
            // The entry is removed only after a confirmed delete, which keeps the list in step
            // with storage.
            if (deleted)
                playlistList.delete(index);
        }
    }


    /**
     * Starts a PlaylistSaver on a minimum-priority thread, then calls PlaylistSaver.savePlaylist
     * with the target path on the caller's thread. It is public and static, so it needs no
     * instance of this screen.
     */
    public static void exportPlaylist(String fileName) {
        // open playlist thread:
        PlaylistSaver plt = new PlaylistSaver();
        Thread plThread = new Thread(plt);
        plThread.setPriority(Thread.MIN_PRIORITY);
        plThread.start();
        System.out.println("Error: playlists start().");
        PlaylistSaver.savePlaylist(fileName);
    }


    /**
     * BACK_COMMAND returns to the screen passed to the constructor, and any other value closes the
     * whole menu. Either way the list fields are cleared; nameBox and its commands are cleared by
     * returnToList.
     */
    private static void closeScreen(int cmd) {
        switch (cmd) {
            case BACK_COMMAND: player.display.setCurrent(previousScreen);break;
            default: MainMenuScreen.closeMenu();
        }
        previousScreen = null;
        playlistList = null;
        backCommand = null;
        playCommand = null;
        saveCommand = null;
        playlistIcon = null;
        newCommand = null;
        deleteCommand = null;
    }


    /**
     * Shows the same playlistList again, including any entry the ok branch appended.
     */
    private static void returnToList() {
        player.display.setCurrent(playlistList);
        nameBox = null;
        cancelCommand = null;
        okCommand = null;
    }


}
