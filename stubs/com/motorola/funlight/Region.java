/*
 * Stand-in for one FunLight region: it keeps its colour as 0xRRGGBB.
 */
package com.motorola.funlight;

public class Region {
    private int color = 0;

    public void setColor(byte r, byte g, byte b) {
        setColor(((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff));
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
    }

    public int getControl() {
        return 0;
    }
}
