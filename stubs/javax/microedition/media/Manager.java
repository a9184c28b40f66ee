/*
 * Stand-in for the phone's media engine (JSR-135 Manager). MicroEmulator 2.0.4's own Manager
 * returns null for a locator, so this class, on the classpath before MicroEmulator's jar, takes
 * its place for the MIDlet. Only createPlayer(String): a FilePlayer that plays nothing aloud.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return new FilePlayer(locator);
    }
}
