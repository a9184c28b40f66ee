/*
 * Draws the skin's playback indicator at the point skinParams[14], skinParams[15] and steps its
 * animation. drawIndicator picks an image by MediaPlayerController.displayMode while the player is
 * STARTED, and otherwise shows the static skinImages[3]. advanceFrame is called from
 * PlaylistCanvas.updateDisplay on each repaint tick and moves the shared frameIndex through
 * eqSliderImages or eqPresetImages. cycleMode switches the mode. Both animated modes share one
 * frameIndex, so it has to be reset whenever the mode changes.
 */
package galriNix;

import app.core.SkinLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

final class AnimationIndicator {
    /**
     * In mode 1 this indexes eqSliderImages and in mode 2 eqPresetImages; advanceFrame keeps it
     * below the length of the array in use.
     */
    private static int frameIndex = 0;

    /**
     * Cycle visualization modes
     */
    public final static void cycleMode() {
        // This cycles 0, 1, 2, 0. The frame count differs between modes, so each starts at frame 0.
        frameIndex = 0;
        MediaPlayerController.displayMode++;
        if (MediaPlayerController.displayMode > 2)
            MediaPlayerController.displayMode = 0;
    }

    /**
     * All three image sets must be loaded, or nothing is drawn, not even the static image. A skin
     * without the animation frames therefore shows no indicator at all.
     */
    public final static void drawIndicator(Graphics g) {
        if (SkinLoader.skinImages[3] == null
            || SkinLoader.eqSliderImages == null
            || SkinLoader.eqPresetImages == null)
            return;

        // The static skinImages[3] is drawn in mode 0, whenever the player is not STARTED, and
        // when there is no player.
        if (MediaPlayerController.mediaPlayer != null) {
            if (MediaPlayerController.mediaPlayer.getState()
                == Player.STARTED) {
                switch (MediaPlayerController.displayMode) {
                    case 0 :
                        g.drawImage(
                            SkinLoader.skinImages[3],
                            SkinLoader.skinParams[14],
                            SkinLoader.skinParams[15],
                            Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1 :
                        g.drawImage(
                            SkinLoader.eqSliderImages[frameIndex],
                            SkinLoader.skinParams[14],
                            SkinLoader.skinParams[15],
                            Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2 :
                        g.drawImage(
                            SkinLoader.eqPresetImages[frameIndex],
                            SkinLoader.skinParams[14],
                            SkinLoader.skinParams[15],
                            Graphics.TOP | Graphics.LEFT);
                        break;
                }
            } else {
                g.drawImage(
                    SkinLoader.skinImages[3],
                    SkinLoader.skinParams[14],
                    SkinLoader.skinParams[15],
                    Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.drawImage(
                SkinLoader.skinImages[3],
                SkinLoader.skinParams[14],
                SkinLoader.skinParams[15],
                Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Update visualization animations
     */
    public final static void advanceFrame() {
        // These are the same guards as in drawIndicator. Frames only advance while the player is
        // STARTED, so pausing freezes the animation on its current frame.
        if (SkinLoader.skinImages[3] == null)
            return;

        if (SkinLoader.eqSliderImages == null)
            return;

        if (SkinLoader.eqPresetImages == null)
            return;

        if (MediaPlayerController.mediaPlayer == null)
            return;

        if (MediaPlayerController.mediaPlayer.getState()
            != Player.STARTED)
            return;

        // Mode 0 matches no case, so frameIndex stays where it is.
        switch (MediaPlayerController.displayMode) {
            case 1 :
                frameIndex++;
                // This wraps the index; with four frames it runs 0, 1, 2, 3, 0.
                if (frameIndex > SkinLoader.eqSliderImages.length - 1)
                    frameIndex = 0;
                break;
            case 2 :
                frameIndex++;
                if (frameIndex > SkinLoader.eqPresetImages.length - 1)
                    frameIndex = 0;
                break;
        }
    }
}
