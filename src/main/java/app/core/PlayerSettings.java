package app.core;

public final class PlayerSettings {

    public static boolean shuffleOn;
    public static boolean repeatOn;
    public static boolean scrollOn;
    public static boolean muteOn;
    public static int volumeStep;
    public static int seekStep;

    public PlayerSettings() {
        String[] readString;
        // The order is shuffle, repeat, scroll, volume step, mute, seek step. A saved list with
        // fewer than six entries throws ArrayIndexOutOfBoundsException.
        String[] def = new String[]{"0", "0", "1", "10", "1", "10"};
        if ((readString = FileUtils.splitTokens("settings")) != null) {
            def = readString;
        }
        shuffleOn = def[0].equals("1");
        repeatOn = def[1].equals("1");
        scrollOn = def[2].equals("1");
        volumeStep = Integer.parseInt(def[3]);
        muteOn = def[4].equals("1");
        seekStep = Integer.parseInt(def[5]);
    }
}
