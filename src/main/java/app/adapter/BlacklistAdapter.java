/*
 * Binds blocked users to rows of item_blacklist and shows each one's display text in the name
 * view.
 */
package app.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.setting.entity.BlacklistUser;

/** Rows of the blacklist: each blocked user's name. */
public class BlacklistAdapter extends BaseQuickAdapter<BlacklistUser, BaseViewHolder> {

    public BlacklistAdapter() {
        super(R.layout.item_blacklist);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlacklistUser item) {
        // A null or empty name falls back to the uid, so a user with name "" and uid "u1" shows as
        // u1.
        holder.setText(R.id.nameTv, item.name == null || item.name.isEmpty() ? item.uid : item.name);
    }
}
