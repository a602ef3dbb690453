package cn.bramevan.bramevan.mediapalyer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Most methods match those of android.widget.MediaController, so a custom controller can offer the
 * same calls; showOnce is the extra one.
 */
public interface IMediaController {

    /**
     * Accepts the platform MediaPlayerControl interface, so any player implementing it can be
     * attached.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Set the view that acts as the anchor for the control view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(View view);

    /**
     * Enable or disable the controller.
     *
     * @param enabled True to enable the controller.
     */
    void setEnabled(boolean enabled);

    /**
     * Show the controller on screen.
     */
    void show();

    /**
     * Hide the controller from the screen.
     */
    void hide();

    /**
     * @return true if controller is currently showing
     */
    boolean isShowing();

    /**
     * Show the controller on screen for the given time.
     *
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);
    /**
     * Show the controller once, anchored to the given view.
     *
     * @param owner View that is the owner for this MediaController.
     */
    void showOnce(View owner);
}
