/*
 * Timer task that calls PlaylistCanvas.checkIdle every time it fires.
 */
package galriNix;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
    IdleCheckTask(PlaylistCanvas canvas) {
    }

    public final void run() {
        PlaylistCanvas.checkIdle();
    }
}
