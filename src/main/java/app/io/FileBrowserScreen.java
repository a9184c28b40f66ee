/*
 * Lets the user walk the device's roots and folders and turn a chosen folder or file into the
 * playlist, either replacing it or appending to it. All state is static. currentPath holds the
 * open folder, or is empty while the roots list shows, and every move rebuilds the list through
 * showDirectory. Commands move up or down by trimming or extending currentPath, or hand full paths
 * to MediaPlayerController. Info opens a FileSystem connection to measure a file or folder and
 * shows an alert. Closing hands control to MainMenuScreen and resets every field, so the next
 * browser starts at the roots.
 */
package app.io;

import app.core.FileUtils;
import app.core.ImageUtil;
import app.core.LangLoader;
import app.core.MediaTypes;
import app.core.PlayerSettings;
import app.core.TextUtil;
import app.fs.FileSystem;
import app.fs.Jsr75FileOps;
import app.fs.MotoFs2FileOps;
import app.fs.MotorolaFileOps;
import app.fs.SiemensFileOps;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import galriNix.MediaPlayerController;
import galriNix.player;

/**
 * Обозреватель файлов
 */
public final class FileBrowserScreen implements CommandListener {
    private static List fileList = null;
    private static Command backCommand = null;
    private static Command selectCommand = null;
    private static Command closeCommand = null;
    private static Command playCommand = null;
    private static Command appendCommand = null;
    private static Command infoCommand = null;
    /**
     * Either empty, meaning the roots list is shown, or a path ending in '/'. It is only extended
     * by entries ending in '/' and only trimmed back to a '/'.
     */
    private static String currentPath = "";
    /**
     * Indexed by showDirectory: 0 for roots, 1 for the up entry, 2 for folders, 3 for audio files
     * and 4 for video files.
     */
    private static Image[] icons = null;

    /**
     * Icons and commands must exist before showDirectory runs, because it attaches them to the new
     * list. currentPath keeps its static value, which close resets to empty.
     */
    FileBrowserScreen () {
        icons = new Image[5];

        icons[0] = ImageUtil.loadImage("/icon/drive.png");
        icons[1] = ImageUtil.loadImage("/icon/up.png");
        icons[2] = ImageUtil.loadImage("/icon/folder.png");
        icons[3] = ImageUtil.loadImage("/icon/audiofile.png");
        icons[4] = ImageUtil.loadImage("/icon/videofile.png");

        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        selectCommand = new Command(LangLoader.langStrings[27], Command.SCREEN, 1);
        infoCommand = new Command(LangLoader.langStrings[11], Command.SCREEN, 8);
        closeCommand = new Command(LangLoader.langStrings[28], Command.SCREEN, 9);

        playCommand = new Command(LangLoader.langStrings[29], Command.SCREEN, 2);
        appendCommand = new Command(LangLoader.langStrings[30], Command.SCREEN, 3);

        showDirectory(currentPath); // отображаем список
    }

