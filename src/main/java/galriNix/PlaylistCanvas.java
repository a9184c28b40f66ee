/*
 * Runs the main player screen: it paints the skinned player (buttons, progress and volume bars,
 * time, scrolling title, playlist window and scrollbar) or a full-screen clock, and maps keys in
 * KeyCodes.keyCodes to playback and playlist actions. All state is static: cursorIndex is the
 * selected entry, topIndex the first visible entry and scrollOffset the cursor's row in the
 * window, and setSelection recomputes the three together. The KeyRepeatCanvas callbacks send short
 * presses, releases, long presses and repeats to performAction, releaseAction, repeatAction and
 * holdAction. The paused and repaintEnabled flags gate the 201 ms RepaintTask and the 1 s
 * IdleCheckTask that the constructor starts.
 */
package galriNix;

import app.core.BacklightControl;
import app.core.KeyCodes;
import app.core.PlayStateTask;
import app.core.PlayerSettings;
import app.core.RgbLight;
import app.core.FileUtils;
import app.core.SkinLoader;
import app.core.TextUtil;
import app.font.BitmapFont;
import app.font.BitmapFontAlt;
import app.font.ClockDigits;
import app.font.ClockDigitsMeasured;
import app.fs.FileSystem;
import input.KeyRepeatCanvas;

import app.io.MainMenuScreen;

