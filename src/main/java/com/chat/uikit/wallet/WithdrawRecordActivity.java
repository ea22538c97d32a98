/*
 * Lists withdrawal records page by page from WalletRepository, and opens the detail screen for a
 * tapped row by passing its order number. Each onResume resets to page one and replaces the list,
 * while the load-more button advances the page and appends. Both paths share the page counter,
 * which is rolled back when an appended page fails.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletWithdraw;

import app.net.ResultCallback;
import res.Strings;
import app.wallet.adapter.WithdrawAdapter;
import ui2.ActivityWithdrawRecordBinding;
import wallet.WalletRepository;

import java.util.List;

public class WithdrawRecordActivity extends WKBaseActivity<ActivityWithdrawRecordBinding> {
    private WithdrawAdapter adapter;
    /**
     * One-based page index; onResume resets it and onLoadMore increments it before the request is
     * made.
     */
    private int page = 1;

    @Override
    protected ActivityWithdrawRecordBinding getViewBinding() {
        return ActivityWithdrawRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView title) {
        title.setText(Strings.withdrawRecordTitle);
    }

    @Override
    protected void initView() {
        adapter = new WithdrawAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        initAdapter(wkVBinding.recyclerView, adapter);
        wkVBinding.loadMoreButton.setOnClickListener(this::onLoadMore);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadRecords(true);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WalletWithdraw withdraw = (WalletWithdraw) this.adapter.getItem(position);
        Intent intent = new Intent(this, WithdrawDetailActivity.class);
        // The clicked row's order number is the only data handed to the detail screen.
        intent.putExtra(StringDecoder._se_v1("").intern(), withdraw.order_no);
        startActivity(intent);
    }

    private void onLoadMore(View view) {
        page++;
        loadRecords(false);
    }

    private void loadRecords(boolean reset) {
        WalletRepository.getInstance().loadWithdraws(null, page, new ResultCallback<List<WalletWithdraw>>() {
            @Override
            public void onSuccess(List<WalletWithdraw> result) {
                if (reset) {
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }
                // The empty view follows the adapter's whole data set, not just this page, so an
                // empty extra page leaves the earlier rows showing.
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // A page of 20 or more means more may exist: for example, 20 results keep the
                // button visible, while 7 hide it.
                wkVBinding.loadMoreButton.setVisibility(result != null && result.size() >= 20 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Undoes the increment from onLoadMore so the next tap retries the same page; a
                // reset load leaves page at 1.
                if (!reset) page--;
                showToast(msg);
            }
        });
    }
}
