/*
 * Adapts a caller-owned list of WKChannel members to avatar-and-name rows. A tap does not remove
 * anything itself; it passes the position to the caller's OnRemoveListener, which must change the
 * list and refresh the adapter.
 */
package com.chat.uikit.group;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/** The members chosen for a new group: avatar and name; a tap takes one out. */
public class MemberAdapter extends BaseQuickAdapter<WKChannel, BaseViewHolder> {

    /**
     * Receives the adapter position of the tapped member.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public MemberAdapter(List<WKChannel> members, OnRemoveListener listener) {
        super(R.layout.item_group_member, members);
        // Every item click is forwarded, so the listener must not be null.
        setOnItemClickListener((adapter, view, position) -> listener.onRemove(position));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WKChannel channel) {
        ((AvatarView) holder.getView(R.id.memberAvatar)).showAvatar(channel.channelID, channel.channelType);
        // The channel id is shown when the name is null or empty.
        holder.setText(R.id.memberNameTv, channel.channelName == null || channel.channelName.isEmpty() ? channel.channelID : channel.channelName);
    }
}
