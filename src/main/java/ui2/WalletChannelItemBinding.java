/*
 * Binding for a single wallet channel row: inflate creates an unattached row and keeps its icon,
 * name and detail views. Each call to inflate yields a separate row, so a list builds one binding
 * per channel.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_channel_item.xml. */
public final class WalletChannelItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView channelIcon;
    public final TextView channelName;
    public final TextView channelDetail;

    private WalletChannelItemBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        channelIcon = rootView.findViewById(R.id.channelIcon);
        channelName = rootView.findViewById(R.id.channelName);
        channelDetail = rootView.findViewById(R.id.channelDetail);
    }

    public static WalletChannelItemBinding inflate(LayoutInflater inflater) {
        // The row is not attached to any parent, so the list container must add getRoot() before
        // the row is shown.
        return new WalletChannelItemBinding(inflater.inflate(R.layout.wallet_channel_item, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
