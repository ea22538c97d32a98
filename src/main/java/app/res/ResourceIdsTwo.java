package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class ResourceIdsTwo {
    private ResourceIdsTwo() {
    }

    public static final int activityVideoPlayer = R.layout.activity_video_player;
    public static final int layoutChatLayout = R.layout.chat_layout;
    public static final int placeholderItemLayout = R.layout.placeholder_item;
}
