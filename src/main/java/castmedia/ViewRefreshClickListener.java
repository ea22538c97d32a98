/*
 * Click listener that forwards every click, with the clicked view, to the host controller's
 * view-refresh handler.
 */
package castmedia;

import android.view.View;

final class ViewRefreshClickListener implements View.OnClickListener {

    final MediaUiController host;

    ViewRefreshClickListener(MediaUiController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.onViewRefreshClicked(view);
    }
}
