/*
 * Stand-in for a JSR-135 player of the phone's media engine: no sound or picture. It opens the
 * locator through the host's JSR-75 connection, takes the duration from the file size at a fixed
 * 128 kbit/s, advances media time with the clock while started and sends END_OF_MEDIA at the end.
 * Its controls keep volume and mute, answer "author" and "title" from an ID3v1 tag (null without
 * one), and keep the video display settings for video files.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class FilePlayer implements Player, VolumeControl, MetaDataControl, VideoControl {
    private static final long BYTES_PER_SECOND = 128000 / 8;

    private final Vector listeners = new Vector();
    private final long duration;
    private final String author;
    private final String title;
    private final boolean video;
    private int state = UNREALIZED;
    private long mediaTime = 0;
    private long startedAt;
    private Timer endTimer;
    private int level = 100;
    private boolean muted;
    private boolean visible;
    private int displayMode = -1;
    private int width;
    private int height;

    FilePlayer(String locator) throws IOException {
        FileConnection fc;
        try {
            fc = (FileConnection) Connector.open(locator, Connector.READ);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad locator: " + locator);
        }
        try {
            if (!fc.exists() || fc.isDirectory()) {
                throw new IOException("not found: " + locator);
            }
            long size = fc.fileSize();
            // Duration comes from the file size at the fixed 16000 bytes per second, not from
            // decoding the media as a JSR-135 player does: a 1600000-byte file gives 1600000 *
            // 1000000 / 16000 = 100000000 microseconds, which is 100 s.
            duration = size * 1000000L / BYTES_PER_SECOND;
            byte[] tag = new byte[128];
            boolean tagged = false;
            if (size >= 128) {
                InputStream in = fc.openInputStream();
                try {
                    long skip = size - 128;
                    while (skip > 0) {
                        skip -= in.skip(skip);
                    }
                    int got = 0;
                    while (got < 128) {
                        got += in.read(tag, got, 128 - got);
                    }
                } finally {
                    in.close();
                }
                tagged = tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G';
            }
            title = tagged ? field(tag, 3) : null;
            author = tagged ? field(tag, 33) : null;
        } finally {
            fc.close();
        }
        String lower = locator.toLowerCase();
        video = lower.endsWith(".3gp") || lower.endsWith(".mp4") || lower.endsWith(".avi");
    }

    private static String field(byte[] tag, int from) {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < from + 30 && tag[i] != 0; i++) {
            sb.append((char) (tag[i] & 0xff));
        }
        return sb.toString().trim();
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public synchronized void realize() {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            // A player stopped at the end of media starts again from the beginning.
            if (mediaTime >= duration) {
                mediaTime = 0;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            schedule();
        }
        send(PlayerListener.STARTED, new Long(mediaTime));
    }

    private void schedule() {
        endTimer = new Timer(true);
        endTimer.schedule(new TimerTask() {
            public void run() {
                endOfMedia();
            }
        }, Math.max(0, (duration - mediaTime) / 1000));
    }

    private void endOfMedia() {
        synchronized (this) {
            if (state != STARTED || endTimer == null) {
                return;
            }
            endTimer.cancel();
            endTimer = null;
            mediaTime = duration;
            state = PREFETCHED;
        }
        send(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    public void stop() {
        synchronized (this) {
            check();
            if (state != STARTED) {
                return;
            }
            mediaTime = getMediaTime();
            endTimer.cancel();
            endTimer = null;
            state = PREFETCHED;
        }
        send(PlayerListener.STOPPED, new Long(mediaTime));
    }

    public void deallocate() {
        check();
        stop();
        synchronized (this) {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }
    }

    public void close() {
        if (state == CLOSED) {
            return;
        }
        deallocate();
        state = CLOSED;
        send(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) {
        check();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        if (state == STARTED) {
            endTimer.cancel();
            startedAt = System.currentTimeMillis();
            schedule();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        // Media time runs with the system clock while started, because nothing is decoded, and it
        // stops at the duration.
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000L);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        // The content type follows only the file extension, and only these two types are ever
        // given.
        return video ? "video/mp4" : "audio/mpeg";
    }

    /**
     * The loop count is ignored here, so each start plays once; in JSR-135 it sets how many times
     * the media plays.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener l) {
        if (l != null) {
            listeners.addElement(l);
        }
    }

    public void removePlayerListener(PlayerListener l) {
        listeners.removeElement(l);
    }

    private void send(String event, Object data) {
        Object[] all = new Object[listeners.size()];
        listeners.copyInto(all);
        for (int i = 0; i < all.length; i++) {
            ((PlayerListener) all[i]).playerUpdate(this, event, data);
        }
    }

    public Control[] getControls() {
        return new Control[] {getControl("VolumeControl"), getControl("MetaDataControl"), getControl("VideoControl")};
    }

    public Control getControl(String type) {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("not realized");
        }
        String name = type.substring(type.lastIndexOf('.') + 1);
        if (name.equals("VolumeControl") || name.equals("MetaDataControl") || (name.equals("VideoControl") && video)) {
            return this;
        }
        return null;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
        return level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Keys other than author and title give null here, where JSR-135 throws
     * IllegalArgumentException for a key the control does not support.
     */
    public String getKeyValue(String key) {
        if (key.equals("author")) {
            return author;
        }
        if (key.equals("title")) {
            return title;
        }
        return null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        displayMode = mode;
        return null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Full-screen mode is ignored here, and nothing is drawn.
     */
    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