import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class PlaylistCanvas extends KeyRepeatCanvas {
    /**
     * This is the highlighted row within the visible window, from 0 to skinParams[27] - 1. paint
     * draws the highlight bar and the reorder marker at this row.
     */
    private static int scrollOffset;
    private static int cursorIndex;
    /**
     * paint lists the entries from topIndex to topIndex + winEnd - 1.
     */
    private static int topIndex;
    /**
     * Non-null only while the light effect task runs; keyCodes[13] starts it and stops it.
     */
    private static Timer flashTimer = null;
    /**
     * While this is true, paint draws only the clock, and only keyCodes[9] (or * for a hold) is
     * acted on.
     */
    public static boolean clockShown = false;
    /**
     * In this mode the up and down keys move the selected track rather than only the cursor.
     * Holding keyCodes[0] toggles it, and setPaused clears it.
     */
    private static boolean reorderMode = false;
    public static boolean paused = false;
    /**
     * RepaintTask repaints only while this is true. onLongPress clears it and onRelease sets it
     * again, so during a hold each long-press event repaints instead.
     */
    public static boolean repaintEnabled = true;
    private static Timer repaintTimer = null;
    /**
     * checkIdle measures idle time from this value, which is set when the class is initialized.
     */
    public static long startTime = System.currentTimeMillis();
    private static Timer clockTimer = null;

    /**
     * Constructor for PlaylistCanvas, starts the timers and loads the saved playlist
     */
    public PlaylistCanvas() {
        // setSelection calls MediaPlayerController.playlist.size() without a null check, so the
        // playlist must already exist at this point.
        setSelection(0);

        // Every 201 ms, starting 201 ms from now, the task advances the animations and repaints
        // unless paused.
        repaintTimer = new Timer();
        repaintTimer.scheduleAtFixedRate(
            new RepaintTask(this),
            201,
            201);
        // Idle detection runs once a second.
        clockTimer = new Timer();
        clockTimer.scheduleAtFixedRate(
            new IdleCheckTask(this),
            1000,
            1000);
        // The saved playlist is one path per line in a file in the last file system root, where
        // destroyApp writes it. PlaylistSaver writes it in that format.
        FileSystem spl = new FileSystem(FileUtils.getLastRoot(999) + "galriNix.mWpl");
        if (spl.exists()) {
            MediaPlayerController.setPlaylist(
                TextUtil.splitBytes(
                    new FileSystem(FileUtils.getLastRoot(999) + "galriNix.mWpl").readBytes(),
                    '\n'));
        } else {
            // Without a saved playlist file, the list comes from collectMedia called with an empty
            // array.
            MediaPlayerController.setPlaylist(
                MediaPlayerController.collectMedia(new String[] {}));
        }
    }

    /**
     * Set paused state
     * 
     * @param paused
     *            true to stop repainting
     */
    public static void setPaused(boolean paused) {
        // Resuming turns the backlight on. Pausing, and resuming too, sets repaintEnabled to the
        // opposite of paused.
        if (!paused)
            BacklightControl.turnLightsOn();
        PlaylistCanvas.paused = paused;
        repaintEnabled = !paused;
        // Reorder mode is left on both pause and resume.
        if (reorderMode)
            reorderMode = !reorderMode;
        // A garbage collection is requested after each state change.
        Runtime.getRuntime().gc();
    }

    /**
     * Draw the whole UI
     */
    protected final void paint(Graphics g) {
        // When a video control exists and playback has started, painting is skipped entirely and
        // the canvas draws nothing over the video.
        if (MediaPlayerController.videoControl != null
            && MediaPlayerController.mediaPlayer.getState() == Player.STARTED) {
            return;
        }
        // The background is filled with skinParams[37] first, and everything else is drawn on top.
        g.setColor(SkinLoader.skinParams[37]);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (clockShown) {
            // The time is built as HH:MM with leading zeros; for example, 9:05 becomes "09:05".
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            String time =
                (hour >= 10 ? "" + hour : "0" + hour)
                    + (minute >= 10 ? ":" + minute : ":0" + minute);
            // The clock is centred: x is half the width minus half the measured string width, and
            // y is half the height minus half the height of timeFontImage2.
            ClockDigitsMeasured.drawTime(
                g,
                time,
                (getWidth() / 2) - (ClockDigitsMeasured.measure(time) / 2),
                (getHeight() / 2) - (SkinLoader.timeFontImage2.getHeight() / 2),
                (byte) 0);
        } else {
            // Every skin image is optional, and a null entry is simply not drawn.
            if (SkinLoader.skinImages[0] != null)
                g.drawImage(SkinLoader.skinImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            // repeatMode 1 shows skinImages[16] and repeatMode 2 shows skinImages[15], both at
            // skinParams[23], skinParams[24]; repeatMode 0 shows neither.
            if (MediaPlayerController.repeatMode == 1
                && SkinLoader.skinImages[16] != null)
                g.drawImage(
                    SkinLoader.skinImages[16],
                    SkinLoader.skinParams[23],
                    SkinLoader.skinParams[24],
                    0);
            if (MediaPlayerController.repeatMode == 2
                && SkinLoader.skinImages[15] != null)
                g.drawImage(
                    SkinLoader.skinImages[15],
                    SkinLoader.skinParams[23],
                    SkinLoader.skinParams[24],
                    0);
            if (MediaPlayerController.shuffle && SkinLoader.skinImages[1] != null)
                g.drawImage(
                    SkinLoader.skinImages[1],
                    SkinLoader.skinParams[25],
                    SkinLoader.skinParams[26],
                    0);
            if (SkinLoader.skinImages[7] != null && MediaPlayerController.muted) {
                g.drawImage(
                    SkinLoader.skinImages[7],
                    SkinLoader.skinParams[34],
                    SkinLoader.skinParams[35],
                    0);
            }
            AnimationIndicator.drawIndicator(g);
            if (MediaPlayerController.mediaPlayer != null) {
                int progressWidth;
                if (SkinLoader.skinImages[11] != null
                    && SkinLoader.skinImages[19] != null) {
                    // The progress bar is drawn only while the player is STARTED or PREFETCHED.
                    if (MediaPlayerController.mediaPlayer.getState()
                        == Player.STARTED
                        || MediaPlayerController.mediaPlayer.getState()
                            == Player.PREFETCHED) {
                        // This is the bar width minus the knob width, so the knob's left edge
                        // travels from 0 to progressWidth.
                        progressWidth =
                            SkinLoader.skinImages[11].getWidth()
                                - SkinLoader.skinImages[19].getWidth();
                        long mediaTime = MediaPlayerController.mediaPlayer.getMediaTime();
                        long total = MediaPlayerController.mediaPlayer.getDuration();
                        // pos is a percentage. For example, 30 s into a 120 s track gives 25; with
                        // progressWidth 80 the knob sits 20 px in, and the filled image is clipped
                        // to 20 px plus half the knob width.
                        int pos = (int) (mediaTime * 100 / total);
                        // The clip reveals only the played part of skinImages[11], up to the
                        // centre of the knob.
                        g.setClip(
                            SkinLoader.skinParams[30],
                            SkinLoader.skinParams[31],
                            (progressWidth * pos / 100)
                                + (SkinLoader.skinImages[19].getWidth() / 2),
                            SkinLoader.skinImages[19].getHeight());
                        g.drawImage(
                            SkinLoader.skinImages[11],
                            SkinLoader.skinParams[30],
                            SkinLoader.skinParams[31],
                            0);
                        // The clip has to be reset before the knob is drawn, or the knob would be
                        // cut to the played region.
                        g.setClip(0, 0, getWidth(), getHeight());
                        g.drawImage(
                            SkinLoader.skinImages[19],
                            SkinLoader.skinParams[30] + (progressWidth * pos / 100),
                            SkinLoader.skinParams[31],
                            0);
                    }
                    // The clip is reset here as well, so the full-screen clip is restored even
                    // when the bar was not drawn.
                    g.setClip(0, 0, getWidth(), getHeight());
                }
            }
            if (SkinLoader.skinImages[12] != null
                && SkinLoader.skinImages[10] != null) {
                // The volume bar uses the same clip-then-knob method as the progress bar.
                int volWidth =
                    SkinLoader.skinImages[12].getWidth()
                        - SkinLoader.skinImages[10].getWidth();
                // volume is scaled as a percentage; for example, volume 50 with 60 px of travel
                // puts the knob 30 px in.
                int volPos = volWidth * MediaPlayerController.volume / 100;
                g.setClip(
                    SkinLoader.skinParams[32],
                    SkinLoader.skinParams[33],
                    (SkinLoader.skinImages[10].getWidth() / 2) + volPos,
                    SkinLoader.skinImages[12].getHeight());
                g.drawImage(
                    SkinLoader.skinImages[12],
                    SkinLoader.skinParams[32],
                    SkinLoader.skinParams[33],
                    0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.drawImage(
                    SkinLoader.skinImages[10],
                    SkinLoader.skinParams[32] + volPos,
                    SkinLoader.skinParams[33],
                    0);
            }
            // The button images and the time follow the player state. REALIZED shows
            // skinImages[13] and [14] with "00:00", PREFETCHED shows the same images with the
            // media time, STARTED shows [8] and [9] with the media time, and CLOSED or no player
            // shows [2] and [6] with "00:00". UNREALIZED draws none of these.
            if (MediaPlayerController.mediaPlayer != null
                && MediaPlayerController.mediaPlayer.getState() != Player.UNREALIZED) {
                if (MediaPlayerController.mediaPlayer.getState() == Player.REALIZED) {
                    if (SkinLoader.skinImages[13] != null)
                        g.drawImage(
                            SkinLoader.skinImages[13],
                            SkinLoader.skinParams[2],
                            SkinLoader.skinParams[3],
                            0);
                    if (SkinLoader.skinImages[14] != null)
                        g.drawImage(
                            SkinLoader.skinImages[14],
                            SkinLoader.skinParams[10],
                            SkinLoader.skinParams[11],
                            0);
                    ClockDigits.drawTime(
                        g,
                        "00:00",
                        SkinLoader.skinParams[6],
                        SkinLoader.skinParams[7]);
                }
                if (MediaPlayerController.mediaPlayer.getState() == Player.PREFETCHED) {
                    if (SkinLoader.skinImages[13] != null)
                        g.drawImage(
                            SkinLoader.skinImages[13],
                            SkinLoader.skinParams[2],
                            SkinLoader.skinParams[3],
                            0);
                    if (SkinLoader.skinImages[14] != null)
                        g.drawImage(
                            SkinLoader.skinImages[14],
                            SkinLoader.skinParams[10],
                            SkinLoader.skinParams[11],
                            0);
                    ClockDigits.drawTime(
                        g,
                        TextUtil.formatTime(
                            MediaPlayerController.mediaPlayer.getMediaTime()),
                        SkinLoader.skinParams[6],
                        SkinLoader.skinParams[7]);
                }
                if (MediaPlayerController.mediaPlayer.getState() == Player.STARTED) {
                    if (SkinLoader.skinImages[8] != null)
                        g.drawImage(
                            SkinLoader.skinImages[8],
                            SkinLoader.skinParams[0],
                            SkinLoader.skinParams[1],
                            0);
                    if (SkinLoader.skinImages[9] != null)
                        g.drawImage(
                            SkinLoader.skinImages[9],
                            SkinLoader.skinParams[8],
                            SkinLoader.skinParams[9],
                            0);
                    ClockDigits.drawTime(
                        g,
                        TextUtil.formatTime(
                            MediaPlayerController.mediaPlayer.getMediaTime()),
                        SkinLoader.skinParams[6],
                        SkinLoader.skinParams[7]);
                }
                if (MediaPlayerController.mediaPlayer.getState()
                    == Player.CLOSED) {
                    if (SkinLoader.skinImages[2] != null)
                        g.drawImage(
                            SkinLoader.skinImages[2],
                            SkinLoader.skinParams[4],
                            SkinLoader.skinParams[5],
                            0);
                    if (SkinLoader.skinImages[6] != null)
                        g.drawImage(
                            SkinLoader.skinImages[6],
                            SkinLoader.skinParams[12],
                            SkinLoader.skinParams[13],
                            0);
                    ClockDigits.drawTime(
                        g,
                        "00:00",
                        SkinLoader.skinParams[6],
                        SkinLoader.skinParams[7]);
                }
            } else {
                if (SkinLoader.skinImages[2] != null)
                    g.drawImage(
                        SkinLoader.skinImages[2],
                        SkinLoader.skinParams[4],
                        SkinLoader.skinParams[5],
                        0);
                if (SkinLoader.skinImages[6] != null)
                    g.drawImage(
                        SkinLoader.skinImages[6],
                        SkinLoader.skinParams[12],
                        SkinLoader.skinParams[13],
                        0);
                ClockDigits.drawTime(
                    g,
                    "00:00",
                    SkinLoader.skinParams[6],
                    SkinLoader.skinParams[7]);
            }
            g.setClip(0, 0, getWidth(), getHeight());
            // TitleScroller draws with the full-screen clip restored.
            TitleScroller.draw(g);

            if (MediaPlayerController.playlist.size() > 0
                && MediaPlayerController.playlist != null) {
                // The playlist window is clipped to the x, y, width and height in skinParams[16]
                // to skinParams[19], so rows beyond it are cut off.
                g.setClip(
                    SkinLoader.skinParams[16],
                    SkinLoader.skinParams[17],
                    SkinLoader.skinParams[18],
                    SkinLoader.skinParams[19]);
                g.setColor(SkinLoader.skinParams[36]);
                // The highlight bar covers row scrollOffset and is one BitmapFontAlt glyph tall.
                g.fillRect(
                    SkinLoader.skinParams[16],
                    SkinLoader.skinParams[17]
                        + ((BitmapFontAlt.glyphHeight) * scrollOffset),
                    SkinLoader.skinParams[18],
                    BitmapFontAlt.glyphHeight);
                g.setColor(255, 255, 255);
                // winEnd is the number of rows to draw: skinParams[27], or the playlist size if
                // that is smaller. For example, 8 rows with 5 tracks draws 5. setSelection picks
                // topIndex so that this range stays inside the playlist.
                int winEnd = SkinLoader.skinParams[27];
                if (MediaPlayerController.playlist.size() < winEnd)
                    winEnd = MediaPlayerController.playlist.size();
                for (int i = topIndex; i < winEnd + topIndex; i++) {
                    // Each entry is shown by its file name; for example, "/music/a/song.mp3" is
                    // listed as "song". The path needs a '.' after its last '/' for the substring
                    // to work.
                    String track = (String) MediaPlayerController.playlist.elementAt(i);
                    // file name without folder and extension
                    String name =
                        track.substring(
                            track.lastIndexOf('/') + 1,
                            track.lastIndexOf('.'));
                    // The playing track is drawn in BitmapFont and all others in BitmapFontAlt.
                    // Numbers are 1-based, and each row's y is the window top plus glyphHeight *
                    // (i - topIndex).
                    if (i == MediaPlayerController.currentIndex) {
                        BitmapFont.drawText(
                            g,
                            (i + 1) + ". " + name,
                            SkinLoader.skinParams[16],
                            SkinLoader.skinParams[17]
                                + (BitmapFont.glyphHeight * i)
                                + (BitmapFont.glyphHeight * (-topIndex)));
                    } else {
                        BitmapFontAlt.drawText(
                            g,
                            (i + 1) + ". " + name,
                            SkinLoader.skinParams[16],
                            SkinLoader.skinParams[17]
                                + (BitmapFontAlt.glyphHeight * i)
                                + (BitmapFontAlt.glyphHeight * (-topIndex)));
                    }
                    // In reorder mode, the marker image sits at the right edge of the window on
                    // the cursor's row.
                    if (reorderMode
                        && SkinLoader.skinImages[20] != null) {
                        g.drawImage(
                            SkinLoader.skinImages[20],
                            SkinLoader.skinParams[16]
                                + SkinLoader.skinParams[18]
                                - SkinLoader.skinImages[20].getWidth(),
                            SkinLoader.skinParams[17]
                                + (BitmapFontAlt.glyphHeight * scrollOffset),
                            Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            g.setClip(0, 0, getWidth(), getHeight());
            if (SkinLoader.skinImages[17] != null
                && SkinLoader.skinImages[18] != null) {
                g.drawImage(
                    SkinLoader.skinImages[17],
                    SkinLoader.skinParams[28],
                    SkinLoader.skinParams[29],
                    0);
                // The scrollbar knob moves down by the knob travel times cursorIndex as a
                // percentage of the last index. For example, cursor 5 of 11 tracks is 50%, so with
                // 100 px of travel the knob sits 50 px down. At cursor 0 it stays at the top.
                int sbTempPos = 0;
                int playlistSize = MediaPlayerController.playlist.size() - 1;
                int sbHeight;
                if (playlistSize >= 0
                    && cursorIndex > 0) {
                    sbHeight =
                        SkinLoader.skinImages[17].getHeight()
                            - SkinLoader.skinImages[18].getHeight();
                    sbTempPos = sbHeight * (cursorIndex * 100 / playlistSize) / 100;
                }
                g.drawImage(
                    SkinLoader.skinImages[18],
                    SkinLoader.skinParams[28],
                    SkinLoader.skinParams[29] + (sbTempPos),
                    0);
            }
            return;
        }
    }

    /**
     * Handle short key click
     */
    protected final void onShortPress(int code) {
        // While the clock shows, only keyCodes[9] acts, and the backlight is not turned on.
        if (!clockShown) {
            BacklightControl.turnLightsOn();
            performAction(code);
        } else if (code == KeyCodes.keyCodes[9]) {
            performAction(code);
        }
    }

    /**
     * Handle key release
     */
    protected final void onRelease(int code) {
        if (!clockShown) {
            BacklightControl.turnLightsOn();
            releaseAction(code);
        } else {
            if (code == KeyCodes.keyCodes[9])
                releaseAction(code);
        }
        // A release re-enables the timer repaints that a long press switched off.
        if (!repaintEnabled)
            repaintEnabled = true;
    }

    /**
     * Handle long press of any key
     */
    protected final void onLongPress(int code) {
        if (!clockShown) {
            BacklightControl.turnLightsOn();
            repeatAction(code);
        } else {
            if (code == KeyCodes.keyCodes[9])
                repeatAction(code);
        }
        // While a key is held, the repaint timer is off and each long-press event repaints by
        // itself, so scrolling and seeking show at the key repeat rate.
        if (repaintEnabled)
            repaintEnabled = false;
        repaint();
    }

    /**
     * Handle repeat events: reorder toggle, track removal and the * clock screen
     */
    protected final void onRepeat(int code) {
        if (!clockShown) {
            BacklightControl.turnLightsOn();
            holdAction(code);
        } else {
            // While the clock shows, only a held * gets through, so holding * again is the way to
            // hide the clock.
            if (code == Canvas.KEY_STAR)
                holdAction(code);
        }
    }

    private static void performAction(int code) {
        // keyCodes[0] plays the selected track and makes it current, except in reorder mode.
        if (code == KeyCodes.keyCodes[0]) {
            if (!reorderMode) {
                if (MediaPlayerController.playlist != null
                    && MediaPlayerController.playlist.size() > 0) {
                    MediaPlayerController.playTrackNow(
                        (String) MediaPlayerController.playlist.elementAt(
                            cursorIndex));
                    MediaPlayerController.currentIndex = cursorIndex;
                    TitleScroller.resetScroll();
                }
            }
        }
        // keyCodes[1] moves the cursor up. In reorder mode the selected track is carried: it is
        // removed, the cursor moves, and the track is reinserted at the new index. carriedIndex
        // records whether it was the current track (1) or below it (2), so currentIndex can
        // follow. For example, in A,B,C with B current (1) and the cursor on C, the result is
        // A,C,B and currentIndex becomes 2, still pointing at B.
        if (code == KeyCodes.keyCodes[1]) {
            int carriedIndex;
            String carriedTrack;
            if (MediaPlayerController.playlist != null
                && MediaPlayerController.playlist.size() > 1) {
                carriedTrack = "";
                carriedIndex = 0;
                // At index 0 in reorder mode nothing is carried, and setSelection(0) pins the
                // cursor at the top.
                if (reorderMode && cursorIndex != 0) {
                    carriedTrack =
                        (String) MediaPlayerController.playlist.elementAt(
                            cursorIndex);
                    if (cursorIndex == MediaPlayerController.currentIndex)
                        carriedIndex = 1;
                    if (cursorIndex > MediaPlayerController.currentIndex)
                        carriedIndex = 2;
                    MediaPlayerController.playlist.removeElementAt(cursorIndex);
                }
                cursorIndex--;
                scrollOffset--;
                // Outside reorder mode, moving above the first entry wraps to the last one.
                if (cursorIndex < 0) {
                    if (!reorderMode)
                        setSelection(MediaPlayerController.playlist.size() - 1);
                    else
                        setSelection(0);
                }
                // When the cursor leaves the top row, the window scrolls up one entry.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    topIndex--;
                }
                if (reorderMode && !carriedTrack.equals("")) {
                    MediaPlayerController.playlist.insertElementAt(
                        carriedTrack,
                        cursorIndex);
                    if (carriedIndex == 1)
                        MediaPlayerController.currentIndex = cursorIndex;
                    if (carriedIndex == 2 && cursorIndex == MediaPlayerController.currentIndex)
                        MediaPlayerController.currentIndex++;
                }
            }
        }
        // keyCodes[2] moves the cursor down, mirroring the up key. In reorder mode the track is
        // removed and reinserted one place lower, and currentIndex is corrected with carriedIndex
        // in the same way.
        if (code == KeyCodes.keyCodes[2]) {
            int carriedIndex;
            String carriedTrack;
            if (MediaPlayerController.playlist != null
                && MediaPlayerController.playlist.size() > 1) {
                carriedTrack = "";
                carriedIndex = 0;
                if (reorderMode) {
                    if (cursorIndex == MediaPlayerController.currentIndex)
                        carriedIndex = 1;
                    if (cursorIndex < MediaPlayerController.currentIndex)
                        carriedIndex = 2;
                    // For example, in A,B,C,D with the cursor at 0, A is removed and reinserted at
                    // 1, giving B,A,C,D.
                    if (cursorIndex < MediaPlayerController.playlist.size() - 2) {
                        carriedTrack =
                            (String) MediaPlayerController.playlist.elementAt(
                                cursorIndex);
                        MediaPlayerController.playlist.removeElementAt(
                            cursorIndex);
                    } else if (cursorIndex == MediaPlayerController.playlist.size() - 2) {
                        MediaPlayerController.playlist.addElement(
                            MediaPlayerController.playlist.elementAt(
                                cursorIndex));
                        MediaPlayerController.playlist.removeElementAt(
                            cursorIndex);
                    }
                }
                cursorIndex++;
                scrollOffset++;
                // Outside reorder mode, moving past the end wraps to 0; in reorder mode the cursor
                // is held at the last entry.
                if (cursorIndex > MediaPlayerController.playlist.size() - 1) {
                    if (!reorderMode)
                        setSelection(0);
                    else
                        setSelection(MediaPlayerController.playlist.size() - 1);
                }
                // When the cursor passes the last visible row, the window scrolls down one entry.
                if (scrollOffset > SkinLoader.skinParams[27] - 1) {
                    scrollOffset = SkinLoader.skinParams[27] - 1;
                    topIndex++;
                }
                if (reorderMode) {
                    if (!carriedTrack.equals("")) {
                        MediaPlayerController.playlist.insertElementAt(
                            carriedTrack,
                            cursorIndex);
                    }
                    if (carriedIndex == 1)
                        MediaPlayerController.currentIndex = cursorIndex;
                    if (carriedIndex == 2 && cursorIndex == MediaPlayerController.currentIndex)
                        MediaPlayerController.currentIndex--;
                }
            }
        }
        if (code == KeyCodes.keyCodes[3])
            MediaPlayerController.adjustVolume('-');
        if (code == KeyCodes.keyCodes[4])
            MediaPlayerController.adjustVolume('+');
        if (code == KeyCodes.keyCodes[5]) {
            MediaPlayerController.pause();
        }
        if (code == KeyCodes.keyCodes[6]) {
            MediaPlayerController.togglePause();
        }
        if (code == KeyCodes.keyCodes[7]) {
            MediaPlayerController.stopAndRelease();
        }
        if (code == KeyCodes.keyCodes[8])
            MediaPlayerController.previousTrack();
        if (code == KeyCodes.keyCodes[9])
            MediaPlayerController.nextTrack();
        if (code == KeyCodes.keyCodes[10]) {
            MediaPlayerController.toggleMute();
        }
        if (code == KeyCodes.keyCodes[12]) {
            AnimationIndicator.cycleMode();
        }
        if (code == KeyCodes.keyCodes[13]) {
            // light effects are only available where the FunLight API exists
            try {
                // Class.forName throws when the class is absent, and the catch below then only
                // prints the error.
                Class.forName("com.motorola.funlight.FunLight");
                // The first press starts PlayStateTask every 180 ms, and the next press cancels it
                // and clears the lights. A cancelled Timer can't be rescheduled, so each start
                // makes a new one.
                if (flashTimer == null) {
                    flashTimer = new Timer();
                    flashTimer.scheduleAtFixedRate(
                        new PlayStateTask(),
                        180,
                        180);
                } else {
                    flashTimer.cancel();
                    flashTimer = null;
                    RgbLight.clearLights();
                }
            } catch (Exception ex) {
                System.out.println("Error: " + ex);
            }
        }
        if (code == KeyCodes.keyCodes[14])
            MediaPlayerController.togglePlay();
        if (code == KeyCodes.keyCodes[15]) {
            // repeatMode cycles 0, 1, 2, matching the repeat images that paint chooses.
            MediaPlayerController.repeatMode++;
            if (MediaPlayerController.repeatMode > 2)
                MediaPlayerController.repeatMode = 0;
        }
        if (code == KeyCodes.keyCodes[16]) {
            MediaPlayerController.shuffle = !MediaPlayerController.shuffle;
        }
        // keyCodes[8] and keyCodes[9] also save the current title once. titleSaved stops later
        // presses from overwriting it, and releaseAction restores it.
        if (code == KeyCodes.keyCodes[8] || code == KeyCodes.keyCodes[9]) {

            if (!TitleScroller.titleSaved) {
                TitleScroller.savedTitle = TitleScroller.title;
                TitleScroller.titleSaved = true;
            }
        }
        if (code == KeyCodes.keyCodes[11])
            openMenu();
    }

    private static void releaseAction(int code) {
        // Releasing keyCodes[8] or keyCodes[9], which seek while held, calls
        // MediaPlayerController.resume.
        if (code == KeyCodes.keyCodes[8] || code == KeyCodes.keyCodes[9]) {
            MediaPlayerController.resume();
        }
        // The title is restored on the release of any key, and its scroll is reset.
        if (TitleScroller.titleSaved) {
            TitleScroller.titleSaved = !TitleScroller.titleSaved;
            TitleScroller.title = TitleScroller.savedTitle;
            TitleScroller.savedTitle = null;
            TitleScroller.resetScroll();
        }
    }

    private static void repeatAction(int code) {
        // Holding up, down or a volume key repeats its short-press action.
        if (code == KeyCodes.keyCodes[1]
            || code == KeyCodes.keyCodes[2]
            || code == KeyCodes.keyCodes[3]
            || code == KeyCodes.keyCodes[4])
            performAction(code);
        // Holding keyCodes[8] seeks backward and holding keyCodes[9] seeks forward.
        if (code == KeyCodes.keyCodes[8])
            MediaPlayerController.seek('-');
        if (code == KeyCodes.keyCodes[9])
            MediaPlayerController.seek('+');
    }

    private static void holdAction(int code) {
        // If the only track is removed while it is current, playTrack receives this "..." value.
        String replacement = "...";
        // Reorder mode can only be toggled when the playlist has at least two tracks.
        if (code == KeyCodes.keyCodes[0]) {
            if (MediaPlayerController.playlist != null
                && MediaPlayerController.playlist.size() > 1)
                reorderMode = !reorderMode;
        }
        // Holding keyCodes[10] outside reorder mode removes the selected track, and the shuffle
        // order is then rebuilt for the new size.
        if (code == KeyCodes.keyCodes[10]) {
            if (!reorderMode
                && MediaPlayerController.playlist != null
                && MediaPlayerController.playlist.size() > 0) {
                if (MediaPlayerController.playlist != null
                    && MediaPlayerController.playlist.size() > 0) {
                    // Removing a track before the current one decrements currentIndex, so it still
                    // points at the same track.
                    if (cursorIndex <= MediaPlayerController.currentIndex) {
                        // If the current track is removed, currentIndex becomes 0 and the track
                        // that will sit at index 0 is played. That is entry 0, or entry 1 when
                        // entry 0 is the one being removed.
                        if (cursorIndex == MediaPlayerController.currentIndex) {
                            MediaPlayerController.currentIndex = 0;
                            if (MediaPlayerController.playlist.size() != 1) {
                                if (cursorIndex > 0)
                                    replacement =
                                        (String) MediaPlayerController.playlist.elementAt(
                                            0);
                                else
                                    replacement =
                                        (String) MediaPlayerController.playlist.elementAt(
                                            1);
                            }
                            MediaPlayerController.playTrack(replacement);
                        } else
                            MediaPlayerController.currentIndex--;
                    }
                    MediaPlayerController.playlist.removeElementAt(cursorIndex);
                    // The cursor stays on the same index, or moves to the new last entry. When the
                    // list becomes empty, setSelection(-1) clamps it to 0.
                    if (cursorIndex >= MediaPlayerController.playlist.size() - 1)
                        setSelection(MediaPlayerController.playlist.size() - 1);
                    else
                        setSelection(cursorIndex);
                }
                MediaPlayerController.buildShuffle(
                    MediaPlayerController.playlist.size());
            }
        }
        // Holding * toggles the clock. Showing it starts the backlight timeout, and hiding it
        // turns the lights on.
        if (code == Canvas.KEY_STAR) {
            if (!clockShown) {
                BacklightControl.startLightTimeout();
                clockShown = true;
            } else {
                clockShown = false;
                BacklightControl.turnLightsOn();
            }
        }
    }

    public static void setSelection(int number) {
        // Negative numbers are clamped to 0.
        if (number < 0) {
            setSelection(0);
            return;
        }
        cursorIndex = number;
        // lastRow is the index of the last visible row: the number of rows minus 1, or the last
        // playlist index if that is smaller.
        int lastRow = SkinLoader.skinParams[27] - 1;
        if (MediaPlayerController.playlist.size() - 1 < lastRow)
            lastRow = MediaPlayerController.playlist.size() - 1;
        // If the playlist is shorter than the window, there is no scrolling and the cursor row
        // equals the index.
        if (lastRow < SkinLoader.skinParams[27] - 1) {
            topIndex = 0;
            scrollOffset = number;
            return;
        }
        // Near the end, the window is pinned so that its last row shows the last track. For
        // example, with 20 tracks and 8 rows (lastRow 7), number 17 exceeds 12, so topIndex is 12
        // and scrollOffset is 5.
        if (number > MediaPlayerController.playlist.size() - 1 - lastRow) {
            topIndex = MediaPlayerController.playlist.size() - 1 - lastRow;
            scrollOffset = number - topIndex;
            return;
        }
        // Otherwise the selected track moves to the top row.
        topIndex = number;
        scrollOffset = 0;
    }

    public static void openMenu() {
        new MainMenuScreen(player.playlistScreen);
        // Pausing stops this canvas's timer tasks from repainting and from running the idle check.
        setPaused(true);
    }

    public static void checkIdle() {
        if (!clockShown && !paused) {
            // After idleDelay seconds without a key, the backlight timeout starts and, with
            // idleClockOn, the clock screen comes up.
            if ((System.currentTimeMillis() - startTime)
                > (PlayerSettings.idleDelay * 1000L)) {
                BacklightControl.startLightTimeout();
                if (PlayerSettings.idleClockOn)
                    clockShown = true;
            }
        }
    }

    static void updateDisplay(PlaylistCanvas canvas) {
        // RepaintTask calls this on every tick before it repaints, so paint reads the advanced
        // frame and scroll state.
        AnimationIndicator.advanceFrame();
        TitleScroller.advanceScroll();
    }
}
