package galriNix;

import app.core.KeyCodes;
import app.io.MainMenuScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in-process in MicroEmulator, as the README's start does, over a file system
 * folder made for the test class, and drives it through its own handlers.
 */
public class MidletHarness {
    /**
     * The emulator's "e" file system root. It is null until start has run.
     */
    public static File root;

    /** One start per test class: surefire gives each class its own JVM. */
    @BeforeClass
    public static synchronized void start() throws Exception {
        // Starts the MIDlet once per JVM. Later calls return at once.
        if (root != null) {
            return;
        }
        // nanoTime gives each run a fresh home, so files from earlier runs never show up.
        File home = new File("target/test-home/" + System.nanoTime()).getAbsoluteFile();
        root = new File(home, ".microemulator/filesystem/e");
        // The "c" root exists but stays empty.
        new File(home, ".microemulator/filesystem/c").mkdirs();
        // 16000 bytes are one second at the stand-in's 128 kbit/s
        track("music/a.mp3", 16000000, null, null);
        track("music/b.mp3", 16000000, "Band", "Song B");
        track("music/c.mp3", 16000000, null, null);
        track("music/sub/d.mp3", 16000000, null, null);
        // At 8,000 bytes these tracks last half a second, so end of media comes quickly.
        track("short/x.mp3", 8000, null, null);
        track("short/y.mp3", 8000, null, null);
        // The saved playlist that the start loads.
        write("galriNix.mWpl", "/e/music/a.mp3\n/e/music/b.mp3\n/e/music/c.mp3\n");
        // Must be set before the emulator starts, because its file system lies under home's
        // .microemulator folder.
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            "--propertiesjad", "galriNix.jad", "galriNix.player"});
        // Waits up to 10 s for the canvas to be shown. A timeout does not fail here.
        for (int i = 0; i < 100 && !(player.playlistScreen != null && player.display.getCurrent() == player.playlistScreen); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Closes a menu left open, so the next test starts on the canvas.
     */
    @After
    public void closeMenu() {
        if (MainMenuScreen.instance != null) {
            MainMenuScreen.closeMenu();
        }
    }

    public static File file(String name) {
        return new File(root, name);
    }

    public static void write(String name, String text) throws IOException {
        // ISO-8859-1 writes one byte per char.
        write(name, text.getBytes("ISO-8859-1"));
    }

    public static void write(String name, byte[] data) throws IOException {
        File f = file(name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    public static byte[] resource(String name) throws IOException {
        InputStream in = MidletHarness.class.getResourceAsStream(name);
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        return data;
    }

    /** A silent file of the given size, ending in an ID3v1 tag when a title is given. */
    static void track(String name, long size, String author, String title) throws IOException {
        File f = file(name);
        f.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(size);
        if (title != null) {
            byte[] tag = new byte[128];
            System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
            System.arraycopy(title.getBytes(), 0, tag, 3, title.length());
            System.arraycopy(author.getBytes(), 0, tag, 33, author.length());
            // The tag fills the last 128 bytes of the file.
            raf.seek(size - 128);
            raf.write(tag);
        }
        raf.close();
    }

    /**
     * This is the code currently bound to the slot, so a test that rebinds a slot also changes
     * what later presses send.
     */
    public static int key(int index) {
        return KeyCodes.keyCodes[index];
    }

    public static PlaylistCanvas canvas() {
        return player.playlistScreen;
    }

    /** A short press as KeyRepeatCanvas reports it: the press, then the release. */
    public static void press(int code) {
        // Calls the handlers directly, without KeyRepeatCanvas's timing.
        canvas().onShortPress(code);
        canvas().onRelease(code);
    }

    /** A long hold: the hold timer's long press, then the release. */
    public static void hold(int code) {
        canvas().onLongPress(code);
        canvas().onRelease(code);
    }

    /** A held key as the platform repeats it, then the release. */
    public static void repeat(int code) {
        canvas().onRepeat(code);
        canvas().onRelease(code);
    }

    /** The current screen once the display has shown what was asked for before. */
    public static Displayable current() {
        // callSerially runs after the display's pending work, so once it has run, getCurrent
        // reflects earlier setCurrent calls. The wait gives up after 5 s.
        final CountDownLatch shown = new CountDownLatch(1);
        player.display.callSerially(new Runnable() {
            public void run() {
                shown.countDown();
            }
        });
        try {
            shown.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return player.display.getCurrent();
    }

    public static Object field(Class owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // Passing null to get reads static fields only.
        return f.get(null);
    }

    /** Runs a screen's own command, held in its static field, through the current screen's listener. */
    public static void act(Class screen, String commandField) throws Exception {
        // An alert is dismissed first so the command reaches the listener of the screen under it.
        Displayable d = dismiss();
        listener(d).commandAction((Command) field(screen, commandField), d);
    }

    static CommandListener listener(Displayable d) throws Exception {
        // Reads the private listener field of the emulator's Displayable.
        Field f = Displayable.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (CommandListener) f.get(d);
    }

    /** Dismisses an alert on top, as its Done command does, and gives the screen under it. */
    public static Displayable dismiss() throws Exception {
        Displayable d = current();
        if (d instanceof Alert) {
            listener(d).commandAction(Alert.DISMISS_COMMAND, d);
            d = current();
        }
        return d;
    }

    /** Selects a row of the current list and runs the screen's command. */
    public static void choose(int row, Class screen, String commandField) throws Exception {
        ((List) dismiss()).setSelectedIndex(row, true);
        act(screen, commandField);
    }

    public static int indexOf(String text) throws Exception {
        List list = (List) dismiss();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                return i;
            }
        }
        // -1 when no row matches.
        return -1;
    }

    public static void setPlaylist(String... paths) {
        java.util.Vector v = new java.util.Vector();
        for (int i = 0; i < paths.length; i++) {
            v.addElement(paths[i]);
        }
        // Goes through the controller, which opens a track from the new list. For a missing file,
        // the error shows in the title.
        MediaPlayerController.setPlaylist(v);
    }

    public static int state() {
        return MediaPlayerController.mediaPlayer.getState();
    }
}
