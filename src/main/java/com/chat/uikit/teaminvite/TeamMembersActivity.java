/*
 * Shows a paged list of team members that can be filtered by tab and searched, and opens a
 * member's profile when a row is tapped. initView builds one tab per type, wires the search field,
 * the search button and the load-more button, and then starts the first load. Every load goes
 * through loadMembers, which shares page, loading, selectedType and keyword with the click
 * handlers. A refresh replaces the list from page 1, and a load-more appends the next page. The
 * loading flag keeps one request running at a time, and a reply whose type or keyword no longer
 * match the current ones is dropped and a fresh load starts instead.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import app.res.ColorRes;
import app.res.ResourceIdsOne;
import app.res.StringRes;

import api.TeamApi;
import app.teaminvite.ui.TeamMemberAdapter;

import ui2.ChatHeaderBinding;

import java.util.List;

public class TeamMembersActivity extends WKBaseActivity<ChatHeaderBinding> {
    /**
     * Tab labels, paired by index with tabTypes: initTabs reads tabTitleIds[i] for each index of
     * tabTypes, so both arrays must keep the same length and order.
     */
    private static final int[] tabTitleIds = new int[]{
            StringRes.tabTitle0,
            StringRes.tabTitle1,
            StringRes.tabTitle2,
            StringRes.tabTitle3,
            StringRes.tabTitle4,
            StringRes.tabTitle5
    };
    /**
     * Type key sent with the query for each tab. refreshTabStyles marks a tab as selected when its
     * key equals selectedType.
     */
    private static final String[] tabTypes = new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    private TeamMemberAdapter adapter;
    /**
     * 1-based page of the next request. Each refresh resets it to 1, and a failed load-more steps
     * it back by one.
     */
    private int page = 1;
    /**
     * Set while a request is in flight. loadMembers and onLoadMore return early while it is set,
     * so at most one query runs at a time.
     */
    private boolean loading = false;
    private String selectedType = StringDecoder._se_v1("").intern();
    /**
     * Trimmed search text sent with every query. Only searchMembers changes it.
     */
    private String keyword = "";

    @Override
    protected ChatHeaderBinding getViewBinding() {
        return ChatHeaderBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.titleTeamMembers);
    }

    @Override
    protected void initView() {
        adapter = new TeamMemberAdapter();
        initAdapter(wkVBinding.listView, adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        initTabs();
        wkVBinding.inputText.setOnEditorActionListener(this::onSearchAction);
        wkVBinding.sendButton.setOnClickListener(this::onSearchClick);
        wkVBinding.actionButton.setOnClickListener(this::onLoadMore);
        // The first load runs in refresh mode, so the loading view shows until the reply arrives.
        loadMembers(true);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Each tab is appended to headerLayout in array order. refreshTabStyles indexes tabTypes by
     * child position, so headerLayout must not hold more children than tabTypes has entries.
     */
    private void initTabs() {
        for (int i = 0; i < tabTypes.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(tabTitleIds[i]);
            textView.setTextSize(13);
            textView.setPadding(28, 14, 28, 14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(16);
            textView.setLayoutParams(lp);
            textView.setTag(i);
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            textView.setOnClickListener(v -> onTabSelected(index, v));
            wkVBinding.headerLayout.addView(textView);
        }
        refreshTabStyles();
    }

    /**
     * If a load is already running, loadMembers returns at once. The running reply then sees the
     * new selectedType and starts the refresh itself. The tab styles update immediately in either
     * case.
     */
    private void onTabSelected(int index, View view) {
        selectedType = tabTypes[index];
        page = 1;
        refreshTabStyles();
        loadMembers(true);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The row is read from the activity's own adapter field. Rows without a uid do nothing.
        TeamMember item = (TeamMember) this.adapter.getItem(position);
        if (item == null || TextUtils.isEmpty(item.uid)) return;
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), item.uid);
        startActivity(intent);
    }

    /**
     * Only the keyboard's search action starts a search. Returning false leaves other actions to
     * the default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchMembers();
            return true;
        }
        return false;
    }

    private void onSearchClick(View view) {
        searchMembers();
    }

    private void onLoadMore(View view) {
        // A click while busy is ignored, so that page is not raised twice for one request.
        if (loading) return;
        page++;
        loadMembers(false);
    }

    private void searchMembers() {
        // The text is trimmed, so " ab " and "ab" send the same keyword.
        keyword = wkVBinding.inputText.getText() == null ? "" : wkVBinding.inputText.getText().toString().trim();
        page = 1;
        loadMembers(true);
    }

    private void loadMembers(boolean refresh) {
        if (loading) return;
        loading = true;
        // A refresh hides the list, the empty view, the error view and the load-more button, and
        // shows the loading view. A load-more leaves the current list on screen.
        if (refresh) {
            wkVBinding.includedBinding.getRoot().setVisibility(View.VISIBLE);
            wkVBinding.listView.setVisibility(View.GONE);
            wkVBinding.titleView.setVisibility(View.GONE);
            wkVBinding.subtitleView.setVisibility(View.GONE);
            wkVBinding.actionButton.setVisibility(View.GONE);
        }
        // Snapshot of the filters this request uses. The callbacks compare it with the live fields
        // to detect a change made while the request was in flight.
        String type = selectedType;
        String word = keyword;
        TeamApi.getInstance().queryMembers(selectedType, keyword, page, new ResultCallback() {
            public void onMembersLoaded(List<TeamMember> result) {
                // The flag is cleared before the staleness check, so that the follow-up
                // loadMembers(true) is not stopped by its own guard.
                loading = false;
                // A tab or keyword chosen while this page loaded is loaded now, in place of this answer.
                if (!type.equals(selectedType) || !word.equals(keyword)) {
                    loadMembers(true);
                    return;
                }
                wkVBinding.includedBinding.getRoot().setVisibility(View.GONE);
                wkVBinding.listView.setVisibility(View.VISIBLE);
                // A refresh replaces the rows and a load-more appends them.
                if (refresh) adapter.setList(result);
                else adapter.addData(result);
                // The empty view depends on the merged adapter data, not on this page alone. For
                // example, an empty refresh shows it, while an empty third page keeps the earlier
                // rows.
                wkVBinding.titleView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // Only a full page of 20 can have more to load.
                wkVBinding.actionButton.setVisibility(result == null || result.size() < 20 ? View.GONE : View.VISIBLE);
                // The animation runs only for a refresh, not for appended pages.
                if (refresh) WalletAnimations.fadeSlideIn(wkVBinding.listView);
            }

            @Override
            public void onSuccess(Object result) {
                onMembersLoaded((List<TeamMember>) result);
            }

            @Override
            public void onError(int code, String message) {
                // The same staleness rule as on success: if the filters changed, the error is
                // dropped and a fresh load runs.
                loading = false;
                if (!type.equals(selectedType) || !word.equals(keyword)) {
                    loadMembers(true);
                    return;
                }
                wkVBinding.includedBinding.getRoot().setVisibility(View.GONE);
                wkVBinding.listView.setVisibility(View.VISIBLE);
                // A failed refresh with nothing on screen shows the message in place of the list,
                // or emptyText if the message is empty. Any other failure shows a toast and undoes
                // the page increment. For example, if page 3 fails, page goes back to 2, and the
                // next tap asks for 3 again.
                if (refresh && adapter.getData().isEmpty()) {
                    wkVBinding.subtitleView.setVisibility(View.VISIBLE);
                    wkVBinding.subtitleView.setText(TextUtils.isEmpty(message) ? getString(StringRes.emptyText) : message);
                } else {
                    showToast(message);
                    if (page > 1) page--;
                }
            }
        });
    }

    /**
     * Restyles every header child. The selected tab gets the selected background and white text,
     * and the others get the normal background and default text color.
     */
    private void refreshTabStyles() {
        for (int i = 0; i < wkVBinding.headerLayout.getChildCount(); i++) {
            View child = wkVBinding.headerLayout.getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = tabTypes[i].equals(selectedType);
                child.setSelected(selected);
                child.setBackgroundResource(selected ? ResourceIdsOne.bgTabSelected : ResourceIdsOne.bgTabNormal);
                ((TextView) child).setTextColor(ContextCompat.getColor(this, selected ? android.R.color.white : ColorRes.colorTextDefault));
            }
        }
    }
}
