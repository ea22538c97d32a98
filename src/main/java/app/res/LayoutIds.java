package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutIds {
    public static final int conversation_listitem = R.layout.conversation_listitem;

    private LayoutIds() {
    }
}
