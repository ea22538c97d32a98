package app.chat;

import app.entity.ChatItem;

import java.util.List;

public class ChatListItem implements ChatItem {
    public int itemType;
    public String title;
    public List members;
    public String avatar;
    public long endTime;
    public long startTime;
    public boolean pinned;
    public boolean read;
    public boolean hidden;

    public ChatListItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
