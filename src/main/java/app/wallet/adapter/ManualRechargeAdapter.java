/*
 * Binds WalletManualRecharge records into the shared itemWalletRecord layout, which
 * RechargeAdapter and WithdrawAdapter also use. Each bind fills the title, order number, amount,
 * time, channel icon and status badge of one row. The time shown falls back from created_at to
 * expires_at, and the status badge uses the helpers for manual status codes.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.WalletTextUtils;

import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

public class ManualRechargeAdapter extends BaseQuickAdapter {
    public ManualRechargeAdapter() {
        super(LayoutRes.itemWalletRecord);
    }

    protected void bindManualRecharge(BaseViewHolder holder, WalletManualRecharge item) {
        Context context = holder.itemView.getContext();
        // A null display_name becomes empty, and the decoded separator and the channel label still
        // follow it.
        holder.setText(IdRes.textTitle,
                (item.display_name == null ? "" : item.display_name)
                        + StringDecoder._se_v1("").intern()
                        + WalletTextUtils.normalizeDirection(item.channel_type));
        holder.setText(IdRes.textOrderNo,
                context.getString(StringRes.stringOrderNo)
                        + (item.order_no == null ? "" : item.order_no));
        // The amount is the decoded prefix plus amount_yuan, with formatted amount_cents used only
        // when amount_yuan is null.
        holder.setText(IdRes.textAmount,
                StringDecoder._se_v1("").intern()
                        + (item.amount_yuan != null ? item.amount_yuan : WalletTextUtils.formatAmount(item.amount_cents)));

        String createdAt = WalletTextUtils.truncateToSeconds(item.created_at);
        // When created_at gives an empty string, expires_at is formatted instead, and the time
        // view is hidden if that is empty too.
        if (createdAt.isEmpty()) {
            createdAt = WalletTextUtils.formatTimestamp(item.expires_at);
        }
        holder.setText(IdRes.textTime, createdAt);
        holder.setVisible(IdRes.textTime, !createdAt.isEmpty());

        // The channel type chooses the icon through getDirectionColor, and its result is used as
        // the image resource.
        holder.setImageResource(IdRes.iconChannel, WalletTextUtils.getDirectionColor(item.channel_type));
        TextView statusView = holder.getView(IdRes.textStatus);
        // The text and the level are both taken from item.status, so one status code sets both the
        // label and the style of the badge.
        WalletTextUtils.bindStatusView(
                statusView,
                WalletTextUtils.getStatusLabel(context, item.status),
                WalletTextUtils.getStatusLevel(item.status)
        );
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindManualRecharge(holder, (WalletManualRecharge) o);
    }
}
