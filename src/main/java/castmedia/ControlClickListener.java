/*
 * Click listener that forwards each click, with the clicked view, to the host controller's control
 * handler.
 */
package castmedia;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {

    final MediaUiController host;

    ControlClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.onControlClicked(view);
    }
}
