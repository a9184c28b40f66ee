/*
 * Full-screen canvas that turns raw key events into short press, long press, repeat and release
 * callbacks for a subclass. A press records the key and the time, then starts a timer that reaches
 * checkLongPress through the static instance. A release cancels the timer and reports a short
 * press only if no long press or repeat fired during the hold.
 */
package input;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

public abstract class KeyRepeatCanvas extends Canvas {

    private Timer holdTimer;
    private static int heldKey = 0;
    private boolean longPressFired = false;
    private long pressTime;
    public static KeyRepeatCanvas instance = null;
    private boolean repeatFired = false;

    protected abstract void onShortPress(int keyCode);
    protected abstract void onRelease(int keyCode);
    protected abstract void onLongPress(int keyCode);
    protected abstract void onRepeat(int keyCode);

    public KeyRepeatCanvas() {
        setFullScreenMode(true);
        instance = this;
        pressTime = System.currentTimeMillis();
    }

    protected void keyPressed(int keyCode) {
        if(this.holdTimer != null) {
            this.holdTimer.cancel();
        }
        this.holdTimer = null;
        if(this.longPressFired) this.longPressFired = false;
        heldKey = keyCode;
        this.pressTime = System.currentTimeMillis();
        if(this.holdTimer == null) {
            this.holdTimer = new Timer();
            // The timer ticks every 180 ms, so a held key first passes the 450 ms mark on the
            // third tick, at about 540 ms.
            this.holdTimer.scheduleAtFixedRate(new HoldTimerTask(this), 180, 180);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        // The hold timer stops with the key, and the lock keeps a tick from firing a long press
        // in the middle of a release.
        if(this.holdTimer != null) {
            this.holdTimer.cancel();
            this.holdTimer = null;
        }
        heldKey = 0;
        if(!this.longPressFired && !this.repeatFired) {
            onShortPress(keyCode);
        }
        this.longPressFired = false;
        this.repeatFired = false;
        onRelease(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        if(this.longPressFired) this.longPressFired = false;
        // Only the first repeat event of a hold reaches onRepeat.
        if(!this.repeatFired) {
            this.repeatFired = true;
            onRepeat(keyCode);
        }
    }

    // Called periodically by the hold timer; fires once the key has been held longer than 450 ms
    public final synchronized void checkLongPress() {
        if(heldKey != 0 && System.currentTimeMillis() - this.pressTime > 450L) {
            if(!this.longPressFired) {
                this.longPressFired = true;
            }
            // onLongPress is called again on every later tick while the key stays held, not just
            // once.
            onLongPress(heldKey);
        }
    }
}
