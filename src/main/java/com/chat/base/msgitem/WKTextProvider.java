package com.chat.base.msgitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chat.uikit.R;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import msgitem.ChatMessage;

/** Text messages (type 1), and the row of every type without a provider of its own: its display text in a bubble. */
public class WKTextProvider extends WKChatBaseProvider {
    public static final int TYPE = 1;

    @Override
    public int getItemViewType() {
        return TYPE;
    }

    @Override
    protected View createChatItemView(@NonNull ViewGroup parentView, @NonNull WKChatIteMsgFromType from) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chat_text_layout, parentView, false);
    }

    @Override
    protected void bindItemData(int position, @NonNull View view, @NonNull ChatMessage item, @NonNull WKChatIteMsgFromType from) {
        WKMessageContent content = item.msg.baseContentMsgModel;
        ((TextView) view.findViewById(R.id.chatTextTv)).setText(content == null ? "" : content.getDisplayContent());
    }
}
