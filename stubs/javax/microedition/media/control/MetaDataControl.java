/*
 * JSR-135's MetaDataControl, which MicroEmulator's MIDP media subset lacks: the member the player
 * calls. The playback stand-in (javax.microedition.media.Manager) implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
    String getKeyValue(String key);
}
