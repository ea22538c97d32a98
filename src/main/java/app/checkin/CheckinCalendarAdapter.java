/*
 * Shows a month of check-in days as a grid of cells, padding the front with null entries so the
 * first day falls in its Monday-first weekday column. setCalendar replaces the list and clears the
 * selection. setSelectedDate moves the highlight by refreshing only the old and new cells, both
 * found by comparing date strings. onBindViewHolder picks a cell's look from the day's status
 * string and the selected date, and a tap plays a short pulse animation on the cell before passing
 * the day to the listener.
 */
package app.checkin;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.checkin.entity.CheckinCalendar;

import app.res.ResourceIdsOne;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chat.uikit.wallet.WalletTextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckinCalendarAdapter extends RecyclerView.Adapter<CheckinCalendarAdapter.DayViewHolder> {

    /**
     * Grid entries in display order; null entries are the leading blanks added by setCalendar, and
     * binding and lookups skip them.
     */
    private final List<CheckinCalendar.Day> items = new ArrayList<>();
    /**
     * Date string of the highlighted day, compared with Day.date by equals; null means no
     * selection, and each setCalendar resets it.
     */
    private String selectedDate;
    private final OnDayClickListener listener;

    public CheckinCalendarAdapter(OnDayClickListener listener) { this.listener = listener; }

    public interface OnDayClickListener { void onDayClick(CheckinCalendar.Day day); }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsTwo.item_checkin_day, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DayViewHolder h, int position) {
        CheckinCalendar.Day d = items.get(position);
        // Padding cells are bound blank, resetting every view property because the holder may have
        // shown a real day before being recycled; clicks are detached too.
        if (d == null) {
            h.dayText.setText("");
            h.badge.setVisibility(View.GONE);
            h.reward.setVisibility(View.GONE);
            h.itemView.setBackgroundResource(0);
            h.itemView.setOnClickListener(null);
            return;
        }
        String dateLabel = d.date != null ? d.date : "";
        // For a string of ten or more characters, takes characters 8 and 9, which in a
        // year-month-day layout are the day of month; shorter strings are used whole.
        String dayNum = dateLabel.length() >= 10 ? dateLabel.substring(8, 10) : dateLabel;
        // Parsing drops a leading zero, so "07" shows as 7; text that is not a number is shown
        // unchanged.
        try { dayNum = String.valueOf(Integer.parseInt(dayNum)); } catch (Exception ignored) { }
        h.dayText.setText(dayNum);

        String status = d.status != null ? d.status : "";
        boolean isSelectedDateVal = selectedDate != null && selectedDate.equals(dateLabel);
        // The highlighted presentation applies to one status and also follows the selection.
        boolean showHighlighted = StringDecoder._se_v1("").intern().equals(status) || isSelectedDateVal;

        // defaults
        h.badge.setVisibility(View.GONE);
        // Badge and reward start hidden on every bind so a recycled holder does not keep them from
        // an earlier day; the branches below show them again as needed.
        h.reward.setVisibility(View.GONE);

        // The highlighted look takes precedence over the status branches, and only this branch
        // shows the reward line, and then only for a positive reward_cents.
        if (showHighlighted) {
            h.itemView.setBackgroundResource(ResourceIdsOne.bg_checkin_cell_selected);
            h.dayText.setTextColor(0xFF1E7D4D);
            h.badge.setVisibility(View.VISIBLE);
            h.badge.setText(StringDecoder._se_v1("").intern());
            h.badge.setTextColor(0xFF1E7D4D);
            if (d.reward_cents > 0L) {
                h.reward.setVisibility(View.VISIBLE);
                h.reward.setText(StringDecoder._se_v1("").intern() + WalletTextUtils.formatAmount(d.reward_cents));
            }
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(ResourceIdsOne.bg_checkin_cell_success);
            h.dayText.setTextColor(0xFF1F2A37);
            h.badge.setVisibility(View.VISIBLE);
            h.badge.setText(StringDecoder._se_v1("").intern());
            h.badge.setTextColor(0xFFB85C4A);
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(0);
            h.dayText.setTextColor(0xFFC0C4CC);
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(ResourceIdsOne.bg_checkin_cell_failed);
            h.dayText.setTextColor(0xFF9CA3AF);
            h.badge.setVisibility(View.VISIBLE);
            h.badge.setText(StringDecoder._se_v1("").intern());
            h.badge.setTextColor(0xFF9CA3AF);
        } else {
            // Any status string not matched by the branches above gets the plain look with no
            // background.
            h.itemView.setBackgroundResource(0);
            h.dayText.setTextColor(0xFF1F2A37);
            h.badge.setVisibility(View.GONE);
        }

        // The lambda captures this bind's day, so a rebound holder reports the day it currently
        // shows.
        h.itemView.setOnClickListener(v -> animateTap(d, v));
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Splits the date on a decoded separator into year, month and day and returns the zero-based
     * column of a Monday-first week; any parse or index failure yields 0, the Monday column.
     */
    private int weekdayOffset(String ymd) {
        try {
            String[] p = ymd.split(StringDecoder._se_v1("").intern());
            java.util.Calendar c = java.util.Calendar.getInstance();
            // Calendar months are zero-based, hence the minus one; the fields left at the current
            // time do not affect the weekday.
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            int dow = c.get(java.util.Calendar.DAY_OF_WEEK); // Sun=1..Sat=7, Mon=2
            // Calendar numbers Sunday 1 to Saturday 7; adding 5 mod 7 maps Monday 2 to 0, Saturday
            // 7 to 5 and Sunday 1 to 6.
            return (dow + 5) % 7; // Mon=0 .. Sun=6
        } catch (Exception ignored) { return 0; }
    }

    /**
     * Pads the front with nulls so the first day lands on its weekday column (Monday first).
     */
    public void setCalendar(CheckinCalendar calendar) {
        items.clear();
        selectedDate = null;
        if (calendar != null && calendar.days != null && !calendar.days.isEmpty()) {
            // Only the first day decides the padding, and later days follow it in list order; a
            // first day on Wednesday gives offset 2, so two null cells precede it.
            int offset = weekdayOffset(calendar.days.get(0).date);
            for (int i = 0; i < offset; i++) items.add(null);
            items.addAll(calendar.days);
        }
        notifyDataSetChanged();
    }

    public void setSelectedDate(String ymd) {
        // The old position must be found before selectedDate is overwritten; -1, for no selection
        // or no match, skips that refresh.
        int previous = positionOf(selectedDate);
        selectedDate = ymd;
        // Refresh the previously selected cell, then the newly selected one so it shows the highlight.
        if (previous >= 0) notifyItemChanged(previous);
        // Stops at the first matching day; a date not in the grid only clears the old highlight.
        for (int i = 0; i < items.size(); i++) {
            CheckinCalendar.Day dd = items.get(i);
            if (dd != null && ymd != null && ymd.equals(dd.date)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Scans the grid including padding, so the returned index is an adapter position; -1 for null
     * or no match.
     */
    public int positionOf(String ymd) {
        if (ymd == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            CheckinCalendar.Day d = items.get(i);
            if (d != null && ymd.equals(d.date)) {
                return i;
            }
        }
        return -1;
    }

    private void animateTap(CheckinCalendar.Day d, View v) {
        ObjectAnimator firstPulse = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 0.94f, 1f);
        firstPulse.setDuration(180);
        ObjectAnimator secondPulse = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 0.94f, 1f);
        secondPulse.setDuration(180);
        firstPulse.start();
        secondPulse.start();
        // The listener is called at once, not after the animations finish.
        if (listener != null) listener.onDayClick(d);
    }

    /**
     * Holds the three text views looked up once per inflated cell.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dayText, badge, reward;

        DayViewHolder(View v) {
            super(v);
            dayText = v.findViewById(IdRes.checkin_item_day);
            badge = v.findViewById(IdRes.checkin_item_badge);
            reward = v.findViewById(IdRes.checkin_item_reward);
        }
    }
}
