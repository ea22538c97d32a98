/*
 * Shows one month of team invite records, with total and settled counts and three filter tabs:
 * all, type 1 and type 0. initView sets month to the current month, and reload then starts
 * loadSummary and loadRecords side by side. The summary fills the count views and the tab labels,
 * and the records request fills the list 20 at a time. page, filterType and loading are shared
 * between the handlers and loadRecords. loadRecords runs one request at a time and reloads when
 * the filter changed while a request was in flight. Tapping a record opens the profile for its
 * displayUid.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import app.res.ColorRes;
import app.res.ResourceIdsOne;
import app.res.StringRes;

import api.TeamApi;
import app.teaminvite.ui.TeamInviteRecordAdapter;

import ui2.ProfileDetailBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class TeamRecordsActivity extends WKBaseActivity<ProfileDetailBinding> {
    private TeamInviteRecordAdapter adapter;
    private int page = 1;
    /**
     * Counts from the last summary reply, used by updateTabs. The unsettled label shows their
     * difference: for example, 12 total and 5 settled gives 7. Both stay at 0 until a summary
     * succeeds.
     */
    private long totalCount;
    private long settledCount;
    /**
     * Month sent with both queries. initView sets it once.
     */
    private String month = "";
    /**
     * Null means all records; the tabs otherwise set 1 or 0. Because null is a valid value,
     * comparisons use Objects.equals or explicit null checks.
     */
    private Integer filterType;
    /**
     * Set while a records request is in flight. The summary request does not use it.
     */
    private boolean loading = false;

    @Override
    protected ProfileDetailBinding getViewBinding() {
        return ProfileDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.titleTeamRecords);
    }

    @Override
    protected void initView() {
        Calendar calendar = Calendar.getInstance();
        // The date moves to the first day of the current month before it is formatted.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        month = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US).format(calendar.getTime());
        adapter = new TeamInviteRecordAdapter();
        initAdapter(wkVBinding.listView, adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        wkVBinding.levelView.setOnClickListener(this::onAllClick);
        wkVBinding.followingView.setOnClickListener(this::onTypeOneClick);
        wkVBinding.followersView.setOnClickListener(this::onTypeZeroClick);
        wkVBinding.editButton.setOnClickListener(this::onLoadMore);
        reload();
    }

    @Override
    protected void initListener() {

    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TeamInviteRecord item = (TeamInviteRecord) this.adapter.getItem(position);
        if (item == null || TextUtils.isEmpty(item.displayUid())) return;
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), item.displayUid());
        startActivity(intent);
    }

    private void onAllClick(View view) {
        selectType(null);
    }

    private void onTypeOneClick(View view) {
        selectType(1);
    }

    private void onTypeZeroClick(View view) {
        selectType(0);
    }

    /**
     * A click while busy is ignored, so that page is not raised twice for one request.
     */
    private void onLoadMore(View view) {
        if (loading) return;
        page++;
        loadRecords(false);
    }

    private void loadRecords(boolean refresh) {
        if (loading) return;
        loading = true;
        // A refresh hides the list, the empty view, the error view, the load-more button and the
        // count line, and shows the loading view.
        if (refresh) {
            wkVBinding.includedBinding.getRoot().setVisibility(View.VISIBLE);
            wkVBinding.listView.setVisibility(View.GONE);
            wkVBinding.nameView.setVisibility(View.GONE);
            wkVBinding.bioView.setVisibility(View.GONE);
            wkVBinding.editButton.setVisibility(View.GONE);
            wkVBinding.countView.setVisibility(View.GONE);
        }
        // Only the filter is snapshotted, because month does not change after initView.
        Integer type = filterType;
        // The page size of 20 matches the full-page check in the success callback.
        TeamApi.getInstance().queryRecords(month, "", filterType, page, 20, new ResultCallback() {
            public void onRecordsLoaded(TeamApi.TeamRecordPage result) {
                // The flag is cleared before the staleness check, so that the follow-up
                // loadRecords(true) is not blocked by its own guard.
                loading = false;
                // A filter chosen while this page loaded is loaded now, in place of this answer.
                if (!Objects.equals(type, filterType)) {
                    loadRecords(true);
                    return;
                }
                wkVBinding.includedBinding.getRoot().setVisibility(View.GONE);
                wkVBinding.listView.setVisibility(View.VISIBLE);
                // A refresh replaces the rows and a load-more appends them. The empty view then
                // depends on the merged data.
                if (refresh) adapter.setList(result.items);
                else adapter.addData(result.items);
                wkVBinding.nameView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // Only a full page of 20 can have more to load.
                wkVBinding.editButton.setVisibility(result.items != null && result.items.size() >= 20 ? View.VISIBLE : View.GONE);
                wkVBinding.countView.setVisibility(View.VISIBLE);
                // The count line shows the totalCount from this reply and is refreshed after each
                // successful page.
                wkVBinding.countView.setText(getString(StringRes.formatRecordTotal, result.totalCount));
                if (refresh) WalletAnimations.fadeSlideIn(wkVBinding.listView);
            }

            @Override
            public void onSuccess(Object result) {
                onRecordsLoaded((TeamApi.TeamRecordPage) result);
            }

            @Override
            public void onError(int code, String message) {
                loading = false;
                if (!Objects.equals(type, filterType)) {
                    loadRecords(true);
                    return;
                }
                wkVBinding.includedBinding.getRoot().setVisibility(View.GONE);
                wkVBinding.listView.setVisibility(View.VISIBLE);
                // A failed refresh with nothing on screen shows the message in place of the list,
                // or emptyText if the message is empty. Any other failure shows a toast and steps
                // page back, so the next load-more asks for the same page again.
                if (refresh && adapter.getData().isEmpty()) {
                    wkVBinding.bioView.setVisibility(View.VISIBLE);
                    wkVBinding.bioView.setText(TextUtils.isEmpty(message) ? getString(StringRes.emptyText) : message);
                } else {
                    showToast(message);
                    if (page > 1) page--;
                }
            }
        });
    }

    /**
     * Asks for page 1 with the month and no type filter, and fills the total and settled views and
     * the tab labels. An error leaves the earlier counts in place, which are 0 if no summary has
     * succeeded yet.
     */
    private void loadSummary() {
        // Only the totals are needed here, so a single record is requested.
        TeamApi.getInstance().queryRecords(month, "", null, 1, 1, new ResultCallback() {
            public void onSummaryLoaded(TeamApi.TeamRecordPage result) {
                totalCount = result.totalCount;
                settledCount = result.settledCount;
                wkVBinding.totalCountView.setText(String.valueOf(totalCount));
                wkVBinding.settledCountView.setText(String.valueOf(settledCount));
                // The tab labels embed the counts, so they are redrawn once the new totals arrive.
                updateTabs();
            }

            @Override
            public void onSuccess(Object result) {
                onSummaryLoaded((TeamApi.TeamRecordPage) result);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * The summary and the first page run as two independent requests, and either may answer first.
     */
    private void reload() {
        page = 1;
        loadSummary();
        loadRecords(true);
    }

    private void selectType(Integer type) {
        // A tap on the tab that is already selected does nothing. The check is null-safe: for
        // example, going from null to 0 passes, and going from 0 to 0 returns.
        if ((filterType == null && type == null) || (filterType != null && filterType.equals(type))) return;
        filterType = type;
        // The tabs are restyled right away, before the filtered records arrive.
        updateTabs();
        page = 1;
        loadRecords(true);
    }

    /**
     * Integer.valueOf(...).equals(filterType) is false when filterType is null, so under "all"
     * only the first tab is selected.
     */
    private void updateTabs() {
        styleTab(wkVBinding.levelView, filterType == null, getString(StringRes.formatAllCount, totalCount));
        styleTab(wkVBinding.followingView, Integer.valueOf(1).equals(filterType), getString(StringRes.formatSettledCount, settledCount));
        styleTab(wkVBinding.followersView, Integer.valueOf(0).equals(filterType), getString(StringRes.formatUnsettledCount, totalCount - settledCount));
    }

    /**
     * Sets the label, and picks the background and text color from the selected state.
     */
    private void styleTab(TextView tabView, boolean selected, String text) {
        tabView.setText(text);
        tabView.setBackgroundResource(selected ? ResourceIdsOne.bgFilterSelected : ResourceIdsOne.bgFilterNormal);
        tabView.setTextColor(ContextCompat.getColor(this, selected ? ColorRes.colorAccent : ColorRes.colorMuted));
    }
}
