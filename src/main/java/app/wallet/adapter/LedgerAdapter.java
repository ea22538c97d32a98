/*
 * Binds WalletLedgerItem entries into rows of the itemLedger layout, one bind per row through
 * convert. Every row takes its type label, subtitle, signed amount, amount colour, note, icon and
 * status badge from the item's fields through WalletTextUtils helpers. The direction field drives
 * three of these: the state text, the amount prefix and the colour.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.WalletTextUtils;

import app.res.ColorRes;
import app.res.IdRes;
import res.LayoutRes;

public class LedgerAdapter extends BaseQuickAdapter {
    public LedgerAdapter() {
        super(LayoutRes.itemLedger);
    }

    protected void bindLedgerItem(BaseViewHolder holder, WalletLedgerItem item) {
        Context context = holder.itemView.getContext();

        holder.setText(IdRes.textBizType, WalletTextUtils.normalizeLedgerType(item.biz_type));
        // The state text can be empty, and the subtitle then holds only the truncated created_at,
        // with no separator after it.
        String statusText = WalletTextUtils.normalizeFlowState(item.direction);
        String subtitle = WalletTextUtils.truncateToSeconds(item.created_at);
        if (!statusText.isEmpty()) {
            subtitle = subtitle + StringDecoder._se_v1("").intern() + statusText;
        }
        holder.setText(IdRes.textSubtitle, subtitle);

        // A preformatted amount_yuan wins, and amount_cents is formatted only when amount_yuan is
        // null.
        String prefixedAmount = WalletTextUtils.normalizeFlowMode(item.direction)
                + StringDecoder._se_v1("").intern()
                + (item.amount_yuan != null ? item.amount_yuan : WalletTextUtils.formatAmount(item.amount_cents));
        holder.setText(IdRes.textLedgerAmount, prefixedAmount);

        int amountColor;
        // Each comparison calls equals on the decoded constant, so a null direction is safe and
        // falls through to the neutral colour, as does any value that matches none of the three
        // constants.
        if (StringDecoder._se_v1("").intern().equals(item.direction)) {
            amountColor = ContextCompat.getColor(context, ColorRes.colorIncoming);
        } else if (StringDecoder._se_v1("").intern().equals(item.direction)
                || StringDecoder._se_v1("").intern().equals(item.direction)) {
            amountColor = ContextCompat.getColor(context, ColorRes.colorOutgoing);
        } else {
            amountColor = ContextCompat.getColor(context, ColorRes.colorNeutral);
        }
        holder.setTextColor(IdRes.textLedgerAmount, amountColor);

        String noteText = item.note;
        // A whitespace-only note counts as empty, so order_no is shown in its place, and an empty
        // text is shown if order_no is also null.
        if (noteText == null || noteText.trim().isEmpty()) {
            noteText = item.order_no != null ? item.order_no : "";
        }
        holder.setText(IdRes.textNote, noteText);
        // The value from getItemColor is used as the image resource for the row icon.
        holder.setImageResource(IdRes.iconLedger, WalletTextUtils.getItemColor(item));
        TextView statusView = holder.getView(IdRes.textLedgerStatus);
        // The badge text and its level both come from the item, so bindStatusView gets a matching
        // label and style.
        WalletTextUtils.bindStatusView(
                statusView,
                WalletTextUtils.getItemTitle(context, item),
                WalletTextUtils.getDirectionIndex(item)
        );
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindLedgerItem(holder, (WalletLedgerItem) o);
    }
}
