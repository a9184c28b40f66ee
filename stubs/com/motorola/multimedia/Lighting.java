/*
 * Stand-in for Motorola's backlight switch. The emulator has no backlight, so it keeps the state
 * and prints it.
 */
package com.motorola.multimedia;

public class Lighting {
    private static boolean on = true;

    public static void backlightOn() {
        on = true;
        System.out.println("Backlight: on");
    }

    public static void backlightOff() {
        on = false;
        System.out.println("Backlight: off");
    }
}
