package app.core;

import com.chat.uikit.R;

/** The app's anim resource ids under this name. */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
