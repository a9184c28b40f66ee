/*
 * Full-screen prompt that captures one key press and stores its code as the binding at keyIndex in
 * KeyBindings. It returns to KeyBindings.keyList as soon as any key is released.
 */
package app.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.io.KeyBindings;
import galriNix.player;

public final class KeyBindCanvas extends Canvas {

    private int keyIndex;
    private int keyCode;

    public KeyBindCanvas(int index, int code) {
        setFullScreenMode(true);
        keyIndex = index;
        keyCode = code;
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        // The current code is drawn in brackets one font line above the centred prompt.
        g.drawString(new StringBuffer().append("[").append(keyCode).append("]").toString(), getWidth() / 2 - g.getFont().stringWidth(new StringBuffer().append("[").append(keyCode).append("]").toString()) / 2, getHeight() / 2 - g.getFont().getHeight(), 0);
        g.drawString("Press key...", getWidth() / 2 - g.getFont().stringWidth("Press key...") / 2, getHeight() / 2, 0);
    }

    protected final void keyPressed(int code) {
        // 42 is the MIDP star key code. Pressing star leaves the binding unchanged, but releasing
        // it still closes the screen.
        if (code != 42) {
            KeyBindings.keyCodes[keyIndex] = code;
            KeyBindings.refreshKeyItem(keyIndex);
        }
    }

    protected final void keyReleased(int code) {
        player.display.setCurrent(KeyBindings.keyList);
    }
}
