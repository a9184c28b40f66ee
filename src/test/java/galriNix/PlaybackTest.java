/*
 * Checks playback driven by canvas keys against the controller's static index, the player's state
 * and the scrolling title. The tests cover play, pause, stop, next and previous in both orders,
 * seeking, volume and mute, repeat modes at end of media, background pausing and an unreadable
 * track. Each test starts with shuffle off, repeat mode 1 and tracks a, b and c.
 */
package galriNix;

import static org.junit.Assert.*;

import app.core.PlayerSettings;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;

public class PlaybackTest extends MidletHarness {
    @Before
    public void linear() {
        MediaPlayerController.shuffle = false;
        MediaPlayerController.repeatMode = 1;
        setPlaylist("/e/music/a.mp3", "/e/music/b.mp3", "/e/music/c.mp3");
    }

    static void waitFor(int index, int wanted) throws InterruptedException {
        // Polls for up to 5 s, in 100 rounds of 50 ms, for end-of-media handling that runs outside
        // the test thread. It then asserts, so a timeout reports the actual values.
        for (int i = 0; i < 100 && !(MediaPlayerController.currentIndex == index && state() == wanted); i++) {
            Thread.sleep(50);
        }
        assertEquals(index, MediaPlayerController.currentIndex);
        assertEquals(wanted, state());
    }

    static VolumeControl volume() {
        return (VolumeControl) MediaPlayerController.mediaPlayer.getControl("VolumeControl");
    }

    @Test
    public void playSelectedShowsTagOrFileNameTitle() {
        PlaylistCanvas.setSelection(1);
        press(key(0));
        assertEquals(1, MediaPlayerController.currentIndex);
        assertEquals(Player.STARTED, state());
        assertEquals("Band - Song B (16:40)", TitleScroller.title);
        PlaylistCanvas.setSelection(2);
        press(key(0));
        assertEquals("c (16:40)", TitleScroller.title);
    }

    @Test
    public void pauseToggleStopAndTogglePlay() {
        // Key 14 starts, 5 pauses to PREFETCHED, 6 toggles, and 7 stops and closes the player. Key
        // 14 then starts again at track 0.
        press(key(14));
        assertEquals(Player.STARTED, state());
        press(key(5));
        assertEquals(Player.PREFETCHED, state());
        press(key(6));
        assertEquals(Player.STARTED, state());
        press(key(6));
        assertEquals(Player.PREFETCHED, state());
        press(key(7));
        assertEquals(Player.CLOSED, state());
        press(key(14));
        assertEquals(Player.STARTED, state());
        assertEquals(0, MediaPlayerController.currentIndex);

        // before any track is opened, as after a start with no saved playlist, both keys do nothing
        Player opened = MediaPlayerController.mediaPlayer;
        MediaPlayerController.mediaPlayer = null;
        try {
            press(key(14));
            press(key(6));
            assertNull(MediaPlayerController.mediaPlayer);
        } finally {
            MediaPlayerController.mediaPlayer = opened;
        }
    }

    @Test
    public void nextAndPreviousInLinearOrderWrap() {
        // Key 9 steps forward and key 8 back, both wrapping: 0 to 1, back to 0, back to 2, then
        // forward to 0.
        press(key(9));
        assertEquals(1, MediaPlayerController.currentIndex);
        assertEquals(Player.STARTED, state());
        press(key(8));
        press(key(8));
        assertEquals(2, MediaPlayerController.currentIndex);
        press(key(9));
        assertEquals(0, MediaPlayerController.currentIndex);
    }

    @Test
    public void nextAndPreviousInShuffleOrder() {
        press(key(16));
        assertTrue(MediaPlayerController.shuffle);
        // The playlist is set again after shuffle is on, so next follows a shuffled order. The
        // three indexes ORed as bits give 7 only if 0, 1 and 2 each appeared.
        setPlaylist("/e/music/a.mp3", "/e/music/b.mp3", "/e/music/c.mp3");
        int first = MediaPlayerController.currentIndex;
        press(key(9));
        int second = MediaPlayerController.currentIndex;
        press(key(9));
        int third = MediaPlayerController.currentIndex;
        assertEquals(7, 1 << first | 1 << second | 1 << third);
        press(key(8));
        assertEquals(second, MediaPlayerController.currentIndex);
        press(key(16));
        assertFalse(MediaPlayerController.shuffle);
    }

