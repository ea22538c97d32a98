package theme;

import android.content.Context;
import android.content.res.Configuration;

/** The app's theme: whether it is dark, and its secondary text colour. */
public final class ViewUtils {
    public static int secondaryTextColor = 0xFF999999;

    private ViewUtils() {
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
