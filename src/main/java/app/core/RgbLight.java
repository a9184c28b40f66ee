/*
 * Sets keypad light region 3 to a random colour or clears it, as PlayStateTask does on each timer
 * tick.
 */
package app.core;

import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;

import java.util.Random;

public final class RgbLight {

    private static Random keypadLightRandom = new Random(System.currentTimeMillis());
    private static int r = 0;
    private static int g = 0;
    private static int b = 0;

    public static void flashRandomColor() {
        Region region = FunLight.getRegion(3);
        // nextInt divided by 8421504 lies roughly between -255 and 255. A channel is 255 only for
        // values of at least 1077952512, which happens about one time in four.
        r = toChannel(keypadLightRandom.nextInt() / 8421504);
        g = toChannel(keypadLightRandom.nextInt() / 8421504);
        b = toChannel(keypadLightRandom.nextInt() / 8421504);
        region.setColor((byte) r, (byte) g, (byte) b);
        region.getControl();
    }

    public static synchronized void clearLights() {
        Region region;
        (region = FunLight.getRegion(3)).setColor(0);
        region.getControl();
    }

    /**
     * Each channel is either fully off or fully on, so only the eight corner colours can appear.
     */
    private static int toChannel(int value) {
        return value < 128 ? 0 : 255;
    }
}
