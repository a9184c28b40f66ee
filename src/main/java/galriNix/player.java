/*
 * MIDlet entry point for a media player. The constructor probes which optional file and backlight
 * APIs exist by looking up their classes, and records a code for each in static fields. It then
 * shows a splash screen and builds the loaders in a fixed order, reporting progress 1 to 5 of 6.
 * The first startApp call builds the playlist canvas, attaches the menu command, finishes the
 * progress and drops the splash; later calls only restore the backlight. destroyApp saves playback
 * settings and the playlist, and the static instance lets other code exit or suspend the app.
 */
package galriNix;

import app.core.BacklightControl;
import app.core.FileUtils;
import app.core.KeyCodes;
import app.core.LangLoader;
import app.core.MediaTypes;
import app.core.PlayerSettings;
import app.core.SkinLoader;
import app.core.SplashScreen;
import app.core.TextUtil;
import app.io.MainMenuScreen;
import app.io.PlaylistListScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * A single MIDlet whose static fields are shared across the app and set by the constructor and by
 * the first startApp.
 */
public class player extends MIDlet implements CommandListener {

    public static Display display = null;
    public static String appVersion;
    public static player instance = null;
    /**
     * -1 means no API matched; otherwise 0 to 3 gives the first class found, in the probe order
     * below.
     */
    public static byte fileApiType = -1;
    /**
     * Stays -1 when none of the probes below succeeds.
     */
    public static byte lightType = -1;
    public static byte keyboardType = -1;
    private static SplashScreen loadScreen = null;
    public static PlaylistCanvas playlistScreen = null;
    public static MediaPlayerController playerState = null;
    public static SkinLoader skin = null;
    private static Command menuCommand = null;
    /**
     * Set to 1 only when the platform property contains the checked substring, ignoring case;
     * otherwise it stays -1.
     */
    public static byte ericssonPlatform = -1;

    public player() {
        instance = this;

        // Detect which vendor file API is available
        if (hasClass("javax.microedition.io.file.FileConnection")) {
            // The first match wins, so the standard API is preferred when several are present.
            fileApiType = 0;
        } else if (hasClass("com.siemens.mp.io.file.FileConnection")) {
            fileApiType = 1;
        } else if (hasClass("com.motorola.io.FileConnection")) {
            fileApiType = 2;
        } else if (hasClass("com.motorola.io.file.FileConnection")) {
            fileApiType = 3;
        } else {
            instance.destroyApp(false);
        }

        // Detect which vendor backlight API is available
        if (hasClass("com.siemens.mp.game.Light")) {
            lightType = 0;
        } else if (hasClass("com.nokia.mid.ui.DeviceControl")) {
            lightType = 1;
        } else if (hasClass("com.motorola.multimedia.Lighting")) {
            lightType = 2;
        } else if (hasClass("com.samsung.util.LCDLight")) {
            lightType = 3;
        } else if (hasClass("mmpp.media.BackLight")) {
            lightType = 4;
        } else if (System.getProperty("microedition.profiles").indexOf("2.0") > 0) {
            lightType = 5;
        }

        String platformStr;
        // The property is checked for null before toLowerCase is called on it.
        if(((platformStr = System.getProperty("microedition.platform")) != null) && (platformStr.toLowerCase().indexOf("ericsson") != -1)) {
            ericssonPlatform = 1;
        }

        appVersion = this.getAppProperty("MIDlet-Version");
        display = Display.getDisplay(this);

        // The splash is made current before the loaders run, so the progress updates can be seen.
        loadScreen = new SplashScreen();
        display.setCurrent(loadScreen);
        
        System.out.println("State: load skin...");
        skin = new SkinLoader();
        loadScreen.setProgress(1, 6);
        
        System.out.println("State: load keyboard...");
        // Built only for their side effects; the language must be loaded before startApp reads
        // LangLoader.langStrings[0].
        new KeyCodes();

        System.out.println("State: load language...");
        new LangLoader();
        loadScreen.setProgress(2, 6);
        
        System.out.println("State: load types...");
        new MediaTypes();
        loadScreen.setProgress(3, 6);
        
        System.out.println("State: load settings...");
        new PlayerSettings();
        loadScreen.setProgress(4, 6);
        
        System.out.println("State: load PS...");
        playerState = new MediaPlayerController();
        loadScreen.setProgress(5, 6);
    }

    public void startApp() {
        // startApp runs on first launch and on each resume; the null check tells the first launch
        // apart.
        if(playlistScreen == null) {
            System.out.println("State: load PC...");
            playlistScreen = new PlaylistCanvas();
            menuCommand = new Command(LangLoader.langStrings[0], Command.SCREEN, 0);
            playlistScreen.addCommand(menuCommand);
            playlistScreen.setCommandListener(this);
            loadScreen.setProgress(6, 6);
            
            System.out.println("State: load - complete");
            
            display.setCurrent(playlistScreen);
            // The splash is reset and released only after the canvas has become current.
            SplashScreen.resetSplash();
            loadScreen = null;
        } else if(!PlaylistCanvas.paused && !BacklightControl.lightIdle){
            BacklightControl.lightIdle = true;
            BacklightControl.turnONBacklight();
        }
        // An open main menu is closed on every start or resume.
        if(MainMenuScreen.instance != null) {
            MainMenuScreen.closeMenu();
        }
    }
    
    public void pauseApp() {
        if(PlayerSettings.pauseInBackground) {
            MediaPlayerController.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        String[] configs = new String[4];
        // Four entries in a fixed order: repeat mode, shuffle, volume and display mode.
        configs[0] = "" + MediaPlayerController.repeatMode;
        configs[1] = TextUtil.booleanToString(MediaPlayerController.shuffle);
        configs[2] = "" + MediaPlayerController.volume;
        configs[3] = "" + MediaPlayerController.displayMode;
        FileUtils.saveStrings(configs, "rsve");
        // The playlist is exported only when one exists.
        if (MediaPlayerController.playlist != null) {
            PlaylistListScreen.exportPlaylist(FileUtils.getLastRoot(999) + "galriNix.mWpl");
        }
        // Called last, so the settings and playlist are written before the MIDlet ends.
        this.notifyDestroyed();
    }

    /**
     * The menu command opens the main menu, but not while the clock screen is shown.
     */
    public void commandAction(Command cmd, Displayable dis) {
        if(cmd == menuCommand) {
            if(!PlaylistCanvas.clockShown) {
                PlaylistCanvas.openMenu();
            }
        }
    }

    public static void exitApp() {
        // Goes through destroyApp so that settings are saved on a user exit as well.
        instance.destroyApp(false);
    }

    public static void suspendPlayer() {
        // Under MIDP, notifyPaused does not trigger pauseApp, so pauseApp is called here first.
        instance.pauseApp();
        instance.notifyPaused();
    }
    
    /**
     * Any exception from Class.forName gives false.
     */
    private static boolean hasClass(String className) {
        boolean currentState = true;
        try {
            Class.forName(className);
        } catch (Exception e) {
            currentState = false;
        }
        return currentState;
    }
}
