/*
 * Checks the playlist screen end to end through the MidletHarness helpers. Each test writes .mWpl
 * files, opens the list with open() and fires a command on a row found by name. It then checks the
 * files on disk, the shared MediaPlayerController state and the screen left showing.
 */
package galriNix;

import static org.junit.Assert.*;

import app.io.MainMenuScreen;
import app.io.PlaylistListScreen;

import java.nio.file.Files;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlaylistsTest extends MidletHarness {
    static void open() throws Exception {
        press(key(11));
        choose(0, MainMenuScreen.class, "selectCommand");
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), "ISO-8859-1");
    }

    @Test
    public void openLoadsThePlaylistAndClosesTheMenu() throws Exception {
        write("two.mWpl", "/e/music/c.mp3\n/e/music/a.mp3\n");
        // Shuffle is turned off so the playlist keeps the file's order, c before a, as the
        // assertion below expects.
        MediaPlayerController.shuffle = false;
        open();
        assertTrue(indexOf("galriNix") >= 0);
        choose(indexOf("two"), PlaylistListScreen.class, "playCommand");
        assertSame(canvas(), current());
        assertEquals("[/e/music/c.mp3, /e/music/a.mp3]", MediaPlayerController.playlist.toString());
        assertEquals(Player.PREFETCHED, state());
        assertEquals("c (16:40)", TitleScroller.title);
    }

    @Test
    public void saveNewAndDelete() throws Exception {
        write("old.mWpl", "/e/music/c.mp3\n");
        setPlaylist("/e/music/a.mp3", "/e/music/b.mp3");
        open();
        // Saving onto old replaces its content with the current playlist, one path per line, each
        // line ending in a newline.
        choose(indexOf("old"), PlaylistListScreen.class, "saveCommand");
        assertEquals("/e/music/a.mp3\n/e/music/b.mp3\n", read("old.mWpl"));
        act(PlaylistListScreen.class, "newCommand");
        ((TextBox) current()).setString("fresh");
        act(PlaylistListScreen.class, "okCommand");
        assertEquals("/e/music/a.mp3\n/e/music/b.mp3\n", read("fresh.mWpl"));
        // The row count is taken before deleting so the check below can expect exactly one row
        // fewer.
        int rows = ((List) dismiss()).size();
        choose(indexOf("fresh"), PlaylistListScreen.class, "deleteCommand");
        assertFalse(file("fresh.mWpl").exists());
        assertEquals(rows - 1, ((List) current()).size());
        assertEquals(-1, indexOf("fresh"));
    }
}
