/*
 * Builds the check-in screen binding by looking up nineteen child views through find. find throws
 * on a missing id, so a constructed binding never holds a null field. inflate inflates the layout
 * and hands it to bind, which calls the constructor. find is package-visible, and
 * TeamInviteBinding and TeamTreeBinding reuse it.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding of the check-in screen (layout checkin). */
public final class CheckinBinding implements ViewBinding {
    private final ScrollView root;
    public final RecyclerView rvCalendar;
    public final RecyclerView rvTiers;
    public final RecyclerView rvRecords;
    public final TextView prevMonthBtn;
    public final TextView nextMonthBtn;
    public final TextView monthTitleTv;
    public final TextView signBtn;
    public final TextView walletBtn;
    public final TextView streakTv;
    public final TextView monthDaysTv;
    public final TextView totalDaysTv;
    public final TextView todayRewardTv;
    public final TextView totalRewardTv;
    public final TextView nextTierTv;
    public final TextView ruleTv;
    public final TextView descriptionTv;
    public final TextView calendarEmptyView;
    public final TextView tierEmptyView;
    public final TextView recordEmptyView;

    /**
     * Lookups run in field order, so when several ids are missing the exception names the first
     * one reached: rvCalendar before rvTiers, and so on.
     */
    private CheckinBinding(View view) {
        root = (ScrollView) view;
        rvCalendar = find(view, R.id.rvCalendar);
        rvTiers = find(view, R.id.rvTiers);
        rvRecords = find(view, R.id.rvRecords);
        prevMonthBtn = find(view, R.id.prevMonthBtn);
        nextMonthBtn = find(view, R.id.nextMonthBtn);
        monthTitleTv = find(view, R.id.monthTitleTv);
        signBtn = find(view, R.id.signBtn);
        walletBtn = find(view, R.id.walletBtn);
        streakTv = find(view, R.id.streakTv);
        monthDaysTv = find(view, R.id.monthDaysTv);
        totalDaysTv = find(view, R.id.totalDaysTv);
        todayRewardTv = find(view, R.id.todayRewardTv);
        totalRewardTv = find(view, R.id.totalRewardTv);
        nextTierTv = find(view, R.id.nextTierTv);
        ruleTv = find(view, R.id.ruleTv);
        descriptionTv = find(view, R.id.descriptionTv);
        calendarEmptyView = find(view, R.id.calendarEmptyView);
        tierEmptyView = find(view, R.id.tierEmptyView);
        recordEmptyView = find(view, R.id.recordEmptyView);
    }

    /**
     * T is inferred from the assignment target, so a view of another type fails with
     * ClassCastException at the caller's assignment rather than inside this method.
     */
    static <T extends View> T find(View root, int id) {
        // findChildViewById searches the root's children and their descendants but not the root
        // itself. It returns null when the root is not a ViewGroup.
        T view = ViewBindings.findChildViewById(root, id);
        // Reports the missing id by its full resource name, in package:id/entry form, instead of a
        // bare integer.
        if (view == null) throw new NullPointerException(root.getResources().getResourceName(id));
        return view;
    }

    public static CheckinBinding bind(View view) {
        return new CheckinBinding(view);
    }

    public static CheckinBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.checkin, null, false));
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }
}
