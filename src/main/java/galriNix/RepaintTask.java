/*
 * Timer task that, unless PlaylistCanvas is paused, advances the animations and repaints the
 * canvas while repaintEnabled is set.
 */
package galriNix;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private final PlaylistCanvas parent;

    RepaintTask(PlaylistCanvas canvas) {
        this.parent = canvas;
    }

    public final void run() {
        if (!PlaylistCanvas.paused) {
            PlaylistCanvas.updateDisplay(parent);
            if (PlaylistCanvas.repaintEnabled) {
                parent.repaint();
            }
        }
    }
}
