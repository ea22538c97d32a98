/*
 * Shows the user's withdrawal accounts in a list, and either returns a tapped account to the
 * caller or opens it for editing. Intent extras read in initView choose the mode. onResume reloads
 * the list from WalletRepository each time the screen comes back to the foreground, toggles the
 * empty view, and lets updatePanel decide whether to show the verify button. In selection mode a
 * tap packs the account id, channel type and a display label into the result and finishes.
 * Otherwise adding and editing both go through RealNameGuard first, and the verify button asks for
 * the pay password before calling WalletRepository.loadPaymentInfo.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.ResultCallback;

import app.res.StringRes;

import app.wallet.adapter.WithdrawAccountAdapter;

import java.util.List;

import model.RealNameInfo;

import repository.RealNameRepository;

import ui2.BitmapUtil;

import wallet.WalletRepository;

/**
 * 出款账户列表页。
 */
public class WithdrawAccountActivity extends WKBaseActivity<BitmapUtil> {
    private WithdrawAccountAdapter adapter;
    /**
     * Latest list from loadWithdrawAccounts. It stays null until the first successful load, which
     * is why updatePanel checks for null before doing anything.
     */
    private List accounts;
    /**
     * True when the caller asked to pick an account; a tap then returns a result instead of
     * opening the editor.
     */
    private boolean selecting;
    /**
     * String extra handed to the adapter together with selecting; it is null when the caller did
     * not set it.
     */
    private String source;

    @Override
    protected BitmapUtil getViewBinding() {
        return BitmapUtil.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(
                StringRes.withdraw_account_list_title
        );
    }

    @Override
    protected void initView() {
        // A missing extra defaults to false, so the list opens in browse and edit mode unless the
        // caller asks for selection.
        selecting = getIntent().getBooleanExtra(
                StringDecoder._se_v1("").intern(),
                false
        );
        source = getIntent().getStringExtra(
                StringDecoder._se_v1("").intern()
        );
        // The adapter is created empty here and is filled only in onResume, so the list shows
        // nothing until the first load returns.
        adapter = new WithdrawAccountAdapter();
        adapter.setSelectedAccount(
                selecting,
                source
        );
        adapter.setOnItemClickListener(this::onItemClick);
        initAdapter(
                wkVBinding.recyclerView,
                adapter
        );
        wkVBinding.addAccountBtn.setOnClickListener(this::onAddClick);
        wkVBinding.verifyBtn.setOnClickListener(this::onVerifyClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the list picks up accounts added, changed or
        // deleted in WithdrawAccountEditActivity after that screen finishes.
        WalletRepository.getInstance().loadWithdrawAccounts(new ResultCallback<List>() {
            @Override
            public void onSuccess(List result) {
                accounts = result;
                adapter.setList(result);
                // The empty view is shown only when the adapter holds no items after setList.
                wkVBinding.emptyView.setVisibility(
                        adapter.getData().isEmpty()
                                ? View.VISIBLE
                                : View.GONE
                );
                // Called after accounts is assigned, because updatePanel reads that field to
                // decide whether to check anything at all.
                updatePanel();
            }

            @Override
            public void onFail(
                    int code,
                    String msg
            ) {
                // On failure the previous list and empty view stay as they were; only the message
                // is shown.
                showToast(msg);
            }
        });
    }

    private void onItemClick(
            BaseQuickAdapter adapter,
            View view,
            int position
    ) {
        // The item is read through the field rather than the adapter parameter, and the cast
        // assumes every item is a WalletWithdrawAccount.
        WalletWithdrawAccount account = (WalletWithdrawAccount) this.adapter.getItem(position);
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Selection mode skips the real-name check and hands the account straight back to the
        // caller.
        if (selecting) {
            Intent result = new Intent();
            result.putExtra(
                    StringDecoder._se_v1("").intern(),
                    account.account_id
            );
            result.putExtra(
                    StringDecoder._se_v1("").intern(),
                    account.channel_type
            );
            // The label joins the normalized channel text, holder name and masked number with one
            // separator. A null holder or mask becomes an empty segment, so a missing holder gives
            // channel, separator, separator, mask.
            String channelText = WalletTextUtils.normalizeDirection(account.channel_type);
            String separator = StringDecoder._se_v1("").intern();
            result.putExtra(
                    StringDecoder._se_v1("").intern(),
                    channelText
                            + separator
                            + (account.holder_name == null
                            ? ""
                            : account.holder_name
                    )
                            + separator
                            + (account.account_mask == null
                            ? ""
                            : account.account_mask
                    )
            );
            setResult(
                    RESULT_OK,
                    result
            );
            // finish follows setResult directly, so the caller receives RESULT_OK with these
            // extras.
            finish();
            return;
        }
        // In browse mode the editor opens only through RealNameGuard, which decides from the
        // user's real-name status whether to run openEditor.
        RealNameGuard.runIfRealNameVerified(
                this,
                () -> openEditor(account)
        );
    }

    private void onAddClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        RealNameGuard.runIfRealNameVerified(
                this,
                this::openAddAccount
        );
    }

    /**
     * Starts the editor with no account id extra, which the editor treats as add mode.
     */
    private void openAddAccount() {
        startActivity(new Intent(
                this,
                WithdrawAccountEditActivity.class
        ));
    }

    private void onVerifyClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // No request is sent here; confirmDelete first asks for the pay password.
        confirmDelete();
    }

    private void confirmDelete() {
        PasswordDialog.show(
                this,
                getString(StringRes.input_pay_password),
                this::deleteAccount
        );
    }

    /**
     * The entered password goes to loadPaymentInfo. WithdrawAccountDeleteCallback then either
     * toasts success and reloads this list, or toasts the server message.
     */
    private void deleteAccount(String payPwd) {
        WalletRepository.getInstance().loadPaymentInfo(
                payPwd,
                new WithdrawAccountDeleteCallback(this)
        );
    }

    /**
     * The editor switches to edit mode only when the id extra is non-null, so account_id must be
     * set here for the account to load as an edit.
     */
    private void openEditor(WalletWithdrawAccount account) {
        Intent editor = new Intent(
                this,
                WithdrawAccountEditActivity.class
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.account_id
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.channel_type
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.holder_name
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.bank_name
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.bank_full_name
        );
        editor.putExtra(
                StringDecoder._se_v1("").intern(),
                account.is_default
        );
        startActivity(editor);
    }

    /**
     * The verify button appears only after three checks pass in turn: the list is non-empty, the
     * wallet account is real-name verified, and RealNameInfo is available and not hidden.
     */
    private void updatePanel() {
        // The button is hidden first, so an empty list, a failed request or a negative check
        // leaves it hidden.
        wkVBinding.verifyBtn.setVisibility(View.GONE);
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                if (!RealNameGuard.isRealNameVerified(result)) {
                    return;
                }
                RealNameRepository.getInstance().getRealNameInfo(new ResultCallback<RealNameInfo>() {
                    @Override
                    public void onSuccess(RealNameInfo result) {
                        // accounts is checked again because it may have changed while the two
                        // requests were running, for example when a reload returned an empty list.
                        if (result != null
                                && result.isAvailable()
                                && !result.hidden
                                && accounts != null
                                && !accounts.isEmpty()) {
                            wkVBinding.verifyBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failures are ignored, and the button stays hidden.
                    @Override
                    public void onFail(
                            int code,
                            String msg
                    ) {
                    }
                });
            }

            // A failed account load is ignored too, leaving the button hidden.
            @Override
            public void onFail(
                    int code,
                    String msg
            ) {
            }
        });
    }
}
