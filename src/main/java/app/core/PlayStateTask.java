package app.core;

import java.util.TimerTask;

import galriNix.MediaPlayerController;

public final class PlayStateTask extends TimerTask {

    public final void run() {
        // State 400 is the MIDP Player.STARTED value. While playing, each tick sets a random
        // colour; otherwise the light is cleared.
        if (MediaPlayerController.mediaPlayer.getState() == 400) {
            RgbLight.flashRandomColor();
        } else {
            RgbLight.clearLights();
        }
    }
}
