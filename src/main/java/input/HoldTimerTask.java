/*
 * Timer task whose each run calls checkLongPress on the current KeyRepeatCanvas instance.
 */
package input;

import java.util.TimerTask;

public final class HoldTimerTask extends TimerTask {

    public HoldTimerTask(KeyRepeatCanvas canvas) {}

    public final void run() {
        KeyRepeatCanvas.instance.checkLongPress();
    }
}
