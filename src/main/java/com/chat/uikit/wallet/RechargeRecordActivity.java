/*
 * Shows the user's recharge history in two tabs, one backed by RechargeAdapter and one by
 * ManualRechargeAdapter, paging through WalletRepository with one shared page counter.
 * showingManual picks both the attached adapter and the repository call loadRecords makes. Each
 * onResume and each tab switch resets to page 1 and replaces the list, while the load-more button
 * advances the page and appends. Tapping a row in either tab opens RechargeDetailActivity with
 * that record's order number.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;

import app.net.ResultCallback;

import app.res.Colors;
import app.res.Strings;

import app.wallet.adapter.ManualRechargeAdapter;
import app.wallet.adapter.RechargeAdapter;

import java.util.List;

import ui2.RechargeRecordActivityBinding;

import wallet.WalletRepository;

public class RechargeRecordActivity extends WKBaseActivity<RechargeRecordActivityBinding> {

    private RechargeAdapter recordAdapter;
    private ManualRechargeAdapter manualAdapter;
    /**
     * Next page to request, starting at 1; shared by both tabs and reset on resume and on every
     * tab switch.
     */
    private int page = 1;
    /**
     * False selects the regular recharge tab, which initView attaches first.
     */
    private boolean showingManual;

    @Override
    protected RechargeRecordActivityBinding getViewBinding() {
        return RechargeRecordActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        recordAdapter = new RechargeAdapter();
        manualAdapter = new ManualRechargeAdapter();
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        manualAdapter.setOnItemClickListener(this::onManualRecordItemClick);
        // recordAdapter is attached first to match showingManual starting false; no data is loaded
        // here because onResume does the first load.
        initAdapter(wkVBinding.recyclerView, recordAdapter);
        wkVBinding.rechargeTab.setOnClickListener(this::onRecordTabClicked);
        wkVBinding.manualTab.setOnClickListener(this::onManualTabClicked);
        updateTabStyles();
        wkVBinding.loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
    }

    /**
     * Runs on first show and on every return, for example from the detail screen, so the current
     * tab is reloaded from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadRecords(true);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(Strings.rc_title_record);
    }

    private void onRecordItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The row position indexes the adapter's current data, which holds WalletRecharge items on
        // this tab.
        WalletRecharge item = (WalletRecharge) recordAdapter.getItem(position);
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), item.order_no);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        startActivity(intent);
    }

    private void onManualRecordItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        WalletManualRecharge item = (WalletManualRecharge) manualAdapter.getItem(position);
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), item.order_no);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        startActivity(intent);
    }

    private void onRecordTabClicked(View view) {
        switchTab(false);
    }

    private void onManualTabClicked(View view) {
        switchTab(true);
    }

    /**
     * The page is advanced before the request; a failed append rolls it back in onError.
     */
    private void onLoadMoreClicked(View view) {
        page++;
        loadRecords(false);
    }

    /**
     * With reset the page replaces the adapter's data, otherwise it is appended to it.
     */
    private void loadRecords(boolean reset) {
        if (showingManual) {
            WalletRepository.getInstance().loadManualRecharges(null, page, new ResultCallback<List<WalletManualRecharge>>() {
                @Override
                public void onSuccess(List<WalletManualRecharge> result) {
                    if (reset) manualAdapter.setList(result);
                    else manualAdapter.addData(result);
                    // The empty view uses the adapter's full data, while the load-more button
                    // depends only on the size of this page.
                    updateEmptyState(manualAdapter.getData().isEmpty(), result);
                }

                @Override
                public void onError(int code, String message) {
                    // Only an append rolls back the page; a failed reset leaves page at 1.
                    if (!reset) page--;
                    showToast(message);
                }
            });
        } else {
            WalletRepository.getInstance().loadRecharges(page, new ResultCallback<List<WalletRecharge>>() {
                @Override
                public void onSuccess(List<WalletRecharge> result) {
                    if (reset) recordAdapter.setList(result);
                    else recordAdapter.addData(result);
                    updateEmptyState(recordAdapter.getData().isEmpty(), result);
                }

                @Override
                public void onError(int code, String message) {
                    if (!reset) page--;
                    showToast(message);
                }
            });
        }
    }

    /**
     * Example: a page of 20 records shows the load-more button and a page of 19 hides it, while
     * the empty view shows only when the whole list is empty.
     */
    private void updateEmptyState(boolean isEmpty, List<?> result) {
        wkVBinding.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // A full page suggests that more records may follow
        wkVBinding.loadMoreButton.setVisibility(result != null && result.size() >= 20 ? View.VISIBLE : View.GONE);
    }

    private void switchTab(boolean showManual) {
        showingManual = showManual;
        page = 1;
        // The other adapter is attached before its reload, so it shows whatever data it last held
        // until the response arrives.
        wkVBinding.recyclerView.setAdapter(showManual ? manualAdapter : recordAdapter);
        updateTabStyles();
        loadRecords(true);
    }

    /**
     * Marks exactly one tab selected and gives the two tabs opposite text colours, following
     * showingManual.
     */
    private void updateTabStyles() {
        wkVBinding.rechargeTab.setSelected(!showingManual);
        wkVBinding.manualTab.setSelected(showingManual);
        int selectedColor = ContextCompat.getColor(this, Colors.rcColor888888);
        int unselectedColor = ContextCompat.getColor(this, Colors.rcColor305EFF);
        wkVBinding.rechargeTab.setTextColor(showingManual ? unselectedColor : selectedColor);
        wkVBinding.manualTab.setTextColor(showingManual ? selectedColor : unselectedColor);
    }
}
