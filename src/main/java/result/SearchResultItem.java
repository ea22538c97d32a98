package result;

import com.chat.base.entity.GlobalChannel;
import com.chat.base.entity.GlobalMessage;

/** A row of the global search: 0 a section title, 1 a friend or group, 2 a message, 3 "search user", -1 a gap. */
public class SearchResultItem {
    public final int type;
    public final GlobalChannel channel;
    public final GlobalMessage message;
    public final String text;

    public SearchResultItem(int type, GlobalChannel channel, GlobalMessage message, String text) {
        this.type = type;
        this.channel = channel;
        this.message = message;
        this.text = text;
    }
}