    /**
     * Обрабатываем выбор действия пользователем.
     */
    public final void commandAction(final Command cmd, final Displayable displayable) {
        if (cmd == backCommand) {
            // An empty path means the roots list is showing, so back leaves the browser. Otherwise
            // the path loses its last folder: "root/music/" drops the trailing slash to give
            // "root/music", then is cut after the last '/' to give "root/".
            if (currentPath.equals("")) {
                close();
            } else {
                // отрезаем завершающий "/"
                currentPath = currentPath.substring(0, currentPath.length() - 1);
                // обрезаем имя каталога пока не дойдем до очередного "/"
                currentPath = currentPath.substring(0,
                  currentPath.lastIndexOf('/') + 1);

                // A root written with a leading slash, such as "/e/", trims down to "/". That is
                // treated as the roots level too.
                if (currentPath.length() == 1) {
                    currentPath = "";
                }

                // показываем родительскую директорию
                showDirectory(currentPath);
            }
        }

        if (cmd == closeCommand) {
            close();
        }

        if (cmd == selectCommand) {
            // определяем имя выбранного объекта
            String selected = fileList.getString(fileList.getSelectedIndex());

            // The up entry reuses the back handling. The null displayable is never read by this
            // method.
            if (selected.equals("../")) {
                commandAction(backCommand, null);
            } else {
                // Entries ending in '/' are folders. Any other entry is a file.
                if (selected.endsWith("/")) {
                    // переход на новый уровень иерархии
                    currentPath = currentPath + selected;
                    showDirectory(currentPath);
                } else {
                   // Choosing a file acts like the play command.
                   commandAction(playCommand, null);
                }
            }
        }

        if (cmd == playCommand) {
            String selected = fileList.getString(fileList.getSelectedIndex());
            Vector tracks;
            
            // At the roots level the selected root name is passed as it stands. The roots list has
            // no "../" entry.
            if (currentPath.equals("")) {
                tracks = MediaPlayerController.collectMedia(selected);
                MediaPlayerController.setPlaylist(tracks);
                MediaPlayerController.resume();
            } else {
                // The up entry is ignored here, so play on it does nothing.
                if (!selected.equals("../")) {
                    if (selected.endsWith("/")) {
                        tracks = MediaPlayerController.collectMedia(currentPath + selected);
                        MediaPlayerController.setPlaylist(tracks);
                        MediaPlayerController.resume();
                    } else {
                        String track = currentPath + selected;
                        tracks = new Vector();
                        
                        if (track != null) {
                            tracks.addElement(track);
                        }
                        // A single file still replaces the whole playlist, as a one-element
                        // vector, before playback resumes.
                        MediaPlayerController.setPlaylist(tracks);
                        MediaPlayerController.resume();
                    }
                }
            }
        }

        if (cmd == appendCommand) {
            String selected = fileList.getString(fileList.getSelectedIndex());
            
            // Recorded before appending, so only an append into an empty playlist starts playback.
            boolean playlistWasEmpty = false;
            if (MediaPlayerController.playlist.size() == 0) {
                playlistWasEmpty = true;
            }
            
            if (currentPath.equals("")) {
                MediaPlayerController.appendTracks(MediaPlayerController.collectMedia(selected));
            } else {
                if (!selected.equals("../")) {
                    if (selected.endsWith("/")) {
                        MediaPlayerController.appendTracks(MediaPlayerController.collectMedia(currentPath + selected));
                    } else {
                        MediaPlayerController.addTrack(currentPath + selected);
                    }
                }
            }

            // Starts the first track only when this append turned an empty playlist into a
            // non-empty one. Appending to a playlist that already had tracks leaves playback
            // alone.
            if (playlistWasEmpty && MediaPlayerController.playlist.size() > 0 && MediaPlayerController.playlist != null) {
                MediaPlayerController.playTrack((String)MediaPlayerController.playlist.elementAt(0));
            }
        }

        if (cmd == infoCommand) {
            // An empty list has no valid selection, so the name falls back to "" and the guard
            // below skips the alert.
            String selected = fileList.size() > 0 ? fileList.getString(fileList.getSelectedIndex()) : "";

            if (fileList.size() > 0 && !selected.equals("../")) {
                String title = LangLoader.langStrings[11] + ":";
                String message = "";
                long fileSize = 0L;
                // From here on, selected holds the full path rather than the bare entry name.
                selected = currentPath + selected;

                // For "root/music/": dirName is "root/music", the name shown is "music" and
                // dirPath is "root/". For a root such as "/e/", dirPath would be "/", which is
                // cleared to "". The parent line is then omitted and the type shows string 40
                // instead of string 21.
                if (selected.endsWith("/")) {
                    String dirName = selected.substring(0, selected.length() - 1);
                    message = LangLoader.langStrings[14] + ": " + dirName.substring(dirName.lastIndexOf('/') + 1) + '\n';
                    String dirPath = dirName.substring(0, dirName.lastIndexOf('/') + 1);
                    if (dirPath.length() <= 1) {
                        dirPath = "";
                    } else {
                        dirPath = dirName.substring(0, dirName.lastIndexOf('/') + 1);
                    }
                    
                    if (dirPath.length() != 0) {
                        message += LangLoader.langStrings[15] + ": " + dirPath + '\n';
                    }
                    message += LangLoader.langStrings[16] + ": " + (dirPath.length() == 0 ? LangLoader.langStrings[40] : LangLoader.langStrings[21]) + '\n';
                    
                    // The instance is not kept. The size is read through FileSystem's static
                    // connection, opened next.
                    new FileSystem(selected);
                    // Stays -1 when fileApiType matches no case. The alert then shows -1/1024,
                    // which is 0 in integer division.
                    fileSize = -1;
                    FileSystem.openConnection(Connector.READ);

                    // Uses the same type numbers as the about screen's label: 0 jsr75, 1 Siemens,
                    // 2 Motorola, 3 MotoFs2.
                    switch(player.fileApiType) {
                        case 0: {
                            fileSize = Jsr75FileOps.directorySize(FileSystem.connection, true);
                            break;
                        }

                        case 1: {
                            fileSize = SiemensFileOps.directorySize(FileSystem.connection, true);
                            break;
                        }

                        case 2: {
                            fileSize = MotorolaFileOps.directorySize(FileSystem.connection, true);
                            break;
                        }

                        case 3: {
                            fileSize = MotoFs2FileOps.directorySize(FileSystem.connection, true);
                            break;
                        }
                    }
                    // Closes the connection opened above once the size is known.
                    FileSystem.closeConnection();
                } else {
                    // For "root/music/song.mp3" the name shown is "song", the folder is
                    // "root/music/" and the type is "mp3".
                    message = LangLoader.langStrings[14] + ": " + selected.substring(selected.lastIndexOf('/') + 1, selected.lastIndexOf('.')) + '\n';
                    message += LangLoader.langStrings[15] + ": " + selected.substring(0, selected.lastIndexOf('/') + 1) + '\n';
                    message += LangLoader.langStrings[16] + ": " + selected.substring(selected.lastIndexOf('.') + 1) + '\n';
                    new FileSystem(selected);
                    fileSize = -1;
                    FileSystem.openConnection(Connector.READ);

                    switch(player.fileApiType) {
                        case 0: {
                            fileSize = Jsr75FileOps.fileSize(FileSystem.connection);
                            break;
                        }

                        case 1: {
                            fileSize = SiemensFileOps.fileSize(FileSystem.connection);
                            break;
                        }

                        case 2: {
                            fileSize = MotorolaFileOps.fileSize(FileSystem.connection);
                            break;
                        }

                        case 3: {
                            fileSize = MotoFs2FileOps.fileSize(FileSystem.connection);
                            break;
                        }
                    }
                    FileSystem.closeConnection();
                }

                // Size is shown in whole kilobytes by integer division, so 5,000,000 bytes shows
                // as 4882.
                message += LangLoader.langStrings[17] + ": " + (fileSize/1024L) + LangLoader.langStrings[19];
                FileUtils.showAlert(title, message, -2, AlertType.INFO);
            }
        }
    }
    
