/*
 * Holds int constants that each copy one string resource id from the UI kit's generated R class,
 * so code can pass them to getString, showToast(int) or Toast without importing R. Strings only
 * groups values and is never instantiated.
 */
package com.chat.base.app.res;

import com.chat.uikit.R;

/** The app's string resource ids under this name. */
public final class Strings {
    private Strings() {
    }

    /**
     * Each value is copied from R.string when Strings is first loaded, so it always equals the
     * resource id of the same name in the UI kit.
     */
    public static final int copied = R.string.copied;
    public static final int myStickers = R.string.myStickers;
    public static final int qrCodeFailed = R.string.qrCodeFailed;
    public static final int stickerAdd = R.string.stickerAdd;
    public static final int stickerAdded = R.string.stickerAdded;
    public static final int stickerPackageEmpty = R.string.stickerPackageEmpty;
    public static final int stickerShop = R.string.stickerShop;
    public static final int stickerShopEmpty = R.string.stickerShopEmpty;
    public static final int stickerSystemPackageTip = R.string.stickerSystemPackageTip;
    /**
     * The teamInvite ids are the texts of the team-invite screen: counts, rewards, limits, share
     * text and failures.
     */
    public static final int teamInviteCount = R.string.teamInviteCount;
    public static final int teamInviteLoadFailed = R.string.teamInviteLoadFailed;
    public static final int teamInviteMaxReached = R.string.teamInviteMaxReached;
    public static final int teamInviteNextReward = R.string.teamInviteNextReward;
    public static final int teamInviteNoPermission = R.string.teamInviteNoPermission;
    public static final int teamInviteRewards = R.string.teamInviteRewards;
    public static final int teamInviteShareText = R.string.teamInviteShareText;
    public static final int teamInviteShareTitle = R.string.teamInviteShareTitle;
    public static final int teamInviteTitle = R.string.teamInviteTitle;
    public static final int teamInviteTodayCount = R.string.teamInviteTodayCount;
}
