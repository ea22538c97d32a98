/*
 * Lists reward tiers, each needing a number of check-in days, with an animated progress bar and a
 * status text saying whether the tier is reached or how many days remain. setTiers stores the
 * tiers together with one shared granted-day count, so every row measures progress against the
 * same number.
 */
package app.checkin;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.checkin.entity.CheckinStatus;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chat.uikit.wallet.WalletTextUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckinTierAdapter extends RecyclerView.Adapter<CheckinTierAdapter.TierViewHolder> {

    private final List<CheckinStatus.Tier> tiers = new ArrayList<>();
    /**
     * Count compared against each tier's days; shared by all rows and replaced only by setTiers.
     */
    private int grantedDays;

    public void setTiers(List<CheckinStatus.Tier> list, int grantedCount) {
        tiers.clear();
        if (list != null) tiers.addAll(list);
        grantedDays = grantedCount;
        notifyDataSetChanged();
    }

    @Override
    public TierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsTwo.item_checkin_tier, parent, false);
        return new TierViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TierViewHolder h, int position) {
        CheckinStatus.Tier t = tiers.get(position);
        String prefix = StringDecoder._se_v1("").intern();
        // Appended after the day count, both in the title and in the remaining-days text.
        String suffix = StringDecoder._se_v1("").intern();
        h.titleText.setText(prefix + t.days + suffix);
        h.rewardText.setText(StringDecoder._se_v1("").intern() + WalletTextUtils.formatAmount(t.reward_cents));

        // Percentage capped at 100: 3 granted days against a 7-day tier gives 3*100/7 = 42 by
        // integer division; a tier of 0 or fewer days counts as full.
        int pct = t.days > 0 ? Math.min(100, grantedDays * 100 / t.days) : 100;
        // The bar animates from 0 on every bind, so scrolling a row back into view replays it.
        ObjectAnimator anim = ObjectAnimator.ofInt(h.progressBar, StringDecoder._se_v1("").intern(), 0, pct);
        anim.setDuration(600);
        anim.start();

        // A tier counts as reached if it is flagged granted this cycle or the count has reached
        // its days; the two cases show different decoded texts in the same green.
        if (t.granted_this_cycle || grantedDays >= t.days) {
            h.statusText.setText(t.granted_this_cycle ? StringDecoder._se_v1("").intern()
                    : StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFF1E7D4D);
        } else {
            // The remaining count is positive here because grantedDays is below t.days, and the
            // title's suffix follows the number.
            h.statusText.setText(StringDecoder._se_v1("").intern() + (t.days - grantedDays) + suffix);
            h.statusText.setTextColor(0xFFB85C4A);
        }
    }

    @Override
    public int getItemCount() { return tiers.size(); }

    static class TierViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, statusText, rewardText;
        ProgressBar progressBar;

        TierViewHolder(View v) {
            super(v);
            titleText = v.findViewById(IdRes.checkin_tier_name);
            rewardText = v.findViewById(IdRes.checkin_tier_reward_amount);
            statusText = v.findViewById(IdRes.checkin_tier_status);
            progressBar = v.findViewById(IdRes.checkin_tier_progress);
        }
    }
}
