package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    public static final int itemColor = R.layout.item_color;

    private LayoutRes() {
    }
}
