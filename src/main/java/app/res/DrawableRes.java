/*
 * Re-exports drawable ids from the uikit R class. Field names are camelCase forms of the resource
 * names, except ic_publish, pin and small_file, which keep the resource spelling.
 */
package app.res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class DrawableRes {
    /**
     * Never instantiated; the class only carries constants.
     */
    private DrawableRes() {
    }

    public static final int callTypeOneIcon = R.drawable.call_type_one_icon;
    public static final int defaultCallIcon = R.drawable.default_call_icon;
    public static final int ic_publish = R.drawable.ic_publish;
    public static final int iconDrawable = R.drawable.icon_drawable;
    public static final int idleStateBackground = R.drawable.idle_state_background;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int pin = R.drawable.pin;
    public static final int recordingStateBackground = R.drawable.recording_state_background;
    public static final int small_file = R.drawable.small_file;
    public static final int tintableIcon = R.drawable.tintable_icon;
}
