/*
 * Builds a skin folder named blue from bundled resources, picks it through main menu row 5 and
 * checks that its images, colour parameters, info lines and fonts are loaded and its name is
 * saved. It then checks that a new SkinLoader reloads the saved skin. Last, choosing row 0,
 * Default, must restore the built-in values and save noSkinMarker.
 */
package galriNix;

import static org.junit.Assert.*;

import app.core.FileUtils;
import app.core.SkinLoader;
import app.font.BitmapFont;
import app.font.BitmapFontAlt;
import app.font.SmallBitmapFont;
import app.io.MainMenuScreen;
import app.io.SkinPickerScreen;

import org.junit.Test;

public class SkinTest extends MidletHarness {
    @Test(timeout = 60000)
    public void chooseASkinRememberItAndGoBackToTheDefault() throws Exception {
        write("skins/blue/bg.png", resource("/graph/seek.png"));
        write("skins/blue/skinparam.txt", new String(resource("/graph/skinparam.txt")).replace("000000", "112233") + "7\n");
        write("skins/blue/skininfo.txt", "me\nBlue\n2\n");
        write("skins/blue/font1.png", resource("/font/font1.png"));
        // width files shorter than the 162 glyphs a font holds
        StringBuffer widths = new StringBuffer("3,");
        // One width of 3 and then 49 of 4, 50 entries in all.
        for (int i = 1; i < 50; i++) {
            widths.append("4,");
        }
        write("skins/blue/font1.txt", widths.toString());
        write("skins/blue/font2.png", resource("/font/font1.png"));
        write("skins/blue/font2.txt", widths.toString());
        write("skins/blue/fontparam.txt", "ffffff\nffffff\n");
        press(key(11));
        choose(5, MainMenuScreen.class, "selectCommand");
        assertEquals("[Default]", ((javax.microedition.lcdui.List) current()).getString(0));
        choose(indexOf("blue"), SkinPickerScreen.class, "selectCommand");
        assertSame(canvas(), current());
        assertEquals(6, SkinLoader.skinImages[0].getWidth());
        assertEquals(10, SkinLoader.skinImages[1].getWidth());
        assertEquals(0x112233, SkinLoader.skinParams[37]);
        assertEquals("Blue", SkinLoader.skinInfo[1]);
        assertEquals(9, SmallBitmapFont.measureText("AB"));
        assertEquals(8, BitmapFont.glyphHeight);
        assertEquals(8, BitmapFontAlt.glyphHeight);
        assertEquals("blue", FileUtils.loadStrings("skinname")[0]);

        // Zeroing the parameter and then building a new SkinLoader shows that construction reads
        // the saved skin name and reloads blue.
        SkinLoader.skinParams[37] = 0;
        new SkinLoader();
        assertEquals(0x112233, SkinLoader.skinParams[37]);

        press(key(11));
        choose(5, MainMenuScreen.class, "selectCommand");
        choose(0, SkinPickerScreen.class, "selectCommand");
        // The built-in values are back: a background 176 wide and AB measuring 11, where the skin
        // gave 6 and 9.
        assertEquals(176, SkinLoader.skinImages[0].getWidth());
        assertEquals(0, SkinLoader.skinParams[37]);
        assertEquals(11, SmallBitmapFont.measureText("AB"));
        assertEquals(10, BitmapFont.glyphHeight);
        assertEquals(SkinLoader.noSkinMarker, FileUtils.loadStrings("skinname")[0]);
    }
}
