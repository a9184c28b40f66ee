/*
 * Lists the languages named one per line in the bundled /lang/lang.txt, each with a flag image of
 * the same name, and applies the chosen one. Selecting loads /lang/<name>.lang, stores the name
 * under "langname", and opens a new MainMenuScreen with the playlist screen as its argument. Back
 * returns to the saved previous screen instead. Both paths clear the static fields through
 * closeScreen.
 */
package app.io;

import app.core.FileUtils;
import app.core.ImageUtil;
import app.core.LangLoader;
import app.core.TextUtil;
import app.fs.FileSystem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import galriNix.player;

public final class LanguageScreen implements CommandListener {
    private static Displayable previousDisplay = null; // предыд. экран
    private static List languageList = null;
    private static Command backCommand = null;
    private static Command selectCommand = null;

    LanguageScreen(final Displayable displayable) {
        previousDisplay = displayable;

        FileSystem filesystem = new FileSystem("/lang/lang.txt");
       	byte[] langstxt = filesystem.readResource();
        
        Vector menuVect = TextUtil.splitBytes(langstxt, '\n');

        // Each line becomes one list entry. The List constructor requires the image array to be
        // the same length, so flags is sized from langs.
        String[] langs = TextUtil.toStringArray(menuVect);
        Image[] flags = new Image[langs.length];

        for (int iter = 0; iter < flags.length; iter++) {
            flags[iter] = ImageUtil.loadImage("/lang/" + langs[iter] + ".png");
        }

        languageList = new List(LangLoader.langStrings[18] + ":", List.IMPLICIT, langs, flags);

        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        languageList.addCommand(backCommand);

        selectCommand = new Command(LangLoader.langStrings[2], Command.SCREEN, 1);
        languageList.addCommand(selectCommand);
        languageList.setSelectCommand(selectCommand);

        languageList.setCommandListener(this);

        player.display.setCurrent(languageList);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == backCommand) {
            // 0 selects a plain return to the previous screen.
            closeScreen(0);
        }

        if (command == selectCommand) {
            int langindex = languageList.getSelectedIndex();
            String langname = languageList.getString(langindex);

            // The language is loaded before the main menu is rebuilt in closeScreen.
            LangLoader.loadLang("/lang/" + langname + ".lang");
            FileUtils.saveString(langname, "langname");
            closeScreen(1);

            FileUtils.showAlert("Info:", "Language - " + langname, 1800, AlertType.INFO);
        }
    }

    /**
     * A typescreen of 0 returns to the previous display. Any other value opens a new main menu.
     */
    private static void closeScreen(final int typescreen) {
        if (typescreen == 0) {
            player.display.setCurrent(previousDisplay);
        } else {
            new MainMenuScreen(player.playlistScreen);
        }

        previousDisplay = null;
        languageList = null;
        backCommand = null;
        selectCommand = null;
    }
}
