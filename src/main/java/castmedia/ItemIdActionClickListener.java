/*
 * Click listener bound to one item id at construction, which forwards each click and that fixed id
 * to the host controller's item-action handler.
 */
package castmedia;

import android.view.View;

final class ItemIdActionClickListener implements View.OnClickListener {

    final MediaUiController host;
    final long itemId;

    ItemIdActionClickListener(MediaUiController host, long itemId) {
        this.host = host;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        this.host.onItemIdActionClicked(view, this.itemId);
    }
}
