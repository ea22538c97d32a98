package app.core;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class ChatPanelBaseBinding {
    private ChatPanelBaseBinding() {
    }

    public static final int cropImageLayout = R.layout.crop_image_layout;
    public static final int progressWebLayout = R.layout.progress_web_layout;
    public static final int recyclerLayout = R.layout.recycler_layout;
}
