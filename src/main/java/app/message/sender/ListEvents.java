package app.message.sender;

import com.chat.base.endpoint.entity.IconTextItem;

/** Listeners of the chat panel's lists. */
public final class ListEvents {
    private ListEvents() {
    }

    /** Told which entry of the function grid was tapped. */
    public interface ItemSelectListener {
        void onItemSelected(IconTextItem item);
    }
}
