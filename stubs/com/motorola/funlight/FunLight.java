/*
 * Stand-in for Motorola's FunLight coloured lights. The emulator has none, so each region only
 * keeps its colour.
 */
package com.motorola.funlight;

public class FunLight {
    private static Region[] regions = new Region[8];

    public static synchronized Region getRegion(int id) {
        if (regions[id] == null) {
            regions[id] = new Region();
        }
        return regions[id];
    }
}
