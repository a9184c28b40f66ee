/*
 * Timer task that switches the backlight off on each tick of BacklightControl's timer.
 */
package app.core;

import java.util.TimerTask;

public final class LightOffTask extends TimerTask {

    public final void run() {
        BacklightControl.turnLightsOff();
    }
}
