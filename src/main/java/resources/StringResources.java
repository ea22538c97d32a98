package resources;

import com.chat.uikit.R;

/** The app's string resource ids under this name. */
public final class StringResources {
    private StringResources() {
    }

    public static final int app_name = R.string.app_name;
    public static final int copied = R.string.copied;
    public static final int web_login_tip = R.string.web_login_tip;
    public static final int web_login_url_desc = R.string.web_login_url_desc;
}
