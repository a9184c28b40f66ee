/*
 * Keeps one shared media player and a playlist of file paths in static state, and drives playback
 * through them. A track change goes through playTrack. It releases the old player and has
 * openMedia create, realize and prefetch a new one from a "file:/" URL, apply mute and volume, and
 * set TitleScroller.title from metadata or the file name; resume then starts it. playerUpdate
 * handles end-of-media and error events according to repeatMode. With shuffle on, the next track
 * comes from shuffleOrder, a permutation of playlist indices walked by shufflePos. collectMedia
 * builds track lists from folder trees, and the constructor loads stored settings.
 */
package galriNix;

import app.core.FileUtils;
import app.core.MediaTypes;
import app.core.PlayerSettings;
import app.core.TextUtil;
import app.fs.FileSystem;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class MediaPlayerController implements PlayerListener {

    /**
     * The current player, or null before the first open. stopAndRelease closes it without clearing
     * the field, so togglePlay and seek test for CLOSED as well as null.
     */
    public static Player mediaPlayer = null;
    /**
     * Track paths; currentIndex indexes into it, and each path is opened as "file:/" followed by
     * the path.
     */
    public static Vector playlist = new Vector();
    /**
     * Folder list that is filled only while collectMedia runs and then set back to null;
     * collectRecursive needs it to be non-null.
     */
    private static Vector collectedFiles = null;
    /**
     * Slot in shuffleOrder while shuffle is on; nextTrack and previousTrack set currentIndex to
     * shuffleOrder[shufflePos].
     */
    private static int shufflePos = 0;
    public static boolean muted = false;
    /**
     * Level given to each new player's VolumeControl; adjustVolume moves it by 10 and clamps it to
     * 0..100.
     */
    public static int volume;
    private static MetaDataControl metaData = null;
    private static String author;
    private static String songTitle;
    private static VolumeControl volumeControl = null;
    /**
     * 0 stops after the last track, 1 moves on with wrap-around, and 2 resumes the same player;
     * see playerUpdate.
     */
    public static int repeatMode;
    public static boolean shuffle;
    /**
     * A shuffled permutation of 0..count-1. buildShuffle rebuilds it on every playlist change so
     * that its length matches the playlist size.
     */
    private static int[] shuffleOrder;
    public static int currentIndex;
    public static int displayMode;
    /**
     * Set only for paths with a video extension, and cleared by stopAndRelease.
     */
    public static VideoControl videoControl = null;

    /**
     * Releases the current player so that only one is open, then makes the first open attempt; the
     * track ends up prefetched but not started.
     */
    private static void startPlayback(String s) {
        stopAndRelease();
        openMedia(s, 0);
    }

    // On failure the path is retried once with an extra leading '/'
    private static void openMedia(String path, int attempt) {
        try {
            mediaPlayer = Manager.createPlayer(new StringBuffer().append("file:/").append(path).toString());
            mediaPlayer.addPlayerListener(player.playerState);
            // Realize comes before any getControl call, because a player yields no controls while
            // it is unrealized.
            mediaPlayer.realize();

            // Only video files ask for a VideoControl; for audio the field keeps the null that
            // stopAndRelease set before the open.
            if(TextUtil.endsWithAny(path, MediaTypes.videoExtensions)) {
                videoControl = (VideoControl) mediaPlayer.getControl("VideoControl");
            }

            if(videoControl != null) {
                // Direct video draws onto the playlist canvas, and this must come before the
                // setVisible and size calls made after prefetch.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, player.playlistScreen);
            }

            volumeControl = (VolumeControl) mediaPlayer.getControl("VolumeControl");
            if(volumeControl != null) {
                // Mute is set before the level, so a muted state carries over to each new track.
                if(muted) volumeControl.setMute(true);
                volumeControl.setLevel(volume);
            }

            // Prefetching here lets resume start the player at once and makes the duration
            // available for the label.
            mediaPlayer.prefetch();

            String label = "";
            if(mediaPlayer != null || mediaPlayer.getState() != Player.UNREALIZED) {
                // The label is the formatted duration in parentheses, appended to the title below.
                label = new StringBuffer().append('(').append(TextUtil.formatTime(mediaPlayer.getDuration())).append(')').toString();
            }

            metaData = (MetaDataControl) mediaPlayer.getControl("MetaDataControl");
            if(metaData != null) {
                // The "author" and "title" keys go through decodeCp1251 before they are used in
                // the title.
                author = TextUtil.decodeCp1251(metaData.getKeyValue("author"));
                songTitle = TextUtil.decodeCp1251(metaData.getKeyValue("title"));
            } else {
                author = "unknown";
                songTitle = "unknown";
            }
            metaData = null;

            if(author.equals("") || author == null || songTitle.equals("") || songTitle == null) {
                // The fallback title is the file name without its folder or extension, so
                // "music/Song.mp3" becomes "Song" followed by a space and the label.
                TitleScroller.title = new StringBuffer().append(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'))).append(' ').append(label).toString();
            } else {
                // Produces the form "author - title (duration)".
                TitleScroller.title = new StringBuffer().append(author).append(" - ").append(songTitle).append(" ").append(label).toString();
            }

            if(videoControl != null) {
                videoControl.setVisible(true);
                videoControl.setDisplayFullScreen(false);
                // The video area fills the whole playlist screen.
                videoControl.setDisplaySize(player.playlistScreen.getWidth(), player.playlistScreen.getHeight());
            }
        } catch(IOException e) {
            // A player created before the failure is closed before the retry or the give-up.
            if(mediaPlayer != null) mediaPlayer.close();
            if(attempt == 0) {
                System.out.println(new StringBuffer().append("Error: ").append(path).append(e).toString());
                openMedia(new StringBuffer().append("/").append(path).toString(), 1);
                return;
            }
            System.out.println(new StringBuffer().append("Error: ").append(path).append(e).toString());
            // On the second failure the exception text becomes the title, and stopAndRelease
            // clears the controls.
            TitleScroller.title = new StringBuffer().append("").append(e).toString();
            stopAndRelease();
        } catch(MediaException e) {
            // A player created before the failure is closed before the retry or the give-up.
            if(mediaPlayer != null) mediaPlayer.close();
            if(attempt == 0) {
                System.out.println(new StringBuffer().append("Error: ").append(path).append(e).toString());
                openMedia(new StringBuffer().append("/").append(path).toString(), 1);
                return;
            }
            System.out.println(new StringBuffer().append("Error: ").append(path).append(e).toString());
            TitleScroller.title = new StringBuffer().append("").append(e).toString();
            stopAndRelease();
        }
    }

    /**
     * Replaces the playlist, resets the selection and the shuffle position, and opens the first
     * track, which under shuffle is shuffleOrder[0]; it is prefetched but not started. With an
     * empty list nothing is opened and the current player is left as it is.
     */
    public static void setPlaylist(Vector tracks) {
        playlist = tracks;
        shufflePos = 0;
        PlaylistCanvas.setSelection(0);
        buildShuffle(playlist.size());
        if(playlist.size() > 0) {
            if(shuffle) {
                currentIndex = shuffleOrder[shufflePos];
            } else {
                currentIndex = shufflePos;
            }
            startPlayback((String) playlist.elementAt(currentIndex));
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // Only end-of-media and error events act here, and both count as the track having
        // finished.
        if(event == END_OF_MEDIA || event == ERROR) {
            if(repeatMode == 0) {
                boolean atEnd;
                if(shuffle) {
                    // Under shuffle the end is the last slot of shuffleOrder, not the last
                    // playlist index; with 5 tracks that is shufflePos 4.
                    atEnd = shufflePos == playlist.size() - 1;
                } else {
                    atEnd = currentIndex == playlist.size() - 1;
                }
                if(atEnd) {
                    // With repeatMode 0, the last track stops and its player is released instead
                    // of wrapping to the start.
                    stopAndRelease();
                    return;
                }
                nextTrack();
                return;
            }
            if(repeatMode == 1) {
                nextTrack();
            }
            if(repeatMode == 2) {
                // Repeat-one restarts the same player rather than reopening the file.
                resume();
            }
        }
    }

    /**
     * Drops both controls, then stops, deallocates and closes the player only when it is realized,
     * prefetched or started; an unrealized or already closed player is left alone. mediaPlayer
     * keeps the closed instance, which togglePlay detects as CLOSED.
     */
    public static void stopAndRelease() {
        if(volumeControl != null) {
            volumeControl = null;
        }
        if(videoControl != null) {
            videoControl = null;
        }

        if(mediaPlayer == null) return;
        int state = mediaPlayer.getState();
        if(state != Player.STARTED && state != Player.PREFETCHED && state != Player.REALIZED) return;

        // Each step has its own try, so a failure still lets the later steps run.
        try {
            mediaPlayer.stop();
        } catch(MediaException e) {
            System.out.println(new StringBuffer().append("Error: ").append(e).toString());
        }
        try {
            mediaPlayer.deallocate();
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("Error: ").append(e).toString());
        }
        try {
            mediaPlayer.close();
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("Error: ").append(e).toString());
        }
    }

    /**
     * Gathers each given path plus every nested folder, then keeps the files directly inside each
     * one. With videoFilesOn, any known media extension counts; otherwise only audio extensions
     * count.
     */
    public static Vector collectMedia(String[] paths) {
        Vector collected = new Vector();
        collectedFiles = new Vector();
        int i = 0;
        while(i < paths.length) {
            // Each given path is itself treated as a folder and listed, and its nested folders
            // follow it depth-first.
            collectedFiles.addElement(paths[i]);
            collectRecursive(paths[i]);
            i++;
        }

        // The folders are copied out and the scratch list is released before the file pass.
        String[] resolved = TextUtil.toStringArray(collectedFiles);
        collectedFiles = null;
        String[] allowedExtensions;
        if(!PlayerSettings.videoFilesOn) {
            allowedExtensions = MediaTypes.audioExtensions;
        } else {
            allowedExtensions = MediaTypes.allExtensions();
        }

        i = 0;
        while(i < resolved.length) {
            // Each folder is listed a second time, now for files, and matches are added folder by
            // folder in the order the folders were found.
            String[] children = TextUtil.toStringArray(new FileSystem(resolved[i]).listFiles(true));
            int j = 0;
            while(j < children.length) {
                if(TextUtil.endsWithAny(children[j], allowedExtensions)) {
                    collected.addElement(children[j]);
                }
                j++;
            }
            i++;
        }
        return collected;
    }

    /**
     * Single-path form of collectMedia with the same two passes: gather the folder tree, then keep
     * matching files directly inside each folder.
     */
    public static Vector collectMedia(String path) {
        Vector collected = new Vector();
        collectedFiles = new Vector();
        collectedFiles.addElement(path);
        collectRecursive(path);

        String[] resolved = TextUtil.toStringArray(collectedFiles);
        collectedFiles = null;
        String[] allowedExtensions;
        if(!PlayerSettings.videoFilesOn) {
            allowedExtensions = MediaTypes.audioExtensions;
        } else {
            allowedExtensions = MediaTypes.allExtensions();
        }

        int i = 0;
        while(i < resolved.length) {
            String[] children = TextUtil.toStringArray(new FileSystem(resolved[i]).listFiles(true));
            int j = 0;
            while(j < children.length) {
                if(TextUtil.endsWithAny(children[j], allowedExtensions)) {
                    collected.addElement(children[j]);
                }
                j++;
            }
            i++;
        }
        return collected;
    }

    /**
     * Depth-first walk in which any entry ending in '/' counts as a folder and is recorded before
     * its own subfolders are visited. For a/ holding b/ and c/, with b/ holding d/ and listed in
     * that order, the order after a/ is b/, d/, c/.
     */
    private static void collectRecursive(String path) {
        String[] children = TextUtil.toStringArray(new FileSystem(path).listFiles(true));
        int i = 0;
        while(i < children.length) {
            if(children[i].endsWith("/")) {
                collectedFiles.addElement(children[i]);
                collectRecursive(children[i]);
            }
            i++;
        }
    }

    /**
     * A PREFETCHED player is started directly, and a REALIZED player is prefetched
     * first. In any other state nothing happens.
     */
    public static void resume() {
        if(mediaPlayer != null) {
            int state = mediaPlayer.getState();
            if(state == Player.PREFETCHED) {
                try {
                    mediaPlayer.start();
                    return;
                } catch(MediaException e) {
                    TitleScroller.title = new StringBuffer().append("").append(e).toString();
                    return;
                }
            }
            if(state == Player.REALIZED) {
                try {
                    // A REALIZED player is prefetched in the same try, so a failure in either step
                    // puts the exception text in the title.
                    mediaPlayer.prefetch();
                    mediaPlayer.start();
                    return;
                } catch(MediaException e) {
                    TitleScroller.title = new StringBuffer().append("").append(e).toString();
                }
            }
        }
    }

    /**
     * Pauses a started player and otherwise calls resume, which does nothing for a closed player;
     * togglePlay is the variant that reopens one.
     */
    public static void togglePause() {
        if(mediaPlayer != null && mediaPlayer.getState() == Player.STARTED) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * stop leaves the player PREFETCHED at its current media time, so resume continues from there;
     * a failing stop is ignored.
     */
    public static void pause() {
        if(mediaPlayer != null && mediaPlayer.getState() == Player.STARTED) {
            try {
                mediaPlayer.stop();
            } catch(MediaException e) {}
        }
    }

    public static void togglePlay() {
        // Nothing has been opened yet, for example with an empty playlist.
        if(mediaPlayer == null) return;
        if(mediaPlayer.getState() == Player.STARTED) {
            pause();
            return;
        }
        int state = mediaPlayer.getState();
        // A closed player is reopened rather than resumed.
        if(state == Player.CLOSED) {
            playCurrent();
            return;
        }
        resume();
    }

    /**
     * Reopens the track at currentIndex and starts it; currentIndex must be a valid playlist
     * index.
     */
    public static void playCurrent() {
        playTrack((String) playlist.elementAt(currentIndex));
        resume();
    }

    /**
     * Opens and prefetches the path without starting it, and restarts the title scroll from the
     * left for the new title.
     */
    public static void playTrack(String path) {
        stopAndRelease();
        startPlayback(path);
        TitleScroller.resetScroll();
    }

    /**
     * playTrack followed by resume, so playback begins at once.
     */
    public static void playTrackNow(String path) {
        playTrack(path);
        resume();
    }

    /**
     * The flag flips even when there is no player, and openMedia applies it to the next track;
     * setMute runs only when the player's state differs.
     */
    public static void toggleMute() {
        muted = !muted;
        if(volumeControl == null) return;
        if(volumeControl.isMuted() == muted) return;
        volumeControl.setMute(muted);
    }

    /**
     * '-' and '+' move the level by 10 within 0..100, so 95 with '+' gives 100 and 5 with '-'
     * gives 0. Any other character keeps the level but still shows it.
     */
    public static void adjustVolume(char direction) {
        if(direction == '-') {
            volume -= 10;
            if(volume < 0) {
                volume = 0;
            }
        }
        if(direction == '+') {
            volume += 10;
            if(volume > 100) {
                volume = 100;
            }
        }
        if(volumeControl != null) {
            volumeControl.setLevel(volume);
        }
        // The track title is saved only on the first message, so repeated presses do not overwrite
        // savedTitle with a volume text.
        if(!TitleScroller.titleSaved) {
            TitleScroller.savedTitle = TitleScroller.title;
            TitleScroller.titleSaved = true;
        }
        TitleScroller.title = new StringBuffer().append("volume:").append(volume).append("%").toString();
    }

    /**
     * Jumps by PlayerSettings.seekStep percent of the duration, clamped to 0..duration, with
     * playback paused. The title shows the position as a percentage; for example, a target of 30 s
     * in a 120 s track shows "seek:25%".
     */
    public static void seek(char direction) {
        String previousTitle = TitleScroller.title;
        // Without an open player, the title is saved if it is not saved yet but otherwise left
        // unchanged.
        if(mediaPlayer == null || mediaPlayer.getState() == Player.CLOSED) {
            if(!TitleScroller.titleSaved) {
                TitleScroller.savedTitle = TitleScroller.title;
                TitleScroller.titleSaved = true;
            }
            TitleScroller.title = previousTitle;
            return;
        }

        // Playback is paused first and stays paused after the jump.
        pause();
        try {
            long position = mediaPlayer.getMediaTime();
            long duration = mediaPlayer.getDuration();

            long target = position;
            // A position or duration of -1 leaves the player where it is and the title as it was.
            if(position != -1L && duration != -1L) {
                if(direction == '+') {
                    position += FileUtils.percentOf(PlayerSettings.seekStep, duration);
                    target = position;
                    // Targets past the end clamp to the duration: 110 s plus a 12 s step in a 120
                    // s track gives 120 s, shown as seek:100%.
                    if(position >= duration) {
                        target = duration;
                    }
                }
                if(direction == '-') {
                    position -= FileUtils.percentOf(PlayerSettings.seekStep, duration);
                    target = position;
                    // Targets at or below zero clamp to 0, shown as seek:0%.
                    if(position <= 0L) {
                        target = 0L;
                    }
                }
                mediaPlayer.setMediaTime(target);
                // Integer division truncates, so 45 s of 120 s gives 4500 / 120 = 37.
                previousTitle = new StringBuffer().append("seek:").append(target * 100L / duration).append("%").toString();
            }
        } catch(Exception e) {
            // A failure from the player is only printed, and the title then shows the text it had
            // before.
            System.out.println(new StringBuffer().append("Error: ").append(e).toString());
        }

        if(!TitleScroller.titleSaved) {
            TitleScroller.savedTitle = TitleScroller.title;
            TitleScroller.titleSaved = true;
        }
        TitleScroller.title = previousTitle;
    }

    /**
     * Steps back one track with wrap-around and starts it. Without shuffle, a single-track list
     * keeps its index. With shuffle, shufflePos moves back, skips a slot holding the current track
     * and wraps to the last slot; for example, the order {2,0,1} at slot 0 goes to slot 2 and
     * track 1.
     */
    public static void previousTrack() {
        if(playlist == null) return;

        if(!shuffle) {
            if(playlist.size() > 1) {
                currentIndex--;
            }
            if(currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
        } else {
            shufflePos--;
            // The >= 0 test keeps shuffleOrder from being read at -1 before the wrap below.
            if(shufflePos >= 0 && shuffleOrder[shufflePos] == currentIndex) {
                shufflePos--;
            }
            if(shufflePos < 0) {
                shufflePos = playlist.size() - 1;
            }
            currentIndex = shuffleOrder[shufflePos];
        }

        playTrack((String) playlist.elementAt(currentIndex));
        resume();
    }

    /**
     * Advances one track with wrap-around and starts it; a list of at most one track just replays
     * the current one.
     */
    public static void nextTrack() {
        if(playlist == null || playlist.size() <= 1) {
            playCurrent();
            return;
        }
        if(!shuffle) {
            if(playlist.size() > 1) {
                currentIndex++;
            }
            if(currentIndex > playlist.size() - 1) {
                currentIndex = 0;
            }
        } else {
            if(playlist.size() > 1) {
                shufflePos++;
            }
            // A slot holding the track already playing is skipped, so the same track does not play
            // twice in a row.
            if(shufflePos <= playlist.size() - 1 && currentIndex == shuffleOrder[shufflePos]) {
                shufflePos++;
            }
            // Past the last slot, for example 3 tracks moving from slot 2 to 3, the walk restarts
            // at slot 0 with a new order.
            if(shufflePos > playlist.size() - 1) {
                shufflePos = 0;
                // Reshuffle until the new order does not start with the current track
                do {
                    // The list has at least two tracks here, so an order that does not start with
                    // the current track exists.
                    FileUtils.shuffle(shuffleOrder);
                } while(currentIndex == shuffleOrder[shufflePos]);
            }
            currentIndex = shuffleOrder[shufflePos];
        }

        playTrack((String) playlist.elementAt(currentIndex));
        resume();
    }

    /**
     * Fills 0..count-1 in order and then shuffles it; count 0 gives an empty array. shufflePos is
     * not reset, so after an append the same slot points into a new order while currentIndex
     * stays.
     */
    public static void buildShuffle(int count) {
        if(shuffleOrder != null) {
            shuffleOrder = null;
        }
        shuffleOrder = new int[count];
        int i = 0;
        while(i < count) {
            shuffleOrder[i] = i;
            i++;
        }
        FileUtils.shuffle(shuffleOrder);
    }

    /**
     * Appends every track in order and rebuilds the shuffle order once for the new size; playback
     * is not touched.
     */
    public static void appendTracks(Vector tracks) {
        int i = 0;
        while(i < tracks.size()) {
            playlist.addElement(tracks.elementAt(i));
            i++;
        }
        buildShuffle(playlist.size());
    }

    /**
     * Adds one track and rebuilds the shuffle order.
     */
    public static void addTrack(String s) {
        playlist.addElement(s);
        buildShuffle(playlist.size());
    }

    // Stored settings: repeat mode, shuffle flag, volume, display mode
    public MediaPlayerController() {
        String[] raw = FileUtils.loadStrings("rsve");
        String[] parsed;
        // Fewer than four stored values fall back to repeat mode 1, shuffle on, volume 100 and
        // display mode 1.
        if(raw == null || raw.length < 4) {
            parsed = new String[]{"1", "1", "100", "1"};
        } else {
            parsed = raw;
        }
        repeatMode = Integer.parseInt(parsed[0]);
        // Shuffle is on only for the exact string "1".
        shuffle = parsed[1].equals("1");
        volume = Integer.parseInt(parsed[2]);
        displayMode = Integer.parseInt(parsed[3]);
    }
}