    /**
     * Leaves through MainMenuScreen.closeMenu rather than a stored previous screen, then clears
     * every static field. currentPath goes back to "", so the next browser opens at the roots.
     */
    private static void close() {
        MainMenuScreen.closeMenu();

        fileList = null;
        backCommand = null;
        selectCommand = null;
        closeCommand = null;
        playCommand = null;
        appendCommand = null;
        infoCommand = null;
        currentPath = "";
        icons = null;
    }

    /**
     * Отображает содержимое папки по указанному пути;
     * при пустом текущем пути показывает список корней.
     */
    private void showDirectory(String currPath) {
        // Tests the static currentPath, not the currPath argument. Every call passes currentPath,
        // so the two agree.
        if (currentPath.equals("")) {
            fileList = new List("Roots:", List.IMPLICIT);
            // Each root is listed under its own name with the drive icon.
            Vector roots = FileSystem.listRoots();
            for (int i = 0; i < roots.size(); i++) {
                fileList.append((String) roots.elementAt(i), icons[0]);
            }
        } else {
            fileList = new List(currPath, List.IMPLICIT);

            // The up entry always comes first, so index 0 of any folder list is "../".
            fileList.append("../", icons[1]);
            FileSystem file = new FileSystem(currPath);
            // Each name is cut after currPath's length below, so listFiles is expected to return
            // full paths that begin with the current folder.
            Vector currDirFiles = file.listFiles(true);

            // The first pass lists only folders, so they appear above the media files added in the
            // second pass.
            for (int i = 0; i < currDirFiles.size(); i++) {
                String fname = (String) currDirFiles.elementAt(i);
                if (fname.endsWith("/")) {
                    fileList.append(fname.substring(currPath.length()),
                            icons[2]);
                }
            }

            // The second pass adds audio files, and video files only when video files are on in
            // the settings. All other files are left out.
            for (int i = 0; i < currDirFiles.size(); i++) {
                String fname = (String) currDirFiles.elementAt(i);
                if (TextUtil.endsWithAny(fname, MediaTypes.audioExtensions)) {
                    fileList.append(fname.substring(currPath.length()), icons[3]);
                } else {
                    if (PlayerSettings.videoFilesOn && TextUtil.endsWithAny(fname, MediaTypes.videoExtensions)) {
                        fileList.append(fname.substring(currPath.length()), icons[4]);
                    }
                }
            }
        }

        // A new List is built on every call, so the commands are attached again each time.
        fileList.addCommand(backCommand);
        fileList.addCommand(selectCommand);
        fileList.addCommand(playCommand);
        fileList.addCommand(appendCommand);
        fileList.addCommand(infoCommand);
        fileList.addCommand(closeCommand);

        // Makes the device's select key fire selectCommand.
        fileList.setSelectCommand(selectCommand);

        fileList.setCommandListener(this);
        /** Отображаем список */
        player.display.setCurrent(fileList);
    }
}
