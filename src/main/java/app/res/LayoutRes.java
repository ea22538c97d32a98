package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int wkchat_file_client_layout = R.layout.wkchat_file_client_layout;
}
