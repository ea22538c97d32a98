/*
 * A list row whose constructor-supplied type is what getItemType reports, so a multi-type adapter
 * can choose the layout for each row.
 */
package app.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChatListItem implements MultiItemEntity {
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
