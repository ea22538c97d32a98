package com.chat.base.msgitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.views.BubbleLayout;
import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.List;

import msgitem.ChatMessage;

/**
 * Renders one message content type in the chat list (the list's adapter picks the provider by the type).
 * The row (getLayoutId) holds the sender's avatar and name, the provider's content view (createChatItemView,
 * put in once per row) and the send status; each bind fills the content (bindItemData), shapes its bubble
 * (resetBubbleBackground) and sets its listeners.
 */
public abstract class WKChatBaseProvider {
    private Context context;
    private ChatAdapter adapter;

    /** The content type this provider draws. */
    public abstract int getItemViewType();

    /** The list the provider draws in, and its context. */
    public void attach(ChatAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ChatAdapter getAdapter() {
        return adapter;
    }

    public int getLayoutId() {
        return R.layout.chat_item_layout;
    }

    /** The content view of this type (added to the row), or null when the row's layout is all it needs. */
    protected abstract View createChatItemView(@NonNull ViewGroup parentView, @NonNull WKChatIteMsgFromType from);

    protected abstract void bindItemData(int position, @NonNull View view, @NonNull ChatMessage item, @NonNull WKChatIteMsgFromType from);

    public void convert(@NonNull BaseViewHolder holder, ChatMessage item) {
        WKChatIteMsgFromType from = getFromType(item.msg);
        View view = holder.itemView;
        ViewGroup content = view.findViewById(R.id.chatContentLayout);
        if (content != null && content.getChildCount() == 0) {
            View contentView = createChatItemView(content, from);
            if (contentView != null) content.addView(contentView);
        }
        if (view instanceof LinearLayout && content != null) {
            ((LinearLayout) view).setGravity(from == WKChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
            setVisible(view, R.id.chatAvatarIv, from == WKChatIteMsgFromType.RECEIVED);
            TextView name = view.findViewById(R.id.chatNameTv);
            name.setText(item.msg.fromUID);
            name.setVisibility(from == WKChatIteMsgFromType.RECEIVED && item.msg.channelType == WKChannelType.GROUP ? View.VISIBLE : View.GONE);
        }
        int position = holder.getBindingAdapterPosition();
        bindStatus(view, item, from);
        bindItemData(position, view, item, from);
        resetBubbleBackground(view, item, from);
        bindItemListeners(position, view, item, from);
    }

    /** A change of the shown message (its status, its upload) without a new row. */
    public void convert(@NonNull BaseViewHolder holder, ChatMessage item, @NonNull List<?> payloads) {
        refreshItemView(item, holder.itemView, getFromType(item.msg));
    }

    protected void refreshItemView(@NonNull ChatMessage item, @NonNull View view, @NonNull WKChatIteMsgFromType from) {
        bindStatus(view, item, from);
    }

    protected void resetBubbleBackground(@NonNull View view, @NonNull ChatMessage item, @NonNull WKChatIteMsgFromType from) {
        BubbleLayout bubble = view.findViewById(R.id.bubbleLayout);
        if (bubble != null) bubble.applyStyle(getMsgBgType(item.previousMsg, item.msg, item.nextMsg), from, item.msg.type);
    }

    protected void bindItemListeners(int position, @NonNull View view, @NonNull ChatMessage item, @NonNull WKChatIteMsgFromType from) {
        View bubble = view.findViewById(R.id.bubbleLayout);
        if (bubble != null) bindBubbleListener(bubble, item);
    }

    /** A long press on a bubble asks the chat screen for the message's actions. */
    protected void bindBubbleListener(@NonNull View bubble, @NonNull ChatMessage item) {
        bubble.setOnLongClickListener(v -> adapter != null && adapter.onMessageLongClick(item));
    }

    /** Where msg stands in a run of messages of one sender. */
    protected WKMsgBgType getMsgBgType(WKMsg previous, WKMsg msg, WKMsg next) {
        boolean samePrevious = previous != null && TextUtils.equals(previous.fromUID, msg.fromUID);
        boolean sameNext = next != null && TextUtils.equals(next.fromUID, msg.fromUID);
        if (samePrevious && sameNext) return WKMsgBgType.CENTER;
        if (samePrevious) return WKMsgBgType.BOTTOM;
        if (sameNext) return WKMsgBgType.TOP;
        return WKMsgBgType.SINGLE;
    }

    /** Width a content view may take: the screen less the avatar and the margins. */
    protected int getViewWidth(@NonNull WKChatIteMsgFromType from, @NonNull ChatMessage item) {
        return getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_reserved_width);
    }

    protected WKChatIteMsgFromType getFromType(WKMsg msg) {
        return TextUtils.equals(msg.fromUID, AppConfig.getInstance().getUid()) ? WKChatIteMsgFromType.SEND : WKChatIteMsgFromType.RECEIVED;
    }

    /** Sent messages show whether they are being sent, sent, or failed. */
    private void bindStatus(View view, ChatMessage item, WKChatIteMsgFromType from) {
        TextView status = view.findViewById(R.id.chatStatusTv);
        if (status == null) return;
        if (from != WKChatIteMsgFromType.SEND) {
            status.setVisibility(View.GONE);
            return;
        }
        status.setVisibility(View.VISIBLE);
        status.setText(item.msg.status == 1 ? R.string.chat_status_sent
                : item.msg.status == 2 ? R.string.chat_status_failed : R.string.chat_status_sending);
    }

    private static void setVisible(View view, int id, boolean visible) {
        View v = view.findViewById(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
