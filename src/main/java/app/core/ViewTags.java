package app.core;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class ViewTags {
    private ViewTags() {
    }

    public static final int lastClickTimeKey = R.id.lastClickTimeKey;
}
