/*
 * Click listener that hands each click to the host controller's image-action handler, passing the
 * view cast to ImageView.
 */
package castmedia;

import android.view.View;
import android.widget.ImageView;

final class ImageActionClickListener implements View.OnClickListener {

    final MediaUiController host;

    ImageActionClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // The cast throws ClassCastException if this listener is attached to a view that is not an
        // ImageView.
        this.host.onImageActionClicked((ImageView) view);
    }
}
