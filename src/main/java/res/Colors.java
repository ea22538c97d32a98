package res;

import com.chat.uikit.R;

/** The app's color resource ids under this name. */
public final class Colors {
    private Colors() {
    }

    public static final int failedText = R.color.failedText;
    public static final int normalText = R.color.normalText;
}
