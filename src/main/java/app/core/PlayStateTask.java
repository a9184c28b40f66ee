package app.core;

import java.util.TimerTask;

import galriNix.MediaPlayerController;

import javax.microedition.media.Player;

public final class PlayStateTask extends TimerTask {

    public final void run() {
        // While playing, each tick sets a random colour; otherwise the light is cleared.
        if (MediaPlayerController.mediaPlayer.getState() == Player.STARTED) {
            RgbLight.flashRandomColor();
        } else {
            RgbLight.clearLights();
        }
    }
}
