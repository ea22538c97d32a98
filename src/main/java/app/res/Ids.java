package app.res;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class Ids {
    private Ids() {
    }

    public static final int wallet_channel_select = R.id.wallet_channel_select;
}
