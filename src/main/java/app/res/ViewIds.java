package app.res;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int avatar = R.id.avatar;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_date = R.id.tv_date;
    public static final int tv_name = R.id.tv_name;
}
