/*
 * Binds WalletWithdraw records into the shared itemWalletRecord layout. The title prefers the bank
 * name with the last digits of the account mask, and falls back to the channel label plus the
 * mask. The subtitle is chosen by matching status against decoded constants. The time view is
 * always hidden, and the badge comes from the status helpers.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.WalletTextUtils;

import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

public class WithdrawAdapter extends BaseQuickAdapter {
    public WithdrawAdapter() {
        super(LayoutRes.itemWalletRecord);
    }

    protected void bindWithdraw(BaseViewHolder holder, WalletWithdraw item) {
        Context context = holder.itemView.getContext();
        // An empty bank_full_name falls back to bank_name, and if that is also null or empty the
        // channel-based title is used.
        String bankName = item.bank_full_name != null && !item.bank_full_name.isEmpty()
                ? item.bank_full_name
                : item.bank_name;
        String title;
        if (bankName != null && !bankName.isEmpty()) {
            // When getTailDigits returns nothing, the title is the bank name alone, without the
            // mask label.
            String tail = WalletTextUtils.getTailDigits(item.account_mask);
            title = bankName;
            if (!tail.isEmpty()) {
                String separator = StringDecoder._se_v1("").intern();
                title = title + separator + context.getString(StringRes.stringMaskLabel) + separator + tail;
            }
        } else {
            // A null account_mask leaves only the channel label and the decoded separator.
            title = WalletTextUtils.normalizeDirection(item.channel_type) + StringDecoder._se_v1("").intern() + (item.account_mask == null ? "" : item.account_mask);
        }
        holder.setText(IdRes.textTitle, title);

        String subtitle;
        // Three status values show the processing text, a fourth shows the failure reason, and any
        // other value, null included, shows the order number.
        if (StringDecoder._se_v1("").intern().equals(item.status)
                || StringDecoder._se_v1("").intern().equals(item.status)
                || StringDecoder._se_v1("").intern().equals(item.status)) {
            subtitle = context.getString(StringRes.stringProcessing);
        } else if (StringDecoder._se_v1("").intern().equals(item.status)) {
            // A null fail_reason leaves only the label text.
            subtitle = context.getString(StringRes.stringFailReason) + (item.fail_reason == null ? "" : item.fail_reason);
        } else {
            subtitle = context.getString(StringRes.stringOrderNo) + (item.order_no == null ? "" : item.order_no);
        }
        holder.setText(IdRes.textOrderNo, subtitle);
        holder.setText(IdRes.textAmount, StringDecoder._se_v1("").intern() + (item.amount_yuan != null ? item.amount_yuan : WalletTextUtils.formatAmount(item.amount_cents)));
        // This list shows no time, so the view is hidden on every bind, and a recycled row never
        // shows a stale value.
        holder.setVisible(IdRes.textTime, false);

        holder.setImageResource(IdRes.iconChannel, WalletTextUtils.getDirectionColor(item.channel_type));
        TextView statusView = holder.getView(IdRes.textStatus);
        // The badge label and level both come from item.status, through the withdraw-specific
        // helpers.
        WalletTextUtils.bindStatusView(
                statusView,
                WalletTextUtils.getStatusDescription(context, item.status),
                WalletTextUtils.getStatusIndex(item.status)
        );
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindWithdraw(holder, (WalletWithdraw) o);
    }
}
