/*
 * Builds and runs the player's main menu, a List whose entries open the playlist, file browser,
 * settings, extension, key, skin, language and about screens, followed by minimize and exit.
 * commandAction maps the selected index to the screen to open and passes the menu List so that
 * screen can come back to it. closeMenu is public and static: it tears the menu down, unpauses
 * PlaylistCanvas and shows the screen that opened the menu, and other screens call it to leave the
 * menu entirely.
 */
package app.io;

import app.core.ImageUtil;
import app.core.LangLoader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import galriNix.PlaylistCanvas;
import galriNix.player;

public final class MainMenuScreen implements CommandListener {
    // PRIVATE:
    public static MainMenuScreen instance = null;
    private static Displayable previousScreen = null;
    private static List menuList = null;
    private static Command backCommand = null;
    private static Command selectCommand = null;
    private static Image[] menuIcons = null;


    public MainMenuScreen(Displayable previousScreen) {
        instance = this;
        MainMenuScreen.previousScreen = previousScreen;
        // All ten icons are loaded even when the minimize entry is left out.
        menuIcons = new Image[10];
        menuIcons[0] = ImageUtil.loadImage("/icon/playlist.png");
        menuIcons[1] = ImageUtil.loadImage("/icon/drive.png");
        menuIcons[2] = ImageUtil.loadImage("/icon/settings.png");
        menuIcons[3] = ImageUtil.loadImage("/icon/audiofile.png");
        menuIcons[4] = ImageUtil.loadImage("/icon/control.png");
        menuIcons[5] = ImageUtil.loadImage("/icon/skin.png");
        menuIcons[6] = ImageUtil.loadImage("/icon/language.png");
        menuIcons[7] = ImageUtil.loadImage("/icon/about.png");
        menuIcons[8] = ImageUtil.loadImage("/icon/minimize.png");
        menuIcons[9] = ImageUtil.loadImage("/icon/exit.png");
        menuList = new List((LangLoader.langStrings[0]+":"), List.IMPLICIT);
        menuList.append(LangLoader.langStrings[4], menuIcons[0]);
        menuList.append(LangLoader.langStrings[6], menuIcons[1]);
        menuList.append(LangLoader.langStrings[7], menuIcons[2]);
        menuList.append(LangLoader.langStrings[3], menuIcons[3]);
        menuList.append(LangLoader.langStrings[8], menuIcons[4]);
        menuList.append(LangLoader.langStrings[9], menuIcons[5]);
        menuList.append(LangLoader.langStrings[18], menuIcons[6]);
        menuList.append(LangLoader.langStrings[10], menuIcons[7]);
        // The minimize entry is added only when player.ericssonPlatform is not -1, giving 10
        // entries; otherwise there are 9 and exit sits at index 8.
        if (player.ericssonPlatform != -1)
            menuList.append(LangLoader.langStrings[12], menuIcons[8]);
        menuList.append(LangLoader.langStrings[13], menuIcons[9]);
        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        menuList.addCommand(backCommand);
        selectCommand = new Command(LangLoader.langStrings[2], Command.SCREEN, 1);
        menuList.addCommand(selectCommand);
        menuList.setSelectCommand(selectCommand);
        menuList.setCommandListener(this);
        player.display.setCurrent(menuList);
    }


    public final void commandAction(Command command, Displayable state) {
        if (command == backCommand) {
            closeMenu();
        }
        if (command == selectCommand) {
            // Indices 0 to 7 are fixed; every opened screen except FileBrowserScreen gets menuList
            // as the screen to go back to.
            switch (menuList.getSelectedIndex()) {
                case 0: new PlaylistListScreen(menuList);break;
                case 1: new FileBrowserScreen();break;
                case 2: new SettingsScreen(menuList);break;
                case 3: new ExtensionListScreen(menuList);break;
                case 4: new KeyBindings(menuList);break;
                case 5: new SkinPickerScreen(menuList);break;
                case 6: new LanguageScreen(menuList);break;
                case 7: new AboutScreen(menuList);break;
                // without the minimize entry, index 8 is the exit entry
                case 8: if (menuList.size() > 9) { player.suspendPlayer(); break; }
                case 9: player.exitApp();
            }
        }
    }


    public static void closeMenu() {
        // The pause on PlaylistCanvas is cleared whichever screen calls closeMenu.
        PlaylistCanvas.setPaused(false);
        player.display.setCurrent(previousScreen);
        // Clearing the statics releases the list and icons; a new MainMenuScreen rebuilds them.
        instance = null;
        previousScreen = null;
        menuList = null;
        backCommand = null;
        selectCommand = null;
        menuIcons = null;
    }


}
