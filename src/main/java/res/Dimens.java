package res;

import com.chat.uikit.R;

/** The app's dimen resource ids under this name. */
public final class Dimens {
    private Dimens() {
    }

    public static final int avatarSize = R.dimen.avatarSize;
}
