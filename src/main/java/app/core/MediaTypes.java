/*
 * Holds the upper-case file extensions treated as audio and as video, loaded once from stored
 * lists with built-in defaults.
 */
package app.core;

public final class MediaTypes {

    public static String[] audioExtensions = null;
    public static String[] videoExtensions = null;

    static {
        String[] readString;
        String[] audio = new String[]{"MP3", "M4A", "AMR"};
        // A stored list replaces the default entirely, even when it is empty.
        audioExtensions = (readString = FileUtils.loadStrings("isaudio")) != null ? readString : audio;

        String[] video = new String[]{"MP4", "3GP", "AVI"};
        videoExtensions = (readString = FileUtils.loadStrings("isvideo")) != null ? readString : video;
    }

    /**
     * Audio entries come first, so the defaults give six entries with MP4 at index 3.
     */
    public static String[] allExtensions() {
        String[] all = new String[audioExtensions.length + videoExtensions.length];
        int i;
        for (i = 0; i < audioExtensions.length; i++) {
            all[i] = audioExtensions[i];
        }
        for (i = 0; i < videoExtensions.length; i++) {
            all[i + audioExtensions.length] = videoExtensions[i];
        }
        return all;
    }
}
