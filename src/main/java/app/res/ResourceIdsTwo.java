/*
 * Re-exports layout ids from the uikit R class as constants. Several field names differ from the
 * layout they hold, so when tracing a screen to its XML, read the R.layout name on the right
 * rather than the field name.
 */
package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class ResourceIdsTwo {
    public static final int itemIcon = R.layout.item_icon;
    public static final int itemIconRow = R.layout.item_icon_row;
    public static final int momentCommentItem = R.layout.moment_comment_item;
    public static final int momentImageItem = R.layout.moment_image_item;
    public static final int momentItem = R.layout.moment_item;
    public static final int momentNotificationItem = R.layout.moment_notification_item;
    /**
     * itemLayout holds live_item_message, and resultLayout further down holds live_item_room.
     */
    public static final int itemLayout = R.layout.live_item_message;
    /**
     * passwordDialog, rechargeStepDialog and redPacketOpenDialog hold the wallet_-prefixed
     * layouts.
     */
    public static final int passwordDialog = R.layout.wallet_password_dialog;
    public static final int callRecordLayout = R.layout.call_record_layout;

    /**
     * Where the constructor sits among the fields has no effect; the class is never instantiated.
     */
    private ResourceIdsTwo() {
    }

    public static final int activityVideoPlayer = R.layout.activity_video_player;
    public static final int dialog_change_password = R.layout.dialog_change_password;
    /**
     * stickerItemLayout holds sticker_item, and stickerPackageLayout holds sticker_package_item.
     */
    public static final int stickerItemLayout = R.layout.sticker_item;
    public static final int stickerPackageLayout = R.layout.sticker_package_item;
    /**
     * layoutChatLayout holds chat_layout and layoutChatPanel holds chat_panel; chatHeaderLayout
     * below holds the separate chat_header_layout.
     */
    public static final int layoutChatLayout = R.layout.chat_layout;
    public static final int layoutChatPanel = R.layout.chat_panel;
    public static final int homeHeaderLayout = R.layout.home_header;
    public static final int inputBarLayout = R.layout.input_bar;
    public static final int resultLayout = R.layout.live_item_room;
    public static final int placeholderItemLayout = R.layout.placeholder_item;
    public static final int rechargeStepDialog = R.layout.wallet_recharge_step_dialog;
    public static final int receiptSettingLayout = R.layout.receipt_setting;
    public static final int redPacketOpenDialog = R.layout.wallet_red_packet_open;
    /**
     * resIdLowerN2 holds item_global_message.
     */
    public static final int resIdLowerN2 = R.layout.item_global_message;
    public static final int transferConfirmTipLayout = R.layout.transfer_confirm_tip;
    public static final int redPacketItemLayout = R.layout.red_packet_item;
    public static final int transferMessageLayout = R.layout.transfer_message;
    public static final int chatHeaderLayout = R.layout.chat_header_layout;
    public static final int dialogInviteQrCode = R.layout.dialog_invite_qr_code;
    public static final int item_checkin_day = R.layout.item_checkin_day;
    public static final int item_checkin_history = R.layout.item_checkin_history;
    public static final int item_checkin_tier = R.layout.item_checkin_tier;
    public static final int profileDetailLayout = R.layout.profile_detail_layout;
}
