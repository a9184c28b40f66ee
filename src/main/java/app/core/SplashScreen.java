/*
 * Full-screen splash showing a centred logo and a bottom bar whose filled width follows
 * setProgress. The bar text is drawn twice. It is first drawn light over the whole box, then black
 * inside a clip as wide as the filled part, so it reads dark on the fill and light beyond it.
 * resetSplash clears the static logo, counters and text.
 */
package app.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {

    private static Image logo = null;
    /**
     * Starting at 1 lets paint divide before setProgress has run.
     */
    private static int maxFileCount = 1;
    private static int fileCount = 0;
    private static String splashVersion = "contact@mail.example";

    public SplashScreen() {
        setFullScreenMode(true);
        logo = ImageUtil.loadImage("/logo.png");
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, getWidth() / 2 - logo.getWidth() / 2, getHeight() / 2 - logo.getHeight() / 2, 0);
        }
        g.setColor(0x85c3f1);
        g.drawRect(0, getHeight() - g.getFont().getHeight() - 6, getWidth() - 1, g.getFont().getHeight() + 5);
        g.setColor(0xd7cbb3);
        g.drawString(splashVersion, getWidth() / 2 - g.getFont().stringWidth(splashVersion) / 2, getHeight() - g.getFont().getHeight() - 3, 0);
        // With step 2 of 6, prc is 33. On a 240-pixel-wide screen the clip is then 236 * 33 / 100
        // = 77 pixels wide, starting at x = 2.
        int prc = fileCount * 100 / maxFileCount;
        // The clip is not reset afterwards, so it still applies to the second drawString.
        g.setClip(2, getHeight() - g.getFont().getHeight() - 4, (getWidth() - 4) * prc / 100, g.getFont().getHeight() + 2);
        g.fillRect(2, getHeight() - g.getFont().getHeight() - 4, getWidth() - 4, g.getFont().getHeight() + 2);
        g.setColor(0);
        g.drawString(splashVersion, getWidth() / 2 - g.getFont().stringWidth(splashVersion) / 2, getHeight() - g.getFont().getHeight() - 3, 0);
    }

    /**
     * The total is fixed at 6 steps, so step 3 draws a half bar; total is ignored.
     */
    public final void setProgress(int step, int total) {
        fileCount = step;
        maxFileCount = 6;
        repaint();
    }

    public static void resetSplash() {
        logo = null;
        fileCount = 0;
        maxFileCount = 1;
        splashVersion = null;
    }
}
