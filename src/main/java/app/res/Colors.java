package app.res;

import com.chat.uikit.R;

/** The app's color resource ids under this name. */
public final class Colors {
    private Colors() {
    }

    public static final int rcColor305EFF = R.color.rcColor305EFF;
    public static final int rcColor888888 = R.color.rcColor888888;
}
