package app.chat.list;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.entity.GlobalMessage;
import com.chat.base.ui.components.AvatarView;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.image.DateUtils2;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

/**
 * Adapter for displaying a list of {@link GlobalMessage} search results.
 * <p>
 * Binds avatar, display name, message text preview and date for each entry.
 */
public class GlobalMessageAdapter extends BaseQuickAdapter {

    /** Name shown on every row. */
    String userName;

    /** Passed to {@link AvatarView} when loading each row's avatar. */
    String channelId;

    /**
     * @param userName  Name shown on every row.
     * @param channelId Value passed to {@link AvatarView} when loading avatars.
     */
    public GlobalMessageAdapter(String userName, String channelId) {
        super(ResourceIdsTwo.resIdLowerN2);
        this.userName = userName;
        this.channelId = channelId;
    }

    /**
     * Populates a single list row with sender info, message preview, and date.
     *
     * @param vh   View holder for this row.
     * @param item The {@link GlobalMessage} data object.
     */
    protected void bindMessage(BaseViewHolder vh, GlobalMessage item) {
        GlobalMessage dataWrapper = item;
        WKMessageContent messageModel = dataWrapper.getMessageModel();
        long msgTime = dataWrapper.getTimestamp();
        if (messageModel != null) {
            vh.setText(IdRes.Y1, messageModel.getDisplayContent());
        }
        // Timestamps are in seconds; the formatter takes milliseconds.
        ((TextView) vh.getView(IdRes.sc)).setText(DateUtils2.getInstance().formatRelativeDay(msgTime * 1000L));
        vh.setText(IdRes.j7, userName);
        AvatarView avatarView = vh.getView(IdRes.Y);
        avatarView.showAvatar(dataWrapper.from_uid, (byte) 1, channelId);
    }

    /**
     * Binds a single {@link GlobalMessage} entry to the corresponding list row view.
     * Delegates to {@link #bindMessage}.
     *
     * @param vh   View holder for this row.
     * @param item The {@link GlobalMessage} data object.
     */
    @Override
    protected void convert(BaseViewHolder vh, Object item) {
        bindMessage(vh, (GlobalMessage) item);
    }
}
