/*
 * Binds each label in a list to one row of item_label and puts the label's name in its name text
 * view.
 */
package adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.label.entity.Label;

/** Rows of the label list: each label's name. */
public class LabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {

    public LabelAdapter() {
        super(R.layout.item_label);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Label item) {
        // A null name shows as empty text instead of being passed to setText.
        holder.setText(R.id.nameTv, item.name == null ? "" : item.name);
    }
}
