/*
 * Re-exports drawable ids from the uikit R class, mostly under camelCase forms of the resource
 * names. The bg_checkin_cell and ic_withdraw_channel fields keep the resource spelling. The class
 * is a flat list of constants with no behaviour.
 */
package app.res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class ResourceIdsOne {
    /**
     * Not instantiable.
     */
    private ResourceIdsOne() {
    }

    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int avatarPlaceholderRounded = R.drawable.avatar_placeholder_rounded;
    /**
     * bgFilter and bgTab each come as a normal id and a selected id, which are separate drawables.
     */
    public static final int bgFilterNormal = R.drawable.bg_filter_normal;
    public static final int bgFilterSelected = R.drawable.bg_filter_selected;
    public static final int bgTabNormal = R.drawable.bg_tab_normal;
    public static final int bgTabSelected = R.drawable.bg_tab_selected;
    public static final int bg_checkin_cell_failed = R.drawable.bg_checkin_cell_failed;
    public static final int bg_checkin_cell_selected = R.drawable.bg_checkin_cell_selected;
    public static final int bg_checkin_cell_success = R.drawable.bg_checkin_cell_success;
    public static final int burstParticle = R.drawable.burst_particle;
    /**
     * This reads the same R.drawable.default_avatar as ImageRes.default_avatar, so the two
     * constants always hold the same id.
     */
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int ic_withdraw_channel_default = R.drawable.ic_withdraw_channel_default;
    public static final int ic_withdraw_channel_primary = R.drawable.ic_withdraw_channel_primary;
    public static final int ic_withdraw_channel_secondary = R.drawable.ic_withdraw_channel_secondary;
    public static final int ic_withdraw_channel_tertiary = R.drawable.ic_withdraw_channel_tertiary;
    /**
     * The red packet and transfer drawables each come as a plain id and an ended or done id, and
     * these are distinct resources.
     */
    public static final int redPacketBackground = R.drawable.red_packet_background;
    public static final int redPacketEndedBackground = R.drawable.red_packet_ended_background;
    public static final int rightButtonBg = R.drawable.right_button_bg;
    public static final int sparkleParticle = R.drawable.sparkle_particle;
    public static final int transferBackground = R.drawable.transfer_background;
    public static final int transferDoneBackground = R.drawable.transfer_done_background;
    public static final int transferDoneIcon = R.drawable.transfer_done_icon;
    public static final int transferIcon = R.drawable.transfer_icon;
}
