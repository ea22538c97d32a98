package res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    private LayoutRes() {
    }
}
