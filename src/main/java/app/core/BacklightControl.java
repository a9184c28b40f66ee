/*
 * Switches the screen backlight off on a repeating timer while the player is idle and back on at
 * user activity, calling whichever device light API player.lightType selects. startLightTimeout
 * and turnLightsOn work as a pair through the shared lightIdle and lightTimer. The first starts
 * the off-timer once, and the second stops it and relights the screen. Each does nothing unless
 * dimBacklight is set and the other one ran last. LightOffTask calls turnLightsOff on every timer
 * tick.
 */
package app.core;

import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.siemens.mp.game.Light;

import java.util.Timer;

import galriNix.PlaylistCanvas;
import galriNix.player;

public final class BacklightControl {

    /**
     * True while no off-timer is running. startLightTimeout clears it and turnLightsOn sets it
     * again, so repeated calls of either one are ignored.
     */
    public static boolean lightIdle = true;
    private static Timer lightTimer = null;

    public static void startLightTimeout() {
        if (PlayerSettings.dimBacklight && lightIdle) {
            if (player.lightType == 5) {
                // Type 5 starts no timer and requests a 1 ms backlight flash instead.
                player.display.flashBacklight(1);
            } else if (lightTimer == null) {
                lightTimer = new Timer();
                // The first tick runs at once and later ticks run every 3000 ms, so the light is
                // switched off every three seconds until the timer is cancelled.
                lightTimer.scheduleAtFixedRate(new LightOffTask(), 0L, 3000L);
            }
            lightIdle = false;
        }
    }

    public static void turnLightsOn() {
        // startTime is updated on every call, even when dimming is off.
        PlaylistCanvas.startTime = System.currentTimeMillis();
        if (PlayerSettings.dimBacklight && !lightIdle) {
            turnONBacklight();
            if (lightTimer != null) {
                lightTimer.cancel();
                lightTimer = null;
            }
            lightIdle = true;
        }
    }

    public static void turnONBacklight() {
        // Light types other than 0, 1, 2 and 5 do nothing here.
        switch (player.lightType) {
            case 0: {
                Light.setLightOn();
                break;
            }
            case 1: {
                DeviceControl.setLights(0, 100);
                break;
            }
            case 2: {
                Lighting.backlightOn();
                break;
            }
            case 5: {
                // 3000000 ms is 50 minutes of backlight. turnLightsOff has no case for type 5.
                player.display.flashBacklight(3000000);
                break;
            }
        }
    }

    public static void turnLightsOff() {
        switch (player.lightType) {
            case 0: {
                Light.setLightOff();
                break;
            }
            case 1: {
                DeviceControl.setLights(0, 0);
                break;
            }
            case 2: {
                Lighting.backlightOff();
                break;
            }
        }
    }
}