    @Test
    public void holdingNextOrPreviousSeeks() {
        press(key(14));
        // A long press on next pauses and seeks 10%. On release the title returns and play resumes
        // at least 100 000 000 µs in, which is 10% of the 1000 s track.
        canvas().onLongPress(key(9));
        assertEquals("seek:10%", TitleScroller.title);
        assertEquals(Player.PREFETCHED, state());
        canvas().onRelease(key(9));
        assertEquals("a (16:40)", TitleScroller.title);
        assertEquals(Player.STARTED, state());
        assertTrue(MediaPlayerController.mediaPlayer.getMediaTime() >= 100000000L);
        // A hold on previous seeks back to 0, and a further long press stays at 0% rather than
        // going below.
        hold(key(8));
        canvas().onLongPress(key(8));
        assertEquals("seek:0%", TitleScroller.title);
        assertEquals(0, MediaPlayerController.mediaPlayer.getMediaTime());
        canvas().onRelease(key(8));
    }

    @Test
    public void volumeStepsShowAndReachTheControl() {
        MediaPlayerController.volume = 100;
        // While the key is down the title shows the level, 100 - 10 = 90, and the release restores
        // the track title.
        canvas().onShortPress(key(3));
        assertEquals("volume:90%", TitleScroller.title);
        assertEquals(90, volume().getLevel());
        canvas().onRelease(key(3));
        assertEquals("a (16:40)", TitleScroller.title);
        // Two steps up from 90 stop at 100.
        press(key(4));
        press(key(4));
        assertEquals(100, MediaPlayerController.volume);
        // A short press of key 10 toggles mute, while a held press of the same key removes a
        // track.
        press(key(10));
        assertTrue(volume().isMuted());
        press(key(10));
        assertFalse(volume().isMuted());
    }

    @Test
    public void endOfMediaFollowsRepeatMode() throws Exception {
        // Key 15 cycles the repeat mode 1, 2, 0.
        press(key(15));
        press(key(15));
        assertEquals(0, MediaPlayerController.repeatMode);
        // Tracks of 8000 bytes last half a second. In mode 0, play runs through track 1 and the
        // player closes at its end.
        setPlaylist("/e/short/x.mp3", "/e/short/y.mp3");
        press(key(14));
        waitFor(1, Player.STARTED);
        waitFor(1, Player.CLOSED);
        press(key(15));
        assertEquals(1, MediaPlayerController.repeatMode);
        press(key(14));
        waitFor(0, Player.STARTED);
        press(key(15));
        assertEquals(2, MediaPlayerController.repeatMode);
        // In mode 2, 1.2 s is over twice the track length, yet the index stays at 0 and the player
        // is still started.
        Thread.sleep(1200);
        assertEquals(0, MediaPlayerController.currentIndex);
        assertEquals(Player.STARTED, state());
        // Stops the player so the track does not keep playing into later tests.
        MediaPlayerController.stopAndRelease();
    }

    @Test
    public void pauseAppPausesOnlyWhenSet() {
        press(key(14));
        PlayerSettings.pauseInBackground = false;
        // pauseApp leaves the player started unless pauseInBackground is set.
        player.instance.pauseApp();
        assertEquals(Player.STARTED, state());
        PlayerSettings.pauseInBackground = true;
        player.instance.pauseApp();
        assertEquals(Player.PREFETCHED, state());
    }

    @Test
    public void missingTrackShowsTheError() {
        // Setting a playlist whose only file is missing puts the exception's text into the title.
        setPlaylist("/e/music/gone.mp3");
        assertTrue(TitleScroller.title, TitleScroller.title.indexOf("IOException") >= 0);
    }
}
