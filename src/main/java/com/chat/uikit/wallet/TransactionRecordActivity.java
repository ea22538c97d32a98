/*
 * Shows the ledger from page 1 and appends further pages when the load-more button is pressed.
 * Each load goes through WalletRepository.loadLedger; its callback either replaces or extends the
 * adapter's list, then sets the empty view and the button from the result.
 */
package com.chat.uikit.wallet;

import android.view.View;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletLedgerItem;

import app.net.ResultCallback;
import app.wallet.adapter.LedgerAdapter;
import ui2.ActivityWithdrawRecordBinding;
import wallet.WalletRepository;

import java.util.List;

/** The wallet's transaction records (its ledger), page by page; opened from the wallet and the red-packet screens. */
public class TransactionRecordActivity extends WKBaseActivity<ActivityWithdrawRecordBinding> {
    private LedgerAdapter adapter;
    private int page = 1;

    @Override
    protected ActivityWithdrawRecordBinding getViewBinding() {
        return ActivityWithdrawRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new LedgerAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // The page is advanced before loading and rolled back in onFailure, so a failed page is
        // requested again on the next press.
        wkVBinding.loadMoreButton.setOnClickListener(v -> {
            page++;
            loadRecords(false);
        });
        loadRecords(true);
    }

    private void loadRecords(boolean reset) {
        WalletRepository.getInstance().loadLedger(page, new ResultCallback<List<WalletLedgerItem>>() {
            @Override
            public void onSuccess(List<WalletLedgerItem> result) {
                if (reset) {
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // The button stays only when a page returned at least 20 items: 20 shows it, 7
                // hides it because that page was the last.
                wkVBinding.loadMoreButton.setVisibility(result != null && result.size() >= 20 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!reset) page--;
                showToast(msg);
            }
        });
    }
}
