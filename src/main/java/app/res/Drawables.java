/*
 * Re-exports five drawable ids from the uikit R class under their exact resource names.
 */
package app.res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class Drawables {
    /**
     * Not instantiable; constants only.
     */
    private Drawables() {
    }

    public static final int icon_channel_named = R.drawable.icon_channel_named;
    public static final int icon_channel_primary = R.drawable.icon_channel_primary;
    public static final int icon_channel_secondary = R.drawable.icon_channel_secondary;
    public static final int icon_check_blue = R.drawable.icon_check_blue;
    public static final int icon_check_gray = R.drawable.icon_check_gray;
}
