/*
 * Re-exports color ids from the uikit R class as constants of the same name, so code in app.res
 * can reference them without importing that R. Each field copies exactly one R.color entry and
 * shares its name; the class holds no other state.
 */
package app.res;

import com.chat.uikit.R;

/** The app's color resource ids under this name. */
public final class ColorRes {
    /**
     * The constructor is private because the class holds only constants and is never instantiated.
     */
    private ColorRes() {
    }

    /**
     * Each value is read from R, so renaming or deleting a color resource breaks compilation here
     * rather than at the point of use.
     */
    public static final int checkedBackground = R.color.checkedBackground;
    /**
     * Names keep the resource's own spelling, snake_case or camelCase alike, so a field can be
     * found by searching for the resource name.
     */
    public static final int claim_disabled_text = R.color.claim_disabled_text;
    public static final int claim_enabled_text = R.color.claim_enabled_text;
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorDisabled = R.color.colorDisabled;
    public static final int colorHighlight = R.color.colorHighlight;
    public static final int colorIncoming = R.color.colorIncoming;
    public static final int colorMuted = R.color.colorMuted;
    public static final int colorNeutral = R.color.colorNeutral;
    public static final int colorOffline = R.color.colorOffline;
    public static final int colorOnline = R.color.colorOnline;
    public static final int colorOutgoing = R.color.colorOutgoing;
    public static final int colorTextDefault = R.color.colorTextDefault;
    public static final int colorUnverified = R.color.colorUnverified;
    public static final int colorVerified = R.color.colorVerified;
    public static final int highlightText = R.color.highlightText;
    public static final int iconTint = R.color.iconTint;
    public static final int layoutBackground = R.color.layoutBackground;
    public static final int like_name = R.color.like_name;
    public static final int nameColor = R.color.nameColor;
    public static final int normalText = R.color.normalText;
    public static final int receivedMessageColor = R.color.receivedMessageColor;
    public static final int right_btn_text = R.color.right_btn_text;
    public static final int senderNameColor = R.color.senderNameColor;
    public static final int sentMessageColor = R.color.sentMessageColor;
    /**
     * The four statusText ids share one naming pattern; a new status needs both a color resource
     * and a field here.
     */
    public static final int statusTextDefault = R.color.statusTextDefault;
    public static final int statusTextFailed = R.color.statusTextFailed;
    public static final int statusTextPending = R.color.statusTextPending;
    public static final int statusTextSuccess = R.color.statusTextSuccess;
    public static final int step_active = R.color.step_active;
    public static final int step_inactive = R.color.step_inactive;
    public static final int success_check = R.color.success_check;
    public static final int textColor = R.color.textColor;
    public static final int text_primary = R.color.text_primary;
    public static final int text_secondary = R.color.text_secondary;
    public static final int tipBackground = R.color.tipBackground;
    public static final int toggle_selected = R.color.toggle_selected;
    public static final int toggle_unselected = R.color.toggle_unselected;
    public static final int uncheckedBackground = R.color.uncheckedBackground;
    /**
     * This is the app's own R.color.white from the uikit R, not android.R.color.white.
     */
    public static final int white = R.color.white;
}
