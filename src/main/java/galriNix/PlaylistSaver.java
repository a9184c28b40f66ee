package galriNix;

import app.core.TextUtil;
import app.fs.FileSystem;
import app.fs.Jsr75FileOps;
import app.fs.MotoFs2FileOps;
import app.fs.MotorolaFileOps;
import app.fs.SiemensFileOps;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;

public final class PlaylistSaver implements Runnable {
    public final void run() {
    }

    /**
     * Serializes the playlist to disk
     * 
     * @param path
     *            The filesystem path of a playlist
     */
    public static void savePlaylist(String path) {
        FileSystem fs = new FileSystem(path);
        DataOutputStream w = null;
        byte[] data;
        String track;
        // The connection is opened for reading and writing before an output stream is created for
        // it.
        FileSystem.openConnection(Connector.READ_WRITE);
        // fileApiType chooses among the JSR-75, Siemens, Motorola and MotoFS2 stream helpers. Any
        // other value leaves w null, and the writes below then fail.
        switch (player.fileApiType) {
            case 0:
                w = Jsr75FileOps.createOutputStream(FileSystem.connection);
                break;
            case 1:
                w = SiemensFileOps.createOutputStream(FileSystem.connection);
                break;
            case 2:
                w = MotorolaFileOps.createOutputStream(FileSystem.connection);
                break;
            case 3:
                w = MotoFs2FileOps.createOutputStream(FileSystem.connection);
        }
        // Writes one line per track in the format the playlist canvas reads back at start-up.
        // Tracks are converted with TextUtil.toCp1251 before encoding.
        for (int i = 0; i < MediaPlayerController.playlist.size(); i++) {
            track = (String) MediaPlayerController.playlist.elementAt(i);
            track += "\n";
            data = TextUtil.toCp1251(track).getBytes();
            // A failed write is only logged, and the remaining tracks are still written.
            try {
                w.write(data, 0, data.length);
            } catch (IOException ex) {
                System.out.println("Error: playlists " + ex);
            }
        }
        try {
            try {
                w.flush();
            } finally {
                w.close();
            }
        } catch (IOException ex) {
            System.out.println("Error: fs " + ex);
        }
        FileSystem.closeConnection();
        FileSystem.closeConnection();
    }
}
