package resources;

import com.chat.uikit.R;

/** The app's raw resource ids under this name. */
public final class AnimationResources {
    private AnimationResources() {
    }

    public static final int web_login = R.raw.web_login;
}
