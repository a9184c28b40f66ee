/*
 * Stand-in for Nokia's device control. The emulator has no lights, so it keeps the level of each
 * light and prints it.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int[] levels = new int[2];

    public static void setLights(int num, int level) {
        levels[num] = level;
        System.out.println("Lights " + num + ": " + level);
    }
}
