/*
 * Renders a list of invite reward tiers as cards, either in rows of two or in one horizontal row.
 * Both populate methods clear the container, find the first ungranted tier's invite count, and
 * build each card through createRewardTierView, which highlights the tiers matching that count.
 * formatCents turns cent amounts into display text, and getProgressFraction measures the invite
 * count against the same next target.
 */
package teaminvite.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;

import res.DrawableRes;
import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import java.util.List;
import java.util.Locale;

/**
 * Shared rendering logic for the team invite reward tier panel.
 */
public abstract class TeamInviteRewardViews {


    /**
     * Compute the next unfulfilled tier count. Returns 0 if all tiers are granted.
     */
    public static int getNextInviteCount(TeamInviteRewardProgress progress) {
        // Tiers are scanned in list order, so the first ungranted tier wins even if a later one
        // has a smaller count; a null tiers list, or all tiers granted, gives 0.
        if (progress == null || progress.tiers == null) return 0;
        for (TeamInviteRewardProgress.RewardTier tier : progress.tiers) {
            if (!tier.granted) return tier.invite_count;
        }
        return 0;
    }

    /**
     * Populate the content LinearLayout with tier cards in rows of two.
     *
     * @param context          Context
     * @param inflater         LayoutInflater
     * @param content          Empty LinearLayout to fill with rows of tier cards
     * @param progress         The reward progress data
     */
    public static void populateGridRows(Context context, LayoutInflater inflater,
                                        LinearLayout content,
                                        TeamInviteRewardProgress progress) {
        // Children are removed before the null check, so null progress leaves the container empty
        // rather than showing old cards.
        content.removeAllViews();
        if (progress == null || progress.tiers == null) return;

        int nextCount = getNextInviteCount(progress);
        List<TeamInviteRewardProgress.RewardTier> tiers = progress.tiers;

        // 10 dp converted to pixels; at density 2.0 this gives a 20 px gap between rows and 10 px
        // on each side of the gap between columns.
        int gapPx = (int) (10 * context.getResources().getDisplayMetrics().density);
        int halfGap = gapPx / 2;

        // Steps by two so each row holds tiers i and i+1; with five tiers the last row has a
        // single card, which spans the whole row because its weight is the only one.
        for (int i = 0; i < tiers.size(); i += 2) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int col = 0; col < 2; col++) {
                int idx = i + col;
                if (idx >= tiers.size()) break;

                TeamInviteRewardProgress.RewardTier tier = tiers.get(idx);
                // Every ungranted tier whose count equals the next target is marked, so duplicate
                // counts can highlight more than one card.
                boolean isNext = !tier.granted && tier.invite_count == nextCount;

                View cardView = createRewardTierView(context, inflater, tier, progress.invite_count, isNext);

                // Width 0 with weight 1 splits the row evenly among its cards; -2 is wrap_content
                // height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
                params.leftMargin = col == 0 ? 0 : halfGap;
                params.rightMargin = col == 0 ? halfGap : 0;
                row.addView(cardView, params);
            }

            // -1 is match_parent width, and only rows after the first get a top gap.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = i == 0 ? 0 : gapPx;
            content.addView(row, rowParams);
        }
    }

    /**
     * Populate the content LinearLayout with tier cards in a single horizontal row.
     *
     * @param context          Context
     * @param inflater         LayoutInflater
     * @param content          Empty LinearLayout to fill with a single row of tier cards
     * @param progress         The reward progress data
     */
    public static void populateRowTiers(Context context, LayoutInflater inflater,
                                          LinearLayout content,
                                          TeamInviteRewardProgress progress) {
        content.removeAllViews();
        if (progress == null || progress.tiers == null) return;

        int nextCount = getNextInviteCount(progress);
        List<TeamInviteRewardProgress.RewardTier> tiers = progress.tiers;

        for (int i = 0; i < tiers.size(); i++) {
            TeamInviteRewardProgress.RewardTier tier = tiers.get(i);
            boolean isNext = !tier.granted && tier.invite_count == nextCount;

            View cardView = createRewardTierView(context, inflater, tier, progress.invite_count, isNext);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
            // 4 dp in pixels, for example 8 px at density 2.0; the first card has no left margin
            // and the last no right margin, so adjacent cards end up 8 dp apart.
            int marginPx = (int) (4 * context.getResources().getDisplayMetrics().density);
            params.leftMargin = i == 0 ? 0 : marginPx;
            params.rightMargin = i == tiers.size() - 1 ? 0 : marginPx;
            content.addView(cardView, params);
        }
    }

    public static View createRewardTierView(Context context, LayoutInflater inflater,
                                            TeamInviteRewardProgress.RewardTier tier,
                                            int inviteCount, boolean isNext) {
        // Inflated without a parent, so the LayoutParams the caller passes to addView decide the
        // card's size.
        View card = inflater.inflate(LayoutRes.itemRewardTier, null, false);

        TextView tvTitle = card.findViewById(IdRes.tvTierTitle);
        TextView tvReward = card.findViewById(IdRes.tvTierReward);
        TextView tvStatus = card.findViewById(IdRes.tvTierStatus);

        tvTitle.setText(context.getString(StringRes.tierInviteCount, tier.invite_count));
        tvReward.setText(StringDecoder._se_v1("").intern() + formatCents(tier.reward_cents));

        // Granted wins over isNext for the status text, while isNext alone decides the highlighted
        // background.
        if (tier.granted) {
            tvStatus.setText(StringRes.tierGranted);
        } else if (isNext) {
            tvStatus.setText(context.getString(StringRes.tierProgress, inviteCount, tier.invite_count));
        } else {
            tvStatus.setText(StringRes.tierPending);
        }

        if (isNext) {
            card.setBackgroundResource(DrawableRes.bgNextTier);
        }

        return card;
    }

    public static String formatCents(int cents) {
        // Whole amounts print without decimals, so 1500 gives 15; otherwise the amount in units,
        // such as 15.5 for 1550, goes to the format pattern with Locale.US, so the decimal
        // separator does not follow the device locale.
        if (cents % 100 == 0) return String.valueOf(cents / 100);
        return String.format(Locale.US, StringDecoder._se_v1("").intern(), cents / 100.0);
    }

    public static float getProgressFraction(TeamInviteRewardProgress progress) {
        if (progress == null) return 0f;
        int nextCount = getNextInviteCount(progress);
        if (nextCount > 0) {
            // With 3 invites and a next target of 5 this returns 0.6; the ratio is capped at 1
            // once the count meets the target.
            return Math.min(1.0f, (float) progress.invite_count / nextCount);
        }
        // No ungranted tier, or a null tiers list, counts as full progress.
        return 1.0f;
    }
}
