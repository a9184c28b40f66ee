/*
 * Checks the MIDlet's start-up and the playlist canvas. The state right after start() is caught
 * once in @BeforeClass, into the static fields, because JUnit runs tests in no fixed order and the
 * other tests replace or rebuild MediaPlayerController.playlist.
 */
package galriNix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends MidletHarness {
    static Object shown;
    static String second;
    static int size;
    static int opened;

    @BeforeClass
    public static void up() throws Exception {
        start();
        shown = current();
        size = MediaPlayerController.playlist.size();
        second = (String) MediaPlayerController.playlist.elementAt(1);
        opened = state();
    }

    @Test
    public void startShowsCanvasWithSavedPlaylistOpened() {
        assertSame(canvas(), shown);
        assertEquals(3, size);
        assertEquals("/e/music/b.mp3", second);
        assertEquals(Player.PREFETCHED, opened);
    }

    @Test
    public void startWithoutSavedPlaylistGivesEmptyList() {
        // Moving the saved playlist aside makes the constructor below find none; the finally block
        // puts it back for the other tests.
        assertTrue(file("galriNix.mWpl").renameTo(file("kept.txt")));
        try {
            new PlaylistCanvas();
            assertEquals(0, MediaPlayerController.playlist.size());
        } finally {
            file("kept.txt").renameTo(file("galriNix.mWpl"));
        }
    }

    @Test
    public void canvasDrawsSkinBarsTimeTitleAndCursor() {
        setPlaylist("/e/music/a.mp3", "/e/music/b.mp3");
        // With the cursor on the second row, the checks below find the bar at y 75 and only
        // background at y 65.
        PlaylistCanvas.setSelection(1);
        Image img = Image.createImage(176, 220);
        canvas().paint(img.getGraphics());
        assertEquals(0x202830, pixel(img, 150, 56));   // background image
        assertEquals(0x5ab45a, pixel(img, 10, 50));    // volume bar at 100%
        assertEquals(0xe6e6e6, pixel(img, 5, 20));     // first digit of the time
        assertEquals(0x3050a0, pixel(img, 150, 75));   // cursor bar on the second row
        assertEquals(0x202830, pixel(img, 150, 65));   // no bar on the first row
        boolean title = false;
        // Scans the whole width of pixel row 6 for the text colour, so the check holds wherever
        // the title is placed.
        for (int x = 4; x < 172; x++) {
            title |= pixel(img, x, 6) == 0xe6e6e6;
        }
        assertTrue(title);
    }

    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so the pixel compares with 0xRRGGBB literals.
        return rgb[0] & 0xffffff;
    }
}
