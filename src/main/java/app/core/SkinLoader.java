/*
 * Loads the active skin into static fields: 21 interface images, two time-digit fonts with their
 * width tables, three bitmap fonts, 38 layout parameters, three info lines and the equalizer
 * slider and preset slices. A skin is either the bundled set under /graph and /font, selected by
 * noSkinMarker, or a folder at skinPath plus the skin name. In a folder skin, each missing image
 * falls back to its bundled copy. loadSkin can be called again later to switch skins.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.font.BitmapFont;
import app.font.BitmapFontAlt;
import app.font.ClockDigits;
import app.font.ClockDigitsMeasured;
import app.font.SmallBitmapFont;
import app.fs.FileSystem;
import galriNix.player;

public final class SkinLoader {

    public static String noSkinMarker = "|||||||||";
    public static String skinPath = null;
    /**
     * Layout values read from skinparam.txt. Entries keep their previous values, zero at first,
     * when no list of 38 lines is found.
     */
    public static int[] skinParams = new int[38];
    /**
     * Indexed like imageNames in loadSkin. Entries 4 and 5 are null once loadEqImages has sliced
     * them, and any image that loaded nowhere is null too.
     */
    public static Image[] skinImages = null;
    /**
     * Slices of skinImages[4], each as wide as skinImages[3]. Both slice arrays are null when any
     * of images 3 to 5 is missing.
     */
    public static Image[] eqSliderImages = null;
    public static Image[] eqPresetImages = null;
    public static Image timeFontImage1 = null;
    public static Image timeFontImage2 = null;
    /**
     * Width tables parsed from timefont1.txt and timefont2.txt. Each is null when its file has
     * fewer than 13 or 12 comma-separated entries respectively.
     */
    public static int[] timeFontWidths1 = null;
    public static int[] timeFontWidths2 = null;
    public static SmallBitmapFont smallFont = null;
    public static BitmapFontAlt fontAlt = null;
    public static BitmapFont font = null;
    public static ClockDigits clockDigits = null;
    public static ClockDigitsMeasured clockDigitsMeasured = null;
    /**
     * Always holds three lines from skininfo.txt, or three "unknown" strings.
     */
    public static String[] skinInfo = null;

    public SkinLoader() {
        // skinPath is joined directly to the skin name and "/", so it must end with its own
        // separator or the names run together.
        skinPath = player.instance.getAppProperty("skinpath");
        String[] savedSkin;
        String skinname = noSkinMarker;
        // Missing or unreadable storage leaves noSkinMarker, which loads the images bundled under
        // /graph and /font.
        if ((savedSkin = new StringStore("skinname").loadStrings()) != null) {
            skinname = savedSkin[0];
        }
        loadSkin(skinname);
        clockDigits = new ClockDigits();
        clockDigitsMeasured = new ClockDigitsMeasured();
    }

    /**
     * Order matters: loadEqImages reads entries 3 to 5 of skinImages, so the image array must be
     * filled first.
     */
    public static void loadSkin(String skin) {
        // Each name's position is its index in skinImages; other code reads images by that index, so
        // inserting or reordering names shifts every later index.
        String[] imageNames = new String[]{"bg", "shuffle", "st1", "eq0", "eq1", "eq2", "st2", "muteon", "pl1", "pl2", "seekvol", "prog", "progvol", "ps1", "ps2", "repone", "repall", "scroll1", "scroll2", "seek", "updown"};
        if (skinImages != null) {
            skinImages = null;
        }
        skinImages = new Image[imageNames.length];
        if (skin.equals(noSkinMarker)) {
            for (int i = 0; i < imageNames.length; i++) {
                System.out.println(new StringBuffer().append("State: load skin image /graph/").append(imageNames[i]).append(".png...").toString());
                skinImages[i] = ImageUtil.loadImage(new StringBuffer().append("/graph/").append(imageNames[i]).append(".png").toString());
            }
            System.out.println("State: load skin im_timefont1...");
            timeFontImage1 = ImageUtil.loadImage("/font/timefont1.png");
            System.out.println("State: load skin im_timefont2...");
            timeFontImage2 = ImageUtil.loadImage("/font/timefont2.png");
            System.out.println("State: load skin i_timefont1...");
            timeFontWidths1 = loadTimeFontWidths("/font/timefont1.txt", 0, 13);
            System.out.println("State: load skin im_timefont2...");
            timeFontWidths2 = loadTimeFontWidths("/font/timefont2.txt", 0, 12);
        } else {
            for (int i = 0; i < imageNames.length; i++) {
                System.out.println(new StringBuffer().append("State: load skin image ").append(skinPath).append(skin).append("/").append(imageNames[i]).append(".png...").toString());
                skinImages[i] = ImageUtil.loadFileImage(new StringBuffer().append(skinPath).append(skin).append("/").append(imageNames[i]).append(".png").toString());
                if (skinImages[i] == null) {
                    // A skin may leave out any image. Each missing one is taken from /graph, so an
                    // image is null only when both sources lack it.
                    skinImages[i] = ImageUtil.loadImage(new StringBuffer().append("/graph/").append(imageNames[i]).append(".png").toString());
                }
            }
            System.out.println("State: load skin im_timefont1...");
            // When a skin has no timefont1.png, the widths also come from the bundled table, so
            // the image and its widths always belong to the same font. A skin's own table is read
            // as a file (from 1), not as a resource.
            if ((timeFontImage1 = ImageUtil.loadFileImage(new StringBuffer().append(skinPath).append(skin).append("/timefont1.png").toString())) == null) {
                timeFontImage1 = ImageUtil.loadImage("/font/timefont1.png");
                timeFontWidths1 = loadTimeFontWidths("/font/timefont1.txt", 0, 13);
            } else {
                System.out.println("State: load skin i_timefont1...");
                timeFontWidths1 = loadTimeFontWidths(new StringBuffer().append(skinPath).append(skin).append("/timefont1.txt").toString(), 1, 13);
            }
            System.out.println("State: load skin im_timefont2...");
            if ((timeFontImage2 = ImageUtil.loadFileImage(new StringBuffer().append(skinPath).append(skin).append("/timefont2.png").toString())) == null) {
                timeFontImage2 = ImageUtil.loadImage("/font/timefont2.png");
                timeFontWidths2 = loadTimeFontWidths("/font/timefont2.txt", 0, 12);
            } else {
                System.out.println("State: load skin i_timefont2...");
                timeFontWidths2 = loadTimeFontWidths(new StringBuffer().append(skinPath).append(skin).append("/timefont2.txt").toString(), 1, 12);
            }
        }
        System.out.println("State: load skin timefont - complete");
        System.out.println("State: load skin initialize font1...");
        SmallBitmapFont.load(skin);
        System.out.println("State: load skin initialize font2...");
        BitmapFontAlt.load(skin);
        System.out.println("State: load skin initialize font3...");
        BitmapFont.load(skin);
        System.out.println("State: load skin decode skinparam...");
        loadSkinParams(skin);
        System.out.println("State: load skin skininfo...");
        skinInfo = loadSkinInfo(skin);
        System.out.println("State: load skin eq...");
        loadEqImages();
        System.out.println("State: load skin - complete");
    }

    private static void loadSkinParams(String skin) {
        String[] params = null;
        if (skin.equals(noSkinMarker)) {
            params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skinparam.txt").readResource(), '\n'));
        } else if ((params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem(new StringBuffer().append(skinPath).append(skin).append("/skinparam.txt").toString()).readBytes(), '\n'))).length < 38) {
            params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skinparam.txt").readResource(), '\n'));
        }
        // If even the chosen list is short, skinParams is left as it was.
        if (params.length >= 38) {
            // The first 38 lines are parsed and any later ones are ignored; an empty or
            // non-numeric line among them throws NumberFormatException.
            for (int i = 0; i < skinParams.length; i++) {
                // entries 36 and 37 are written in hexadecimal
                if (i != 36 && i != 37) {
                    skinParams[i] = Integer.parseInt(params[i]);
                } else {
                    skinParams[i] = Integer.parseInt(params[i], 16);
                }
            }
        }
    }

    private static void loadEqImages() {
        if (skinImages[3] == null || skinImages[4] == null || skinImages[5] == null) {
            eqSliderImages = null;
            eqPresetImages = null;
        } else {
            int w0 = skinImages[3].getWidth();
            // The slice count is the strip width divided by the slice width, rounded down. A
            // 100-pixel strip with 12-pixel slices gives 8 slices and drops the last 4 pixels.
            eqSliderImages = new Image[skinImages[4].getWidth() / w0];
            for (int i = 0; i < eqSliderImages.length; i++) {
                // Each slice spans the full strip height at x = w0 * i, with no transform.
                eqSliderImages[i] = Image.createImage(skinImages[4], w0 * i, 0, w0, skinImages[4].getHeight(), 0);
            }
            // The source strips are released after slicing, so skinImages[4] and skinImages[5] are null
            // from here on.
            skinImages[4] = null;
            eqPresetImages = new Image[skinImages[5].getWidth() / w0];
            for (int i2 = 0; i2 < eqPresetImages.length; i2++) {
                eqPresetImages[i2] = Image.createImage(skinImages[5], w0 * i2, 0, w0, skinImages[5].getHeight(), 0);
            }
            skinImages[5] = null;
        }
    }

    /**
     * from 0 reads a bundled resource and any other value reads a file. The result holds every
     * parsed entry, not just the first size, and is null when there are fewer than size.
     */
    private static int[] loadTimeFontWidths(String path, int from, int size) {
        int[] r = null;
        Vector<String> l = new Vector<String>();
        if (from == 0) {
            l = TextUtil.splitBytes(new FileSystem(path).readResource(), ',');
        } else {
            l = TextUtil.splitBytes(new FileSystem(path).readBytes(), ',');
        }
        if (l.size() >= size) {
            r = new int[l.size()];
            for (int i = 0; i < l.size(); i++) {
                // Entries are trimmed by splitBytes but not checked, so a non-numeric one throws
                // NumberFormatException.
                r[i] = Integer.parseInt(l.elementAt(i));
            }
        }
        return r;
    }

    private static String[] loadSkinInfo(String skin) {
        String[] skininfo = null;
        String[] l = new String[3];
        if (skin.equals(noSkinMarker)) {
            skininfo = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skininfo.txt").readResource(), '\n'));
        } else {
            skininfo = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem(new StringBuffer().append(skinPath).append(skin).append("/skininfo.txt").toString()).readBytes(), '\n'));
        }
        // Only the first three lines are kept. With fewer than three lines, none of them is used.
        if (skininfo.length >= 3) {
            for (int i = 0; i < l.length; i++) {
                l[i] = skininfo[i];
            }
            return l;
        }
        for (int i2 = 0; i2 < l.length; i2++) {
            l[i2] = "unknown";
        }
        return l;
    }
}
