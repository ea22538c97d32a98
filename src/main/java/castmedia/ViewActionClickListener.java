/*
 * Click listener that forwards every click, with the clicked view, to the host controller's
 * view-action handler.
 */
package castmedia;

import android.view.View;

final class ViewActionClickListener implements View.OnClickListener {

    final MediaUiController host;

    ViewActionClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.onViewActionClicked(view);
    }
}
