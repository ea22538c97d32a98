package app.message.sender;

import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/** A send waiting its turn in {@link MessageSender#scheduleSends}: a content for a channel, with its options. */
public class DrawableIds {
    public WKChannel channel;
    public WKMessageContent content;
    public WKSendOptions options;

    public DrawableIds(WKChannel channel, WKMessageContent content, WKSendOptions options) {
        this.channel = channel;
        this.content = content;
        this.options = options;
    }
}
