/*
 * Binds WalletWithdrawAccount entries into itemWithdrawAccount rows, each showing a channel icon,
 * title, detail line, default badge and selection marker. The selection marker depends on two
 * shared fields set by setSelectedAccount, and every bind reads them. Changing them affects only
 * rows bound afterwards, so the list has to be rebound for the change to show.
 */
package app.wallet.adapter;

import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;
import com.chat.uikit.wallet.WalletTextUtils;

import res.DrawableRes;
import app.res.IdRes;
import res.LayoutRes;

public class WithdrawAccountAdapter extends BaseQuickAdapter {
    /**
     * When false, no row shows the selection marker, whatever selectedAccountId holds.
     */
    private boolean selectionEnabled;
    /**
     * Matched against account_id, so a null value leaves every row unselected.
     */
    private String selectedAccountId;

    public WithdrawAccountAdapter() {
        super(LayoutRes.itemWithdrawAccount);
    }

    /**
     * Maps a channel type to its icon drawable, and a null or unmatched type gets the default icon
     * because equals is called on the decoded constants.
     */
    private static int channelIconResource(String channelType) {
        if (StringDecoder._se_v1("").intern().equals(channelType)) {
            return DrawableRes.iconChannelPrimary;
        }
        if (StringDecoder._se_v1("").intern().equals(channelType)) {
            return DrawableRes.iconChannelSecondary;
        }
        return DrawableRes.iconChannelDefault;
    }

    protected void bindWithdrawAccount(BaseViewHolder holder, WalletWithdrawAccount account) {
        holder.setImageResource(IdRes.iconAccountChannel, channelIconResource(account.channel_type));
        // One decoded separator is reused for both the title and the detail line, so they stay
        // consistent.
        String separator = StringDecoder._se_v1("").intern();
        holder.setText(IdRes.textAccountTitle,
                WalletTextUtils.normalizeDirection(account.channel_type)
                        + separator
                        + (account.holder_name == null ? "" : account.holder_name));

        String detail = account.account_mask == null ? "" : account.account_mask;
        // An empty bank_full_name falls back to bank_name, and when both are missing the detail
        // holds only the mask, with no separator.
        String bankName = account.bank_full_name == null || account.bank_full_name.isEmpty()
                ? account.bank_name : account.bank_full_name;
        if (bankName != null && !bankName.isEmpty()) {
            detail = bankName + separator + detail;
        }
        // Accounts whose status is 0 get a decoded suffix added to the end of the detail line.
        if (account.status == 0) {
            detail = detail + StringDecoder._se_v1("").intern();
        }
        holder.setText(IdRes.textAccountDetail, detail);
        holder.getView(IdRes.viewDefaultBadge).setVisibility(account.is_default ? View.VISIBLE : View.GONE);
        // The marker shows only when selection is enabled and the ids match, for example when the
        // stored id and account_id are both the same value.
        holder.getView(IdRes.viewSelected).setVisibility(selectionEnabled
                && selectedAccountId != null
                && selectedAccountId.equals(account.account_id) ? View.VISIBLE : View.GONE);
    }

    public void setSelectedAccount(boolean selectionEnabled, String selectedAccountId) {
        this.selectionEnabled = selectionEnabled;
        this.selectedAccountId = selectedAccountId;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindWithdrawAccount(holder, (WalletWithdrawAccount) o);
    }
}
