/*
 * Contract a chat screen implements so other code can read its adapter, channel and last message,
 * edit and scroll the message list, send content, show status and receive pause and resume calls;
 * it holds no logic itself.
 */
package app.chat.view;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.msg.ChatAdapter;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/**
 * 聊天页面对外提供的行为集合。
 */
public interface ChatActions {

    ChatAdapter getAdapter();

    WKChannel getChannel();

    void refresh();

    void setTitle(String title);

    WKMsg getLastMessage();

    void setLoading(boolean b);

    void showToast(String str);

    void hideKeyboard();

    void setTyping(String channelIds, boolean typing);

    void clearMessages();

    void showError(final String error);

    void updateMessage(WKMsg wkMsg, int i);

    void addMessage(WKMsg msg);

    void scrollToBottom();

    /**
     * Takes bare message content rather than a finished WKMsg, so building the message for the
     * channel is left to the implementation.
     */
    void sendContent(WKMessageContent wkMessageContent);

    View getChatView();

    void onResume();

    void onPause();

    void loadMore();

    void reset();

    AppCompatActivity getMenuHolder();
}
