package com.chat.base.app.res;

import com.chat.uikit.R;

/** The app's color resource ids under this name. */
public final class Colors {
    private Colors() {
    }

    public static final int inviteTitleHighlight = R.color.inviteTitleHighlight;
    public static final int inviteTitleText = R.color.inviteTitleText;
}
