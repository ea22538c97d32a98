/*
 * Forwards clicks from the castmedia listeners to UIMediaController's handlers, one handler per
 * method. The methods are package-private, so only classes in castmedia can call them.
 */
package castmedia;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

/** The media UI controller the castmedia click listeners call back into; each click goes to UIMediaController's own handling. */
public class MediaUiController extends UIMediaController {
    public MediaUiController(Activity activity) {
        super(activity);
    }

    /**
     * onImageClicked toggles play/pause; onImageActionClicked below toggles mute.
     */
    void onImageClicked(ImageView view) {
        onPlayPauseToggleClicked(view);
    }

    void onImageActionClicked(ImageView view) {
        onMuteToggleClicked(view);
    }

    /**
     * skipStepMs is passed on unchanged as the jump length, forward here and backward in
     * onItemIdActionClicked.
     */
    void onItemIdClicked(View view, long skipStepMs) {
        onForwardClicked(view, skipStepMs);
    }

    void onItemIdActionClicked(View view, long skipStepMs) {
        onRewindClicked(view, skipStepMs);
    }

    /**
     * onControlClicked skips to the next item and onControlBackClicked to the previous one.
     */
    void onControlClicked(View view) {
        onSkipNextClicked(view);
    }

    void onControlBackClicked(View view) {
        onSkipPrevClicked(view);
    }

    /**
     * onViewActionClicked opens the expanded controller; onViewRefreshClicked handles the
     * closed-caption click.
     */
    void onViewActionClicked(View view) {
        onLaunchExpandedControllerClicked(view);
    }

    void onViewRefreshClicked(View view) {
        onClosedCaptionClicked(view);
    }
}
