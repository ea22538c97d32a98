/*
 * Searches moments by keyword and shows past searches as a horizontal list of tappable
 * suggestions. The search button, a tapped suggestion and a delete made through
 * SearchMomentActions all go through search. It fetches up to 50 matches, replaces the result
 * list, then reloads the history so the suggestions match the server. Clearing history goes
 * through ClearHistoryCallback, and the package-visible adapters let these helper classes reach
 * the lists.
 */
package com.chat.uikit.moments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.moments.entity.Moment;

import app.moments.ui.MomentAdapter;
import app.moments.api.ApiModel;
import databinding.MomentSearchBinding;
import app.net.ResultCallback;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class MomentSearchActivity extends WKBaseActivity<MomentSearchBinding> {
    MomentAdapter momentAdapter;
    BaseQuickAdapter suggestionAdapter;

    @Override
    protected MomentSearchBinding getViewBinding() {
        return MomentSearchBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        momentAdapter = new MomentAdapter();
        initAdapter(wkVBinding.recyclerView, momentAdapter);
        wkVBinding.historyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each suggestion is a plain string bound into the platform's single-line list item
        // layout.
        suggestionAdapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        wkVBinding.historyRecyclerView.setAdapter(suggestionAdapter);
        suggestionAdapter.setOnItemClickListener(this::onSuggestionClick);
        momentAdapter.setOnItemClickListener(this::onMomentClick);
        momentAdapter.setListener(new SearchMomentActions(this));
        // History loads as soon as the screen opens; a failure leaves the suggestions empty and
        // shows no message.
        loadHistory();
    }

    @Override
    protected void initListener() {
        wkVBinding.searchButton.setOnClickListener(this::onSearchClick);
        wkVBinding.clearHistoryButton.setOnClickListener(this::onClearClick);
    }

    private void loadHistory() {
        ApiModel.getInstance().fetchSearchHistory(new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(Object o) {
                List data = (List) o;
                // A null response clears the suggestions rather than keeping the old ones.
                suggestionAdapter.setList(data == null ? new ArrayList<>() : data);
            }
        });
    }

    private void onSearchClick(View v) {
        search(getKeyword());
    }

    private void onClearClick(View v) {
        ApiModel.getInstance().clearSearchHistory(new ClearHistoryCallback(this));
    }

    /**
     * The keyword is copied into the input first, so a later getKeyword call, such as the refresh
     * after a delete, returns it.
     */
    private void onSuggestionClick(BaseQuickAdapter adapter, View view, int position) {
        String keyword = (String) adapter.getItem(position);
        wkVBinding.keywordInput.setText(keyword);
        search(keyword);
    }

    private void onMomentClick(BaseQuickAdapter adapter, View view, int position) {
        Moment moment = (Moment) adapter.getItem(position);
        if (moment == null) return;
        Intent intent = new Intent(this, MomentDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), moment.moment_id);
        startActivity(intent);
    }

    /**
     * Returns the trimmed input, or an empty string when there is no text, so whitespace-only
     * input is rejected by search.
     */
    String getKeyword() {
        return wkVBinding.keywordInput.getText() == null ? "" : wkVBinding.keywordInput.getText().toString().trim();
    }

    /**
     * Empty keywords get a toast and send no request. Only page 1 with up to 50 results is
     * fetched; this screen has no paging.
     */
    void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(StringRes.enterKeyword));
            return;
        }
        ApiModel.getInstance().searchMoments(keyword, 1, 50, new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object o) {
                List data = (List) o;
                momentAdapter.setList(data == null ? new ArrayList<>() : data);
                // Checked after the list is replaced, so a null or empty response shows the empty
                // view.
                wkVBinding.emptyView.setVisibility(momentAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                loadHistory();
            }
        });
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.searchTitle);
    }
}
