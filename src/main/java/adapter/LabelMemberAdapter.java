/*
 * Binds label members to rows of item_label_member and forwards taps on a row's remove view to one
 * listener, which the owning screen sets through setOnRemoveListener.
 */
package adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.label.entity.LabelMember;

/** Rows of a label's members: the name shown and a remove action. */
public class LabelMemberAdapter extends BaseQuickAdapter<LabelMember, BaseViewHolder> {

    public interface OnRemoveListener {
        void onRemove(LabelMember member, int position);
    }

    /**
     * Null until set; taps made before then are ignored.
     */
    private OnRemoveListener removeListener;

    public LabelMemberAdapter() {
        super(R.layout.item_label_member);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LabelMember item) {
        holder.setText(R.id.nameTv, item.name);
        holder.getView(R.id.removeTv).setOnClickListener(v -> {
            // The listener and the position are both read at tap time, so a listener set after
            // binding still works and the position reflects rows removed since.
            if (removeListener != null) removeListener.onRemove(item, holder.getAdapterPosition());
        });
    }
}
