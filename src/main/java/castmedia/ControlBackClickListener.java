/*
 * Click listener that forwards every click to the host controller's back-control handler, passing
 * the clicked view unchanged.
 */
package castmedia;

import android.view.View;

final class ControlBackClickListener implements View.OnClickListener {

    final MediaUiController host;

    ControlBackClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.onControlBackClicked(view);
    }
}
