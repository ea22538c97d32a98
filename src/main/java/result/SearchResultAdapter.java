/*
 * Shows each global-search row in the single nameTv view of item_search_result, building the text
 * from the row's type.
 */
package result;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;

/** Rows of the global search: section titles, channels, messages and the "search user" row. */
public class SearchResultAdapter extends BaseQuickAdapter<SearchResultItem, BaseViewHolder> {

    public SearchResultAdapter() {
        super(R.layout.item_search_result);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchResultItem item) {
        String text;
        // Type 1 shows the channel name. Type 2 shows the channel name, a colon and the message,
        // for example "Team: hi". Type 3 puts the hint before the row's text. Types 1 and 2 read
        // channel, and type 2 also reads message, without a null check, so those rows must carry
        // them.
        switch (item.type) {
            case 1:
                text = item.channel.channel_name;
                break;
            case 2:
                text = item.channel.channel_name + ": " + item.message.text;
                break;
            case 3:
                text = getContext().getString(R.string.workplace_search_user_hint) + " " + item.text;
                break;
            default:
                text = item.text;
        }
        // Cases 2 and 3 concatenate, so a null part there appears as "null" rather than blank.
        holder.setText(R.id.nameTv, text == null ? "" : text);
    }
}
