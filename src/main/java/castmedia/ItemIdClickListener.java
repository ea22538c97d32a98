package castmedia;

import android.view.View;

/**
 * Click listener that carries a fixed item id and passes it, with the clicked view, to the host
 * controller's item handler on every click.
 */
final class ItemIdClickListener implements View.OnClickListener {

    final MediaUiController host;
    final long itemId;

    ItemIdClickListener(MediaUiController host, long itemId) {
        this.host = host;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        this.host.onItemIdClicked(view, this.itemId);
    }
}
