package app.core;

import com.chat.uikit.R;

/** The app's style resource ids under this name. */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int bottom_dialog_anim = R.style.bottom_dialog_anim;
    public static final int dialogAnimation = R.style.dialogAnimation;
}
