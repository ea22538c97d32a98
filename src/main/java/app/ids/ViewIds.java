package app.ids;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int emptyView = R.id.emptyView;
    public static final int footerView = R.id.footerView;
    public static final int headerView = R.id.headerView;
    public static final int loadingView = R.id.loadingView;
}
