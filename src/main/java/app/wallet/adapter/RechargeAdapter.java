/*
 * Binds WalletRecharge orders into the shared itemWalletRecord layout. Each bind fills the title
 * from the channel, plus a decoded marker for test orders, and also fills the order number,
 * amount, a single timestamp, the channel icon and a payment status badge built from item.status.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.WalletTextUtils;

import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

public class RechargeAdapter extends BaseQuickAdapter {
    public RechargeAdapter() {
        super(LayoutRes.itemWalletRecord);
    }

    protected void bindRecharge(BaseViewHolder holder, WalletRecharge item) {
        Context context = holder.itemView.getContext();
        String title = WalletTextUtils.normalizeDirection(item.channel);
        // Test orders get a decoded suffix after the channel label so they stand apart in the
        // list.
        if (item.is_test) {
            title = title + StringDecoder._se_v1("").intern();
        }
        holder.setText(IdRes.textTitle, title);
        holder.setText(IdRes.textOrderNo, context.getString(StringRes.stringOrderNo) + (item.order_no == null ? "" : item.order_no));
        holder.setText(IdRes.textAmount, StringDecoder._se_v1("").intern() + (item.amount_yuan != null ? item.amount_yuan : WalletTextUtils.formatAmount(item.amount_cents)));

        // A paid order shows paid_at, and otherwise expires_at is shown, so paid_at 0 with
        // expires_at 500 formats 500.
        long timestamp = item.paid_at > 0 ? item.paid_at : item.expires_at;
        String display = WalletTextUtils.formatTimestamp(timestamp);
        holder.setText(IdRes.textTime, display);
        // An empty formatted time hides the view rather than leaving a blank line.
        holder.setVisible(IdRes.textTime, !display.isEmpty());

        holder.setImageResource(IdRes.iconChannel, WalletTextUtils.getDirectionColor(item.channel));
        TextView statusView = holder.getView(IdRes.textStatus);
        // Payment status uses its own text and level helpers, which differ from the manual
        // recharge and withdraw ones.
        WalletTextUtils.bindStatusView(
                statusView,
                WalletTextUtils.getPayStatusText(context, item.status),
                WalletTextUtils.getPayStatusLevel(item.status)
        );
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindRecharge(holder, (WalletRecharge) o);
    }
}
