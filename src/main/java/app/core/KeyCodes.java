/*
 * Fills the 17 key bindings from the stored "keyboard" list or, when that fails, from built-in
 * defaults.
 */
package app.core;

import galriNix.player;

public final class KeyCodes {

    public static int[] keyCodes = new int[17];

    public KeyCodes() {
        String[] keyNames = loadKeyNames();
        for (int i = 0; i < keyCodes.length; i++) {
            keyCodes[i] = Integer.parseInt(keyNames[i]);
        }
    }

    private static String[] loadKeyNames() {
        String[] result = new String[17];
        String[] stored = FileUtils.loadStrings("keyboard");
        // A stored list shorter than 17 is ignored as a whole. A non-numeric stored entry makes
        // the constructor throw NumberFormatException.
        if (stored != null && stored.length >= 17) {
            return stored;
        }

        int[] defaults = defaultKeyCodes();
        for (int i = 0; i < 17; i++) {
            result[i] = new StringBuffer().append("").append(defaults[i]).toString();
        }
        return result;
    }

    public static int[] defaultKeyCodes() {
        int[] result = new int[]{-20, -1, -6, -2, -5, 49, 50, 51, 52, 54, 48, 35, 57, -102, 53, 55, 56};
        // Any keyboardType other than -1 replaces the first five defaults with a different set of
        // codes.
        if (player.keyboardType != -1) {
            result[0] = -5;
            result[1] = -1;
            result[2] = -2;
            result[3] = -3;
            result[4] = -4;
        }
        return result;
    }
}
