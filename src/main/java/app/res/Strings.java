/*
 * Re-exports the rc_ string ids from the uikit R class under their exact resource names. Each
 * constant is an id to resolve with getString, not the text itself.
 */
package app.res;

import com.chat.uikit.R;

/** The app's string resource ids under this name. */
public final class Strings {
    /**
     * Not instantiable; constants only.
     */
    private Strings() {
    }

    public static final int rc_channel_named_prefix = R.string.rc_channel_named_prefix;
    public static final int rc_channel_not_implemented = R.string.rc_channel_not_implemented;
    public static final int rc_channel_primary = R.string.rc_channel_primary;
    public static final int rc_channel_secondary = R.string.rc_channel_secondary;
    public static final int rc_error_invalid_amount = R.string.rc_error_invalid_amount;
    public static final int rc_error_select_channel = R.string.rc_error_select_channel;
    public static final int rc_title_activity_recharge = R.string.rc_title_activity_recharge;
    public static final int rc_title_record = R.string.rc_title_record;
}
