/*
 * Click listener that forwards each click to the host controller's image handler, passing the
 * clicked view as an ImageView.
 */
package castmedia;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {

    final MediaUiController host;

    ImageClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Only attach this to an ImageView, since any other view makes the cast throw.
        this.host.onImageClicked((ImageView) view);
    }
}
