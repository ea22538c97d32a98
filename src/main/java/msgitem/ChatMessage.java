package msgitem;

import com.xinbida.wukongim.entity.WKMsg;

/** One row of the chat list: a message and its neighbours (which shape its bubble). */
public class ChatMessage {
    public WKMsg msg;
    public WKMsg previousMsg;
    public WKMsg nextMsg;

    public ChatMessage(WKMsg msg) {
        this.msg = msg;
    }
}
