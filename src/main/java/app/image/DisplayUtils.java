/*
 * Converts dp to pixels using a stored density that setDensity can replace and that starts as the
 * system display's density. Screen width and height always come from the system metrics, not from
 * that density.
 */
package app.image;

import android.content.res.Resources;

/** Screen sizes and dp to px, at the density AppManager sets at start. */
public final class DisplayUtils {
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    private DisplayUtils() {
    }

    public static void setDensity(float value) {
        density = value;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
