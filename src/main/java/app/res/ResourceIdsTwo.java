package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class ResourceIdsTwo {
    public static final int passwordDialog = R.layout.wallet_password_dialog;

    private ResourceIdsTwo() {
    }

    public static final int chatHeaderLayout = R.layout.chat_header_layout;
    public static final int dialogInviteQrCode = R.layout.dialog_invite_qr_code;
    public static final int item_checkin_day = R.layout.item_checkin_day;
    public static final int item_checkin_history = R.layout.item_checkin_history;
    public static final int item_checkin_tier = R.layout.item_checkin_tier;
    public static final int profileDetailLayout = R.layout.profile_detail_layout;
}
