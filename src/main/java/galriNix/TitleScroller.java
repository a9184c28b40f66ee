/*
 * Holds the one-line title text and draws it in a clipped box given by skinParams 20, 21 and 22 as
 * x, y and width. Text that fits is centred, and wider text scrolls back and forth. Other classes
 * write title directly, and savedTitle with titleSaved keep a title set aside during temporary
 * messages.
 */
package galriNix;

import app.core.SkinLoader;
import app.font.SmallBitmapFont;

import javax.microedition.lcdui.Graphics;

public final class TitleScroller {

    public static String title = new StringBuffer().append("galriNix ").append(player.appVersion).toString();
    public static String savedTitle = null;
    private static int scrollOffset;
    private static boolean scrollingRight;
    public static boolean titleSaved = false;

    public TitleScroller() {
        resetScroll();
    }

    public static void draw(Graphics g) {
        g.setClip(SkinLoader.skinParams[20], SkinLoader.skinParams[21], SkinLoader.skinParams[22], SmallBitmapFont.glyphHeight);
        // Text wider than the box is drawn at scrollOffset. Narrower text is centred, so a
        // 40-pixel title in a box at x 10 and width 100 starts at 10 + 50 - 20 = 40.
        if(SmallBitmapFont.measureText(title) > SkinLoader.skinParams[22]) {
            SmallBitmapFont.drawText(g, title, scrollOffset, SkinLoader.skinParams[21]);
        } else {
            SmallBitmapFont.drawText(g, title, SkinLoader.skinParams[20] + SkinLoader.skinParams[22] / 2 - SmallBitmapFont.measureText(title) / 2, SkinLoader.skinParams[21]);
        }
        // Restores a full-screen clip for later drawing.
        g.setClip(0, 0, player.playlistScreen.getWidth(), player.playlistScreen.getHeight());
    }

    /**
     * Moves 3 pixels per call between the box's left x and that x minus the overflow, so a
     * 130-pixel title in a box at x 10 and width 100 bounces between 10 and -20.
     */
    public static void advanceScroll() {
        if(SmallBitmapFont.measureText(title) > SkinLoader.skinParams[22]) {
            if(scrollingRight) {
                scrollOffset -= 3;
                int minOffset = SkinLoader.skinParams[20] - (SmallBitmapFont.measureText(title) - SkinLoader.skinParams[22]);
                if(scrollOffset < minOffset) {
                    scrollOffset = minOffset;
                    scrollingRight = false;
                    return;
                }
            } else {
                scrollOffset += 3;
                if(scrollOffset > SkinLoader.skinParams[20]) {
                    scrollOffset = SkinLoader.skinParams[20];
                    scrollingRight = true;
                    return;
                }
            }
        }
    }

    public static void resetScroll() {
        scrollOffset = SkinLoader.skinParams[20];
        scrollingRight = false;
    }
}
