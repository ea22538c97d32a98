package com.chat.base.app.res;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int inviteCodeTv = R.id.inviteCodeTv;
    public static final int qrCodeIv = R.id.qrCodeIv;
}
