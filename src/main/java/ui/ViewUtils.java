package ui;

/** Dialog styles: DEFAULT_STYLE is the theme's own dialog style (AnrMonitor's theme 0). */
public final class ViewUtils {
    public static final int DEFAULT_STYLE = 0;

    private ViewUtils() {
    }
}
