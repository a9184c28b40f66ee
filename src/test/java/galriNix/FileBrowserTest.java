/*
 * Walks the file browser over the harness's folder tree and checks navigation and the play, append
 * and info commands. It also checks how each command changes the playlist and the player state.
 * Every test reaches /e/music/ through the menu's row 1.
 */
package galriNix;

import static org.junit.Assert.*;

import app.io.FileBrowserScreen;
import app.io.MainMenuScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class FileBrowserTest extends MidletHarness {
    @After
    public void backToCanvas() throws Exception {
        // Closing through the browser's own command returns to the canvas, so the next test starts
        // from it.
        if (MainMenuScreen.instance != null) {
            act(FileBrowserScreen.class, "closeCommand");
        }
    }

    /** Opens the browser and enters /e/music/. */
    static void music() throws Exception {
        press(key(11));
        choose(1, MainMenuScreen.class, "selectCommand");
        assertEquals("Roots:", ((List) current()).getTitle());
        choose(indexOf("/e/"), FileBrowserScreen.class, "selectCommand");
        choose(indexOf("music/"), FileBrowserScreen.class, "selectCommand");
        assertEquals("/e/music/", ((List) current()).getTitle());
    }

    @Test
    public void foldersUpAndBack() throws Exception {
        music();
        // The parent entry comes first and sub/ comes before the files, so a.mp3 sits after row 1.
        assertEquals("../", ((List) current()).getString(0));
        assertEquals("sub/", ((List) current()).getString(1));
        assertTrue(indexOf("a.mp3") > 1);
        choose(0, FileBrowserScreen.class, "selectCommand");
        assertEquals("/e/", ((List) current()).getTitle());
        act(FileBrowserScreen.class, "backCommand");
        assertEquals("Roots:", ((List) current()).getTitle());
        // Back from the roots list leaves the browser for the canvas.
        act(FileBrowserScreen.class, "backCommand");
        assertSame(canvas(), current());
    }

    @Test
    public void addReplacesThePlaylistWithAFolderOrAFile() throws Exception {
        MediaPlayerController.shuffle = false;
        music();
        // Playing a folder replaces the playlist with its files and starts playback. From /e/,
        // music/ gives 4 tracks, including the one in sub/.
        choose(indexOf("sub/"), FileBrowserScreen.class, "playCommand");
        assertEquals("[/e/music/sub/d.mp3]", MediaPlayerController.playlist.toString());
        assertEquals(Player.STARTED, state());
        choose(0, FileBrowserScreen.class, "selectCommand");
        choose(indexOf("music/"), FileBrowserScreen.class, "playCommand");
        assertEquals(4, MediaPlayerController.playlist.size());
        assertTrue(MediaPlayerController.playlist.contains("/e/music/sub/d.mp3"));
        // Selecting a file replaces the playlist with that one track and starts it.
        choose(indexOf("music/"), FileBrowserScreen.class, "selectCommand");
        choose(indexOf("b.mp3"), FileBrowserScreen.class, "selectCommand");
        assertEquals("[/e/music/b.mp3]", MediaPlayerController.playlist.toString());
        assertEquals("Band - Song B (16:40)", TitleScroller.title);
        assertEquals(Player.STARTED, state());
    }

    @Test
    public void replaceAppendsAndStartsAnEmptyList() throws Exception {
        setPlaylist();
        music();
        choose(indexOf("c.mp3"), FileBrowserScreen.class, "appendCommand");
        // Appending to an empty playlist opens the track without starting it. With no tag, the
        // title is the file name without its extension.
        assertEquals(Player.PREFETCHED, state());
        assertEquals("c (16:40)", TitleScroller.title);
        choose(indexOf("sub/"), FileBrowserScreen.class, "appendCommand");
        assertEquals("[/e/music/c.mp3, /e/music/sub/d.mp3]", MediaPlayerController.playlist.toString());
    }

    @Test
    public void infoForAFileAndAFolder() throws Exception {
        music();
        choose(indexOf("a.mp3"), FileBrowserScreen.class, "infoCommand");
        // 15625kb is 16 000 000 bytes divided by 1024. The folder reports the same size, that of
        // the one file it holds.
        assertEquals("Name: a\nLocation: /e/music/\nType: mp3\nSize: 15625kb", ((Alert) current()).getString());
        choose(indexOf("sub/"), FileBrowserScreen.class, "infoCommand");
        assertEquals("Name: sub\nLocation: /e/music/\nType: Folder\nSize: 15625kb", ((Alert) current()).getString());
    }
}
