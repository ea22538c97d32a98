/*
 * Republishes drawable ids from the uikit R class as int constants under names used elsewhere in
 * the app. Each field only copies an id. If a drawable file is renamed, its line here changes with
 * it.
 */
package res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class DrawableRes {
    /**
     * The private constructor means the class is never instantiated; only the static fields are
     * used.
     */
    private DrawableRes() {
    }

    /**
     * Many field names are camel case while their drawable files are snake case, for example
     * bgNextTier and bg_next_tier. Search by the R name when tracing a resource.
     */
    public static final int bgNextTier = R.drawable.bg_next_tier;
    public static final int checkin_btn_active = R.drawable.checkin_btn_active;
    public static final int checkin_btn_inactive = R.drawable.checkin_btn_inactive;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int directionIconDefault = R.drawable.direction_icon_default;
    public static final int directionIconPrimary = R.drawable.direction_icon_primary;
    public static final int directionIconSecondary = R.drawable.direction_icon_secondary;
    public static final int ic_transaction_records = R.drawable.ic_transaction_records;
    public static final int iconChannelDefault = R.drawable.icon_channel_default;
    public static final int iconChannelPrimary = R.drawable.icon_channel_primary;
    public static final int iconChannelSecondary = R.drawable.icon_channel_secondary;
    public static final int ledgerIconDefault = R.drawable.ledger_icon_default;
    public static final int ledgerIconDirection = R.drawable.ledger_icon_direction;
    public static final int ledgerIconPrefixed = R.drawable.ledger_icon_prefixed;
    public static final int moment_action_icon = R.drawable.moment_action_icon;
    public static final int moment_menu_bg = R.drawable.moment_menu_bg;
    /**
     * The verified and unverified backgrounds form a pair chosen by verification state.
     */
    public static final int realnameUnverifiedBackground = R.drawable.realname_unverified_background;
    public static final int realnameVerifiedBackground = R.drawable.realname_verified_background;
    /**
     * There are four status backgrounds, default, failed, pending and success, one for each state
     * a record can show.
     */
    public static final int statusBackgroundDefault = R.drawable.status_background_default;
    public static final int statusBackgroundFailed = R.drawable.status_background_failed;
    public static final int statusBackgroundPending = R.drawable.status_background_pending;
    public static final int statusBackgroundSuccess = R.drawable.status_background_success;
    /**
     * v0 and w0 point to drawables of exactly those names.
     */
    public static final int v0 = R.drawable.v0;
    public static final int w0 = R.drawable.w0;
}
