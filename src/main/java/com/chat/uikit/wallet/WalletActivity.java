/*
 * Shows the wallet balance and status lines and routes to wallet sub-pages. onResume reloads the
 * account each time the page comes to the front. updateAccount stores the account and formatted
 * balance in fields that the balance toggle and the transaction-password button read. Transfer and
 * red packet first open the contact chooser with a request code. onActivityResult then forwards
 * the chosen contact to the matching page. Withdraw opens only through RealNameGuard.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.contacts.ChooseContactsActivity;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.entity.WalletAccount;

import app.net.ResultCallback;

import res.DrawableRes;
import app.res.StringRes;

import ui2.WalletBinding;

import wallet.WalletRepository;

public class WalletActivity extends WKBaseActivity<WalletBinding> {

    /**
     * Request codes tell onActivityResult which flow the chosen contact belongs to.
     */
    private static final int REQ_TRANSFER_CONTACT = 1001;
    private static final int REQ_REDPACKET_CONTACT = 1002;

    /**
     * Last loaded account; it stays null until the first successful load, a case onTxPasswordClick
     * checks for.
     */
    private WalletAccount account;
    private boolean balanceHidden = false;
    /**
     * Cached formatted balance, so toggling visibility needs no reload.
     */
    private String balanceYuan = "";

    @Override
    protected WalletBinding getViewBinding() {
        return WalletBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.r5);
    }

    @Override
    protected void initView() {
        wkVBinding.eyeButton.setOnClickListener(this::onEyeClick);
        wkVBinding.rechargeButton.setOnClickListener(this::onRechargeClick);
        wkVBinding.withdrawButton.setOnClickListener(this::onWithdrawClick);
        wkVBinding.transferButton.setOnClickListener(this::onTransferClick);
        wkVBinding.redPacketButton.setOnClickListener(this::onRedPacketClick);
        wkVBinding.recordButton.setOnClickListener(this::onTransactionRecordClick);
        wkVBinding.withdrawAccountButton.setOnClickListener(this::onWithdrawAccountClick);
        wkVBinding.txPasswordButton.setOnClickListener(this::onTxPasswordClick);
        wkVBinding.realNameButton.setOnClickListener(this::onRealNameClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another page was in front.
        loadAccount();
    }

    private void loadAccount() {
        WalletRepository.getInstance().loadAccount(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                updateAccount((WalletAccount) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                wkVBinding.balanceText.setText(StringDecoder._se_v1("").intern());
                wkVBinding.balanceLabel.setText(StringRes.Ib);
                wkVBinding.retryButton.setVisibility(View.VISIBLE);
                wkVBinding.retryButton.setOnClickListener(this::onRetryClick);
            }

            // Declared inside the anonymous callback; the loadAccount call resolves to the
            // activity's method.
            private void onRetryClick(View v) {
                loadAccount();
            }
        });
    }

    private void updateAccount(WalletAccount account) {
        this.account = account;
        // Prefers the server-formatted balance_yuan string and formats balance_cents only when
        // that is null.
        balanceYuan = account.balance_yuan != null ? account.balance_yuan : AmountFormatter.formatAmount(account.balance_cents);
        wkVBinding.balanceText.setText(balanceHidden ? StringDecoder._se_v1("").intern() : balanceYuan);
        // Available amount is balance minus frozen, floored at zero. Example: balance 5000 and
        // frozen 8000 cents give 0 instead of -3000.
        long available = Math.max(0L, account.balance_cents - account.frozen_cents);
        wkVBinding.balanceLabel.setText(getString(StringRes.qc) + StringDecoder._se_v1("").intern() + AmountFormatter.formatAmount(available));
        wkVBinding.accountTitle.setText(StringRes.Gd);
        wkVBinding.txPasswordStatus.setText(account.has_tx_password ? StringRes.Ed : StringRes.Bd);
        // A null status becomes a default string so the equals calls have a value; a status
        // matching none of the three compared values shows w7.
        String realNameStatus = account.realname_status == null ? StringDecoder._se_v1("").intern() : account.realname_status;
        // 缺省及未匹配的状态显示默认文案
        if (realNameStatus.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.realNameStatus.setText(StringRes.t7);
        } else if (realNameStatus.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.realNameStatus.setText(StringRes.u7);
        } else if (realNameStatus.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.realNameStatus.setText(StringRes.v7);
        } else {
            wkVBinding.realNameStatus.setText(StringRes.w7);
        }
        // After a successful load the retry button stays visible but loses its listener and is
        // made unclickable.
        wkVBinding.retryButton.setVisibility(View.VISIBLE);
        wkVBinding.retryButton.setOnClickListener(null);
        wkVBinding.retryButton.setClickable(false);
    }

    private void toggleBalanceVisibility() {
        // Flips the flag and swaps icon and text; the text comes from balanceYuan, which is empty
        // before the first load.
        balanceHidden = !balanceHidden;
        wkVBinding.eyeButton.setImageResource(balanceHidden ? DrawableRes.v0 : DrawableRes.w0);
        wkVBinding.balanceText.setText(balanceHidden ? StringDecoder._se_v1("").intern() : balanceYuan);
    }

    private void onEyeClick(View v) {
        toggleBalanceVisibility();
    }

    private void onRechargeClick(View v) {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    private void onWithdrawClick(View v) {
        // openWithdraw runs only when RealNameGuard invokes it.
        RealNameGuard.runIfRealNameVerified(this, this::openWithdraw);
    }

    private void openWithdraw() {
        startActivity(new Intent(this, WithdrawActivity.class));
    }

    private void onTransferClick(View v) {
        pickContact(REQ_TRANSFER_CONTACT);
    }

    private void onRedPacketClick(View v) {
        pickContact(REQ_REDPACKET_CONTACT);
    }

    /**
     * Transfer and red packet share the same chooser and extras; only the request code separates
     * them when the result returns.
     */
    private void pickContact(int requestCode) {
        Intent intent = new Intent(this, ChooseContactsActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        startActivityForResult(intent, requestCode);
    }

    private void onTransactionRecordClick(View v) {
        startActivity(new Intent(this, TransactionRecordActivity.class));
    }

    private void onWithdrawAccountClick(View v) {
        startActivity(new Intent(this, WithdrawAccountActivity.class));
    }

    private void onTxPasswordClick(View v) {
        Intent intent = new Intent(this, TxPasswordActivity.class);
        // With no account loaded yet, the second mode value is sent, the same as for an account
        // without a transaction password.
        String status = account != null && account.has_tx_password ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        startActivity(intent);
    }

    private void onRealNameClick(View v) {
        startActivity(new Intent(this, RealNameActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data returns silently, as does a null or empty contact
        // string.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra(StringDecoder._se_v1("").intern());
        if (result == null || result.isEmpty()) {
            return;
        }
        // The same key carries the contact to both target pages; the red packet page also receives
        // one extra key/value pair.
        String key = StringDecoder._se_v1("").intern();
        if (requestCode == REQ_TRANSFER_CONTACT) {
            Intent intent = new Intent(this, TransferActivity.class);
            intent.putExtra(key, result);
            startActivity(intent);
        } else if (requestCode == REQ_REDPACKET_CONTACT) {
            Intent intent = new Intent(this, RedPacketSendActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            intent.putExtra(key, result);
            startActivity(intent);
        }
    }
}
