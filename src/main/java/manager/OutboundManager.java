package manager;

import android.content.Intent;

import com.chat.base.endpoint.entity.OutboundMessage;
import com.chat.uikit.chat.ChatActivity;

/** Opens the chat an {@link OutboundMessage} asks for. */
public final class OutboundManager {
    private static final OutboundManager instance = new OutboundManager();

    private OutboundManager() {
    }

    public static OutboundManager getInstance() {
        return instance;
    }

    public void addOutboundHandler(OutboundMessage message) {
        Intent intent = new Intent(message.context, ChatActivity.class);
        // ChatActivity reads the channel under the (hidden) key its callers use: the id (its type and the message
        // to open at would take the same key)
        intent.putExtra("", message.channelId);
        if (message.newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        message.context.startActivity(intent);
    }
}
