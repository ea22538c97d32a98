/*
 * Shows the signed-in user's conversations and keeps them current: every new or changed IM message
 * reloads the whole list from the conversation manager. onCreate connects IM through
 * ImSetup.connect and registers the listeners, and onDestroy removes them under the same key.
 * refresh works only after onCreateView has set emptyView and only when the connect succeeded. A
 * tap starts ChatActivity with just the conversation's channel id.
 */
package com.chat.uikit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKUIConversationMsg;

import java.util.ArrayList;

/**
 * The Chats tab: the signed-in user's conversations, the latest first, with their last message and unread
 * count; a tap opens the chat. Showing it connects the IM SDK as the signed-in user.
 */
public class ConversationFragment extends Fragment {
    /**
     * Per-instance listener key, so removing this fragment's listeners leaves those of other
     * screens in place.
     */
    private final String listenerKey = "conversations" + System.identityHashCode(this);
    private final BaseQuickAdapter<WKUIConversationMsg, BaseViewHolder> adapter =
            new BaseQuickAdapter<WKUIConversationMsg, BaseViewHolder>(R.layout.item_conversation, new ArrayList<>()) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, WKUIConversationMsg item) {
                    // A conversation may have no last message, or a message with no content model;
                    // both show an empty line.
                    WKMsg last = item.getWkMsg();
                    holder.setText(R.id.conversationNameTv, item.channelID);
                    holder.setText(R.id.conversationLastMsgTv, last == null || last.baseContentMsgModel == null
                            ? "" : last.baseContentMsgModel.getDisplayContent());
                    // A zero or negative unread count shows an empty badge text.
                    holder.setText(R.id.conversationUnreadTv, item.unreadCount > 0 ? String.valueOf(item.unreadCount) : "");
                }
            };
    /**
     * null until onCreateView, and refresh returns early while it is.
     */
    private View emptyView;
    /**
     * false when no user was signed in at onCreate; the list then stays empty for this fragment's
     * whole life.
     */
    private boolean imReady;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_list, container, false);
        RecyclerView list = view.findViewById(R.id.conversationList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.conversationEmptyTv);
        adapter.setOnItemClickListener((a, v, position) -> {
            WKUIConversationMsg conversation = adapter.getItem(position);
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            // ChatActivity reads the channel under the (hidden) key its callers use
            intent.putExtra("", conversation.channelID);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects before registering the listeners. If connect fails, they are still added but
        // refresh ignores them.
        imReady = ImSetup.connect(requireContext());
        // A new or changed message can change any row's last message or unread count, so the full
        // list is reloaded instead of one row being patched.
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, msgs -> refresh());
        WKIM.getInstance().getMsgManager().addOnRefreshMsgListener(listenerKey, msg -> refresh());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the tab, picking up changes made while it was hidden.
        refresh();
    }

    @Override
    public void onDestroy() {
        WKIM.getInstance().getMsgManager().removeNewMsgListener(listenerKey);
        WKIM.getInstance().getMsgManager().removeRefreshMsgListener(listenerKey);
        super.onDestroy();
    }

    private void refresh() {
        // Skips until the view exists and IM is connected.
        if (emptyView == null || !imReady) return;
        adapter.setList(WKIM.getInstance().getConversationManager().getAll());
        // The empty text is shown exactly when the reloaded list has no conversations.
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
