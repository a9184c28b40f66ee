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

    public static String NO_SKIN = "|||||||||";
    public static String skinpath = null;
    public static int[] skinparam = new int[38];
    public static Image[] im_skin = null;
    public static Image[] im_eq_sliders = null;
    public static Image[] im_eq_pick = null;
    public static Image im_timefont1 = null;
    public static Image im_timefont2 = null;
    public static int[] i_timefont1 = null;
    public static int[] i_timefont2 = null;
    public static SmallBitmapFont i_font1 = null;
    public static BitmapFontAlt i_font2 = null;
    public static BitmapFont i_font3 = null;
    public static ClockDigits lang = null;
    public static ClockDigitsMeasured conf = null;
    public static String[] skininfo = null;

    public SkinLoader() {
        skinpath = player.midlet.getAppProperty("skinpath");
        String[] savedSkin;
        String skinname = NO_SKIN;
        // Missing or unreadable storage leaves NO_SKIN, which loads the images bundled under
        // /graph and /font.
        if ((savedSkin = new StringStore("skinname").loadStrings()) != null) {
            skinname = savedSkin[0];
        }
        loadSkin(skinname);
        lang = new ClockDigits();
        conf = new ClockDigitsMeasured();
    }

    /**
     * Order matters: loadEqImages reads entries 3 to 5 of im_skin, so the image array must be
     * filled first.
     */
    public static void loadSkin(String skin) {
        // Each name's position is its index in im_skin; other code reads images by that index, so
        // inserting or reordering names shifts every later index.
        String[] skinImages = new String[]{"bg", "shuffle", "st1", "eq0", "eq1", "eq2", "st2", "muteon", "pl1", "pl2", "seekvol", "prog", "progvol", "ps1", "ps2", "repone", "repall", "scroll1", "scroll2", "seek", "updown"};
        if (im_skin != null) {
            im_skin = null;
        }
        im_skin = new Image[skinImages.length];
        if (skin.equals(NO_SKIN)) {
            for (int i = 0; i < skinImages.length; i++) {
                System.out.println(new StringBuffer().append("State: load skin image /graph/").append(skinImages[i]).append(".png...").toString());
                im_skin[i] = ImageUtil.loadImage(new StringBuffer().append("/graph/").append(skinImages[i]).append(".png").toString());
            }
            System.out.println("State: load skin im_timefont1...");
            im_timefont1 = ImageUtil.loadImage("/font/timefont1.png");
            System.out.println("State: load skin im_timefont2...");
            im_timefont2 = ImageUtil.loadImage("/font/timefont2.png");
            System.out.println("State: load skin i_timefont1...");
            // The final argument is the minimum number of widths accepted; a file with fewer
            // entries yields null.
            i_timefont1 = loadTimeFontWidths("/font/timefont1.txt", 0, 13);
            System.out.println("State: load skin im_timefont2...");
            i_timefont2 = loadTimeFontWidths("/font/timefont2.txt", 0, 12);
        } else {
            for (int i = 0; i < skinImages.length; i++) {
                System.out.println(new StringBuffer().append("State: load skin image ").append(skinpath).append(skin).append("/").append(skinImages[i]).append(".png...").toString());
                im_skin[i] = ImageUtil.loadResourceImage(new StringBuffer().append(skinpath).append(skin).append("/").append(skinImages[i]).append(".png").toString());
                // A single image missing from the skin falls back to the bundled image of the same
                // name, so the skin may be partial.
                if (im_skin[i] == null) {
                    im_skin[i] = ImageUtil.loadImage(new StringBuffer().append("/graph/").append(skinImages[i]).append(".png").toString());
                }
            }
            System.out.println("State: load skin im_timefont1...");
            // A skin without timefont1.png also uses the bundled width table, so the image and its
            // widths always come from the same source.
            if ((im_timefont1 = ImageUtil.loadResourceImage(new StringBuffer().append(skinpath).append(skin).append("/timefont1.png").toString())) == null) {
                im_timefont1 = ImageUtil.loadImage("/font/timefont1.png");
                i_timefont1 = loadTimeFontWidths("/font/timefont1.txt", 0, 13);
            } else {
                System.out.println("State: load skin i_timefont1...");
                i_timefont1 = loadTimeFontWidths(new StringBuffer().append(skinpath).append(skin).append("/timefont1.txt").toString(), 1, 13);
            }
            System.out.println("State: load skin im_timefont2...");
            if ((im_timefont2 = ImageUtil.loadResourceImage(new StringBuffer().append(skinpath).append(skin).append("/timefont2.png").toString())) == null) {
                im_timefont2 = ImageUtil.loadImage("/font/timefont2.png");
                i_timefont2 = loadTimeFontWidths("/font/timefont2.txt", 0, 12);
            } else {
                System.out.println("State: load skin i_timefont2...");
                i_timefont2 = loadTimeFontWidths(new StringBuffer().append(skinpath).append(skin).append("/timefont2.txt").toString(), 1, 12);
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
        skininfo = loadSkinInfo(skin);
        System.out.println("State: load skin eq...");
        loadEqImages();
        System.out.println("State: load skin - complete");
    }

    private static void loadSkinParams(String skin) {
        String[] params = null;
        if (skin.equals(NO_SKIN)) {
            params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skinparam.txt").readResource(), '\n'));
        } else if ((params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem(new StringBuffer().append(skinpath).append(skin).append("/skinparam.txt").toString()).readBytes(), '\n'))).length < 38) {
            params = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skinparam.txt").readResource(), '\n'));
        }
        // If even the bundled file is short, skinparam keeps its previous values.
        if (params.length >= 38) {
            // Every line is parsed, so a file longer than 38 lines overflows skinparam with
            // ArrayIndexOutOfBoundsException, and an empty or non-numeric line throws
            // NumberFormatException.
            for (int i = 0; i < params.length; i++) {
                // entries 36 and 37 are written in hexadecimal
                if (i != 36 && i != 37) {
                    skinparam[i] = Integer.parseInt(params[i]);
                } else {
                    skinparam[i] = Integer.parseInt(params[i], 16);
                }
            }
        }
    }

    /**
     * Slices strips 4 and 5 into frames as wide as image 3. For example, with w0 = 10 and a 95 px
     * strip, nine frames are cut and the last 5 px are dropped.
     */
    private static void loadEqImages() {
        if (im_skin[3] == null || im_skin[4] == null || im_skin[5] == null) {
            im_eq_sliders = null;
            im_eq_pick = null;
        } else {
            int w0 = im_skin[3].getWidth();
            im_eq_sliders = new Image[im_skin[4].getWidth() / w0];
            for (int i = 0; i < im_eq_sliders.length; i++) {
                im_eq_sliders[i] = Image.createImage(im_skin[4], w0 * i, 0, w0, im_skin[4].getHeight(), 0);
            }
            // The source strips are released after slicing, so im_skin[4] and im_skin[5] are null
            // from here on.
            im_skin[4] = null;
            im_eq_pick = new Image[im_skin[5].getWidth() / w0];
            for (int i2 = 0; i2 < im_eq_pick.length; i2++) {
                im_eq_pick[i2] = Image.createImage(im_skin[5], w0 * i2, 0, w0, im_skin[5].getHeight(), 0);
            }
            im_skin[5] = null;
        }
    }

    private static int[] loadTimeFontWidths(String path, int from, int size) {
        int[] r = null;
        Vector<String> l = new Vector<String>();
        // from == 0 reads a bundled resource; any other value reads through readBytes.
        if (from == 0) {
            l = TextUtil.splitBytes(new FileSystem(path).readResource(), ',');
        } else {
            l = TextUtil.splitBytes(new FileSystem(path).readBytes(), ',');
        }
        // A table shorter than size returns null; a longer one is kept whole.
        if (l.size() >= size) {
            r = new int[l.size()];
            for (int i = 0; i < l.size(); i++) {
                r[i] = Integer.parseInt((String) l.elementAt(i));
            }
        }
        return r;
    }

    private static String[] loadSkinInfo(String skin) {
        String[] skininfo = null;
        String[] l = new String[3];
        if (skin.equals(NO_SKIN)) {
            skininfo = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem("/graph/skininfo.txt").readResource(), '\n'));
        } else {
            skininfo = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem(new StringBuffer().append(skinpath).append(skin).append("/skininfo.txt").toString()).readBytes(), '\n'));
        }
        // Only the first three lines are kept; a shorter file gives three "unknown" entries.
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
