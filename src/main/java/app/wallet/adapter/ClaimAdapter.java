/*
 * Binds WalletClaim records into rows of the itemClaim layout. For each row the list library calls
 * convert, which casts the item and hands it to bindClaim, and setClaims replaces the whole list
 * through setList. The user id stored by setCurrentUid is shared state read on every bind to
 * decide whether the self marker shows, so it should be set before rows are bound.
 */
package app.wallet.adapter;

import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.WalletTextUtils;

import app.res.IdRes;
import res.LayoutRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClaimAdapter extends BaseQuickAdapter {
    /**
     * Null until setCurrentUid is called, and while it is null no row shows the self marker.
     */
    private String currentUid;

    public ClaimAdapter() {
        super(LayoutRes.itemClaim);
    }

    protected void bindClaim(BaseViewHolder holder, WalletClaim claim) {
        // An empty name counts as missing, so the uid is shown instead, and a blank text is shown
        // when both are null.
        String displayName = claim.claimer_name != null && !claim.claimer_name.isEmpty()
                ? claim.claimer_name : claim.claimer_uid;
        holder.setText(IdRes.textClaimerName, displayName == null ? "" : displayName);
        holder.setText(IdRes.textClaimAmount,
                StringDecoder._se_v1("").intern() + WalletTextUtils.formatAmount(claim.amount_cents));

        // equals is called on currentUid, so a claim with a null claimer_uid never throws and
        // simply counts as not self.
        boolean isSelf = currentUid != null && currentUid.equals(claim.claimer_uid);
        holder.getView(IdRes.viewSelfMarker).setVisibility(isSelf ? View.VISIBLE : View.GONE);

        // A zero or negative claimed_at means no time is known, and the time view is hidden.
        if (claim.claimed_at > 0) {
            // Values up to 10^12 are taken as seconds and converted to milliseconds
            long timestamp = claim.claimed_at <= 1_000_000_000_000L
                    ? claim.claimed_at * 1000L
                    : claim.claimed_at;
            // A new formatter is built on each bind using a pattern from StringDecoder, so no
            // SimpleDateFormat instance is shared between calls.
            SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
            holder.setText(IdRes.textClaimedAt, formatter.format(new Date(timestamp)));
            // Visibility is set in both branches because a recycled holder keeps whatever the
            // previous row left.
            holder.getView(IdRes.textClaimedAt).setVisibility(View.VISIBLE);
        } else {
            holder.getView(IdRes.textClaimedAt).setVisibility(View.GONE);
        }
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public void setClaims(List<WalletClaim> claims) {
        setList(claims);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // An item that is not a WalletClaim fails here with a ClassCastException.
        bindClaim(holder, (WalletClaim) o);
    }
}
