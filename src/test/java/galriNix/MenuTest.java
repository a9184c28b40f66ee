/*
 * Exercises each main-menu screen through its own commands: opening and backing out of all eight,
 * saving settings, editing the file-type lists, rebinding keys, switching language, the version
 * check and upgrade request, and the minimize row. Saved values are checked both in the static
 * fields the player uses and in the records read back with FileUtils.loadStrings. A few tests set
 * shared flags back at their end, because later tests in the class see the same static state.
 */
package galriNix;

import static org.junit.Assert.*;

import app.core.BacklightControl;
import app.core.FileUtils;
import app.core.KeyBindCanvas;
import app.core.KeyCodes;
import app.core.LangLoader;
import app.core.MediaTypes;
import app.core.PlayerSettings;
import app.io.AboutScreen;
import app.io.ExtensionListScreen;
import app.io.KeyBindings;
import app.io.LanguageScreen;
import app.io.MainMenuScreen;
import app.io.SettingsScreen;

import com.siemens.mp.game.Light;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends MidletHarness {
    /**
     * Opens the menu with the key at index 11 and returns the displayed list once the display has
     * caught up.
     */
    static Displayable menu() {
        press(key(11));
        assertNotNull(MainMenuScreen.instance);
        return current();
    }

    static void open(int row) throws Exception {
        menu();
        choose(row, MainMenuScreen.class, "selectCommand");
    }

    static String title() {
        return ((Screen) current()).getTitle();
    }

    @Test
    public void menuOpensEachScreenAndBackReturns() throws Exception {
        Displayable list = menu();
        assertEquals("Menu:", title());
        // Opening the menu sets the canvas's paused flag, and Back clears it.
        assertTrue(PlaylistCanvas.paused);
        act(MainMenuScreen.class, "backCommand");
        assertSame(canvas(), current());
        assertFalse(PlaylistCanvas.paused);
        // The canvas's menu command opens the same menu as the key.
        player.instance.commandAction((javax.microedition.lcdui.Command) field(player.class, "menuCommand"), canvas());
        assertEquals("Menu:", title());
        String[] titles = {"Playlists:", "Roots:", "Settings:", "File types:", "Keyboard:", "Skins:", "Language:", "About"};
        String[] backs = {"app.io.PlaylistListScreen", "app.io.FileBrowserScreen", "app.io.SettingsScreen", "app.io.ExtensionListScreen",
            "app.io.KeyBindings", "app.io.SkinPickerScreen", "app.io.LanguageScreen", "app.io.AboutScreen"};
        for (int row = 0; row < titles.length; row++) {
            list = current();
            choose(row, MainMenuScreen.class, "selectCommand");
            assertEquals(titles[row], title());
            act(Class.forName(backs[row]), "backCommand");
            // Row 1's Back closes the menu too, so the menu is reopened and that new list becomes
            // the one expected.
            if (row == 1) {
                // Back from the roots leaves the whole menu
                assertSame(canvas(), current());
                list = menu();
            }
            assertSame(list, current());
        }
    }

    @Test
    public void settingsSaveWritesSixValuesAndBackLeavesThem() throws Exception {
        open(2);
        ChoiceGroup options = (ChoiceGroup) field(SettingsScreen.class, "optionChoice");
        // Selecting only the first option and saving writes six values. The asserts tie the first
        // flag to videoFilesOn and an unset one to pauseInBackground.
        options.setSelectedFlags(new boolean[] {true, false, false});
        act(SettingsScreen.class, "saveCommand");
        assertEquals("[1, 0, 0, 10, 1, 10]", Arrays.asList(FileUtils.loadStrings("settings")).toString());
        assertTrue(PlayerSettings.videoFilesOn);
        assertFalse(PlayerSettings.pauseInBackground);
        open(2);
        ((ChoiceGroup) field(SettingsScreen.class, "optionChoice")).setSelectedFlags(new boolean[] {false, true, true});
        // Back discards the changed flags: video stays on and the idle clock stays off.
        act(SettingsScreen.class, "backCommand");
        assertTrue(PlayerSettings.videoFilesOn);
        assertFalse(PlayerSettings.idleClockOn);
        // Set back to true because the save above turned it off for the rest of this class's run.
        PlayerSettings.pauseInBackground = true;
    }

    @Test
    public void fileTypesAddRemoveAndSave() throws Exception {
        open(3);
        choose(0, ExtensionListScreen.class, "selectCommand");
        // Row 0 is the audio list, here with three types.
        assertEquals(3, ((List) current()).size());
        act(ExtensionListScreen.class, "addTypeCommand");
        ((TextBox) current()).setString("ogg");
        // The typed extension is stored upper-case, and removing row 0 then drops the first
        // default type.
        act(ExtensionListScreen.class, "confirmCommand");
        choose(0, ExtensionListScreen.class, "removeCommand");
        // Saving updates both the live array and the "isaudio" record, and returns to the menu.
        act(ExtensionListScreen.class, "saveAudioCommand");
        assertEquals("[M4A, AMR, OGG]", Arrays.asList(MediaTypes.audioExtensions).toString());
        assertEquals("[M4A, AMR, OGG]", Arrays.asList(FileUtils.loadStrings("isaudio")).toString());
        assertEquals("Menu:", title());
        choose(3, MainMenuScreen.class, "selectCommand");
        choose(1, ExtensionListScreen.class, "selectCommand");
        // Row 1 is the video list, and removing its row 2 leaves two types.
        choose(2, ExtensionListScreen.class, "removeCommand");
        act(ExtensionListScreen.class, "saveVideoCommand");
        assertEquals("[MP4, 3GP]", Arrays.asList(FileUtils.loadStrings("isvideo")).toString());
        assertEquals("[MP4, 3GP]", Arrays.asList(MediaTypes.videoExtensions).toString());
    }

    @Test
    public void keyboardEditResetDefaultsAndSave() throws Exception {
        open(4);
        // The list has 17 rows, with row 5 bound to 49 before editing.
        assertEquals(17, ((List) current()).size());
        choose(5, KeyBindings.class, "editCommand");
        KeyBindCanvas bind = (KeyBindCanvas) current();
        Method pressed = KeyBindCanvas.class.getDeclaredMethod("keyPressed", int.class);
        pressed.setAccessible(true);
        // A press alone leaves binding 5 at 49. Code 99 is taken once it is pressed and released,
        // which also returns to the list.
        pressed.invoke(bind, 42);
        assertEquals(49, KeyCodes.keyCodes[5]);
        pressed.invoke(bind, 99);
        Method released = KeyBindCanvas.class.getDeclaredMethod("keyReleased", int.class);
        released.setAccessible(true);
        released.invoke(bind, 99);
        assertSame(KeyBindings.keyList, current());
        assertEquals(99, KeyCodes.keyCodes[5]);
        assertEquals("Pause [99]", KeyBindings.keyList.getString(5));
        // Reset sets row 6's code to 0, which save writes as "0" beside row 5's "99".
        choose(6, KeyBindings.class, "resetCommand");
        assertEquals("Pause/resume [0]", KeyBindings.keyList.getString(6));
        act(KeyBindings.class, "saveCommand");
        assertEquals("99", FileUtils.loadStrings("keyboard")[5]);
        assertEquals("0", FileUtils.loadStrings("keyboard")[6]);
        choose(4, MainMenuScreen.class, "selectCommand");
        // Loading the defaults restores 49, and once saved the whole array equals
        // defaultKeyCodes().
        act(KeyBindings.class, "loadDefaultCommand");
        assertEquals("Pause [49]", KeyBindings.keyList.getString(5));
        act(KeyBindings.class, "saveCommand");
        assertEquals(Arrays.toString(KeyCodes.defaultKeyCodes()), Arrays.toString(KeyCodes.keyCodes));
        assertEquals("49", FileUtils.loadStrings("keyboard")[5]);
    }

    @Test
    public void languageReloadsStringsAndRebuildsTheMenu() throws Exception {
        open(6);
        assertEquals("English", ((List) current()).getString(0));
        // Overwrites a loaded string so that the reload caused by selecting English is visible.
        LangLoader.langStrings[0] = "changed";
        MainMenuScreen before = MainMenuScreen.instance;
        choose(0, LanguageScreen.class, "selectCommand");
        assertEquals("Menu", LangLoader.langStrings[0]);
        // Selecting a language builds a new menu instance and saves the name to the "langname"
        // record.
        assertNotSame(before, MainMenuScreen.instance);
        assertEquals("English", FileUtils.loadStrings("langname")[0]);
    }

    @Test
    public void aboutInfoReadsTheLatestVersionAndUpgradeAsksThePlatform() throws Exception {
        open(7);
        assertTrue(current() instanceof Form);
        // A local server on a free port answers "1.2.3" only for the version file's path and 404
        // otherwise. The proxy properties route the app's HTTP requests to it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "1.2.3".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/motowinamplast.txt") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            act(AboutScreen.class, "infoCommand");
            assertEquals("Latest version: 1.2.3\nYour version: 1.0.0", ((Alert) current()).getString());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the request fails and the alert shows null as the latest
        // version.
        act(AboutScreen.class, "infoCommand");
        assertEquals("Latest version: null\nYour version: 1.0.0", ((Alert) current()).getString());
        final String[] asked = new String[1];
        // Captures the text of the emulator's message for the platform request, polling for up to
        // 1 s in 20 ms steps.
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> asked[0] = text);
        act(AboutScreen.class, "upgradeCommand");
        for (int i = 0; i < 50 && asked[0] == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(asked[0], asked[0].endsWith("http://player.example/modules/zagruz/GalriNix/galriNix.jad"));
    }

    @Test
    public void minimizePausesAndStartTurnsTheBacklightOn() throws Exception {
        MediaPlayerController.resume();
        // Setting ericssonPlatform to 1 adds a tenth menu row. Row 8 is then minimize, which
        // pauses the player.
        player.ericssonPlatform = 1;
        menu();
        assertEquals(10, ((List) current()).size());
        choose(8, MainMenuScreen.class, "selectCommand");
        assertEquals(Player.PREFETCHED, state());
        MainMenuScreen.closeMenu();
        // With the light off and lightIdle cleared, startApp must switch the light on and set
        // lightIdle again.
        BacklightControl.lightIdle = false;
        Light.setLightOff();
        player.instance.startApp();
        assertTrue(Light.on);
        assertTrue(BacklightControl.lightIdle);
        // Set back to -1 so that later tests see the nine-row menu.
        player.ericssonPlatform = -1;
    }
}
