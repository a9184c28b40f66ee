/*
 * JSR-135's VideoControl, which MicroEmulator's MIDP media subset lacks: the members the player
 * calls. The playback stand-in (javax.microedition.media.Manager) implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);
    void setVisible(boolean visible);
    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;
    void setDisplaySize(int width, int height) throws MediaException;
}
