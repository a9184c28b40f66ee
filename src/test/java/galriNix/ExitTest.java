/*
 * Checks that the menu's exit row saves the playback settings to the "rsve" record and the
 * playlist to galriNix.mWpl. It then checks that constructing the controller and the canvas again
 * reads both back over changed in-memory values.
 */
package galriNix;

import static org.junit.Assert.*;

import app.core.FileUtils;
import app.io.MainMenuScreen;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ExitTest extends MidletHarness {
    @Test
    public void exitSavesStateAndPlaylistThatTheNextStartRestores() throws Exception {
        MediaPlayerController.shuffle = false;
        setPlaylist("/e/music/a.mp3", "/e/music/c.mp3");
        MediaPlayerController.repeatMode = 2;
        MediaPlayerController.volume = 40;
        MediaPlayerController.displayMode = 0;
        // Without the extra platform row the menu has 9 rows, and exit is the last, row 8.
        press(key(11));
        assertEquals(9, ((javax.microedition.lcdui.List) current()).size());
        choose(8, MainMenuScreen.class, "selectCommand");
        assertEquals("[2, 0, 40, 0]", Arrays.asList(FileUtils.loadStrings("rsve")).toString());
        assertEquals("/e/music/a.mp3\n/e/music/c.mp3\n", new String(Files.readAllBytes(file("galriNix.mWpl").toPath())));

        MediaPlayerController.repeatMode = 1;
        MediaPlayerController.shuffle = true;
        // An emptied playlist and changed repeat and shuffle values prove that the values asserted
        // below come from the saved files.
        setPlaylist();
        new MediaPlayerController();
        new PlaylistCanvas();
        assertEquals(2, MediaPlayerController.repeatMode);
        assertFalse(MediaPlayerController.shuffle);
        assertEquals(40, MediaPlayerController.volume);
        assertEquals(0, MediaPlayerController.displayMode);
        assertEquals("[/e/music/a.mp3, /e/music/c.mp3]", MediaPlayerController.playlist.toString());
    }
}
