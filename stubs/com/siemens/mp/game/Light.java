/*
 * Stand-in for the Siemens phones' backlight switch. The emulator has no backlight, so it keeps
 * the state and prints it.
 */
package com.siemens.mp.game;

public class Light {
    public static boolean on = true;

    public static void setLightOn() {
        on = true;
        System.out.println("Light: on");
    }

    public static void setLightOff() {
        on = false;
        System.out.println("Light: off");
    }
}
