package res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class Drawables {
    private Drawables() {
    }

    public static final int iconActive = R.drawable.icon_active;
    public static final int iconDone = R.drawable.icon_done;
    public static final int iconFailed = R.drawable.icon_failed;
    public static final int iconIdle = R.drawable.icon_idle;
}
