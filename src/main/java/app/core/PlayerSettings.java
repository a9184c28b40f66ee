package app.core;

public final class PlayerSettings {

    public static boolean videoFilesOn;
    public static boolean idleClockOn;
    public static boolean pauseInBackground;
    public static boolean dimBacklight;
    public static int seekStep;
    public static int idleDelay;

    public PlayerSettings() {
        String[] readString;
        // The order is video files, idle clock, pause in background, seek step, dim backlight,
        // idle delay. A saved list with fewer than six entries throws
        // ArrayIndexOutOfBoundsException.
        String[] def = new String[]{"0", "0", "1", "10", "1", "10"};
        if ((readString = FileUtils.loadStrings("settings")) != null) {
            def = readString;
        }
        videoFilesOn = def[0].equals("1");
        idleClockOn = def[1].equals("1");
        pauseInBackground = def[2].equals("1");
        seekStep = Integer.parseInt(def[3]);
        dimBacklight = def[4].equals("1");
        idleDelay = Integer.parseInt(def[5]);
    }
}
