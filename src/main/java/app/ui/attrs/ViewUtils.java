package app.ui.attrs;

/** Dialog styles for AnrMonitor.showDialog: confirmColor is the theme's own dialog style (theme 0). */
public final class ViewUtils {
    public static final int confirmColor = 0;

    private ViewUtils() {
    }
}
