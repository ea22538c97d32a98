/*
 * Binds a list of check-in history records to rows showing the date, the streak and the reward
 * amount. setItems replaces the whole list, treating null as empty, and redraws every row.
 */
package app.checkin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.checkin.entity.CheckinHistoryItem;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chat.uikit.wallet.WalletTextUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckinHistoryAdapter extends RecyclerView.Adapter<CheckinHistoryAdapter.HistoryViewHolder> {

    private final List<CheckinHistoryItem> items = new ArrayList<>();

    public void setItems(List<CheckinHistoryItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsTwo.item_checkin_history, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder h, int position) {
        // Entries are read without a null check, so the list given to setItems must not contain
        // nulls.
        CheckinHistoryItem it = items.get(position);
        String date = it.date != null ? it.date : "";
        // Dates longer than ten characters are cut to their first ten; shorter ones show as given
        // and null shows as empty.
        h.dateText.setText(date.length() >= 10 ? date.substring(0, 10) : date);
        // A streak of zero or less leaves the text empty; otherwise the count sits between two
        // decoded strings.
        h.streakText.setText(it.streak_days > 0
                ? StringDecoder._se_v1("").intern() + it.streak_days + StringDecoder._se_v1("").intern() : "");
        // The reward is shown on every row, zero included, formatted from cents by
        // WalletTextUtils.
        h.rewardText.setText(StringDecoder._se_v1("").intern() + WalletTextUtils.formatAmount(it.reward_cents));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, streakText, rewardText;

        HistoryViewHolder(View v) {
            super(v);
            dateText = v.findViewById(IdRes.checkin_item_date);
            streakText = v.findViewById(IdRes.checkin_item_streak);
            rewardText = v.findViewById(IdRes.checkin_item_reward_amount);
        }
    }
}
