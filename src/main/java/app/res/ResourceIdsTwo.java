package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class ResourceIdsTwo {
    public static final int itemLayout = R.layout.live_item_message;
    public static final int passwordDialog = R.layout.wallet_password_dialog;

    private ResourceIdsTwo() {
    }

    public static final int activityVideoPlayer = R.layout.activity_video_player;
    public static final int layoutChatLayout = R.layout.chat_layout;
    public static final int resultLayout = R.layout.live_item_room;
    public static final int placeholderItemLayout = R.layout.placeholder_item;
}
