/*
 * Drives the playlist canvas with simulated key presses and checks its static state, read by
 * reflection. The tests cover cursor scrolling and wrap, moving and removing tracks, the
 * display-mode and light toggles, the clock screen and the idle timeout. Each test starts from
 * tracks a, b and c in listed order.
 */
package galriNix;

import static org.junit.Assert.*;

import app.core.BacklightControl;
import app.core.PlayerSettings;
import app.core.SkinLoader;
import app.font.ClockDigitsMeasured;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class CanvasTest extends MidletHarness {
    @Before
    public void linear() {
        MediaPlayerController.shuffle = false;
        setPlaylist("/e/music/a.mp3", "/e/music/b.mp3", "/e/music/c.mp3");
    }

    static int cursor(String name) throws Exception {
        return cursor(name, PlaylistCanvas.class);
    }

    /**
     * Only static int fields work here, since the harness reads the field with no instance and
     * unboxes an Integer.
     */
    static int cursor(String name, Class owner) throws Exception {
        return ((Integer) field(owner, name)).intValue();
    }

    @Test
    public void cursorScrollsTheWindowAndWraps() throws Exception {
        String[] many = new String[20];
        java.util.Arrays.fill(many, "/e/music/a.mp3");
        setPlaylist(many);
        // Up from row 0 wraps to row 19. The asserts imply that cursorIndex equals topIndex plus
        // scrollOffset, here 5 + 14, in a 15-row window.
        press(key(1));
        assertEquals(19, cursor("cursorIndex"));
        assertEquals(5, cursor("topIndex"));
        assertEquals(14, cursor("scrollOffset"));
        press(key(2));
        assertEquals(0, cursor("topIndex"));
        // Fifteen downs from row 0 reach row 15, one past offset 14, so the top moves to 1.
        for (int i = 0; i < 15; i++) {
            press(key(2));
        }
        assertEquals(15, cursor("cursorIndex"));
        assertEquals(1, cursor("topIndex"));
        assertEquals(14, cursor("scrollOffset"));
        // Top 5 is the last top that still fills 15 of the 20 rows, so row 18 sits at offset 13.
        PlaylistCanvas.setSelection(18);
        assertEquals(5, cursor("topIndex"));
        assertEquals(13, cursor("scrollOffset"));
    }

    @Test
    public void reorderCarriesTheTrackAndFollowsThePlayingOne() throws Exception {
        // Held, the key that plays the selected row picks up track a. Two downs carry it to row 2,
        // and a second hold drops it there.
        repeat(key(0));
        press(key(2));
        press(key(2));
        repeat(key(0));
        assertEquals("/e/music/b.mp3", MediaPlayerController.playlist.elementAt(0));
        assertEquals("/e/music/c.mp3", MediaPlayerController.playlist.elementAt(1));
        assertEquals("/e/music/a.mp3", MediaPlayerController.playlist.elementAt(2));
        // currentIndex followed track a from 0 to 2, and one more down wraps the cursor from that
        // last row to 0.
        assertEquals(2, MediaPlayerController.currentIndex);
        press(key(2));
        assertEquals(0, cursor("cursorIndex"));
    }

    @Test
    public void removingTracksKeepsThePlayingOne() throws Exception {
        PlaylistCanvas.setSelection(2);
        // Holding key 10 removes the selected row, and the cursor steps back to the new last row,
        // 1.
        repeat(key(10));
        assertEquals(2, MediaPlayerController.playlist.size());
        assertEquals(1, cursor("cursorIndex"));
        PlaylistCanvas.setSelection(0);
        repeat(key(10));
        assertEquals(1, MediaPlayerController.playlist.size());
        assertEquals("/e/music/b.mp3", MediaPlayerController.playlist.elementAt(0));
        // The title comes from b's ID3 tag. 16:40 is 1000 s: 16 000 000 bytes at 16 000 bytes a
        // second.
        assertEquals("Band - Song B (16:40)", TitleScroller.title);
    }

    @Test
    public void visualizationCyclesThroughThreeModes() throws Exception {
        MediaPlayerController.displayMode = 1;
        press(key(12));
        assertEquals(2, MediaPlayerController.displayMode);
        press(key(12));
        assertEquals(0, MediaPlayerController.displayMode);

        // a skin with twice as many slider frames as preset frames, switched at the last slider frame
        Image[] sliders = SkinLoader.eqSliderImages;
        SkinLoader.eqSliderImages = new Image[SkinLoader.eqPresetImages.length * 2];
        java.util.Arrays.fill(SkinLoader.eqSliderImages, sliders[0]);
        MediaPlayerController.displayMode = 1;
        MediaPlayerController.resume();
        try {
            // Advances the animation to the last slider frame, index 2n-1 for n preset frames,
            // which is past any preset index. The test then switches mode and paints.
            while (cursor("frameIndex", AnimationIndicator.class) != SkinLoader.eqSliderImages.length - 1) {
                PlaylistCanvas.updateDisplay(null);
            }
            press(key(12));
            canvas().paint(Image.createImage(176, 220).getGraphics());
        } finally {
            // Restores playback, the skin images and the mode even on failure, since this class's
            // tests share one running MIDlet.
            MediaPlayerController.pause();
            SkinLoader.eqSliderImages = sliders;
            MediaPlayerController.displayMode = 0;
        }
    }

    @Test
    public void lightEffectTogglesTheFunLightTimer() throws Exception {
        press(key(13));
        assertNotNull(field(PlaylistCanvas.class, "flashTimer"));
        press(key(13));
        assertNull(field(PlaylistCanvas.class, "flashTimer"));
    }

    @Test
    public void clockScreenIsCentredAndStarLeavesIt() throws Exception {
        repeat(Canvas.KEY_STAR);
        assertTrue(PlaylistCanvas.clockShown);
        Image img = Image.createImage(176, 220);
        canvas().paint(img.getGraphics());
        int y = 110;
        int left = 0;
        int right = 175;
        // Scans the middle row inward to the first 0xe6e6e6 pixel on each side. A sum of left and
        // right within 6 of 175 means the margins are equal.
        while (StartTest.pixel(img, left, y) != 0xe6e6e6) {
            left++;
        }
        while (StartTest.pixel(img, right, y) != 0xe6e6e6) {
            right--;
        }
        assertTrue(left + "/" + right, Math.abs(left + right - 175) <= 6);
        assertEquals(4 * 16 + 6 + 5 * 4, ClockDigitsMeasured.measure("12:34"));
        repeat(Canvas.KEY_STAR);
        assertFalse(PlaylistCanvas.clockShown);
    }

    @Test
    public void idleCheckDimsTheLightAndShowsTheClock() throws Exception {
        PlayerSettings.dimBacklight = true;
        PlayerSettings.idleClockOn = true;
        // Backdates the start by the idle delay plus one second, then polls for up to 3 s in 100
        // ms steps for the asynchronous idle check.
        PlaylistCanvas.startTime = System.currentTimeMillis() - PlayerSettings.idleDelay * 1000L - 1000;
        for (int i = 0; i < 30 && (!PlaylistCanvas.clockShown || Light.on); i++) {
            Thread.sleep(100);
        }
        // Switched off before the asserts so a failure cannot leave it on for later tests in this
        // class.
        PlayerSettings.idleClockOn = false;
        assertTrue(PlaylistCanvas.clockShown);
        assertFalse(Light.on);
        assertFalse(BacklightControl.lightIdle);
        repeat(Canvas.KEY_STAR);
        assertFalse(PlaylistCanvas.clockShown);
        assertTrue(Light.on);
    }
}
