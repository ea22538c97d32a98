/*
 * Runs a three-step withdrawal flow: choose a payout account, enter an amount, then confirm with
 * the transaction password. The step field picks which panel, indicator state and button label are
 * shown, and setStep is the only place that changes it. onResume reloads the wallet balance each
 * time and, if no account is chosen yet, a default payout account; the amount checks and button
 * state read those results. Submission passes through a real-name check and a password dialog,
 * then calls createWithdraw with a request number derived from account and amount, and opens the
 * order detail on success.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.ResultCallback;

import app.res.ColorRes;
import app.res.ResourceIdsOne;
import app.res.StringRes;

import ui2.ActivityWithdrawBinding;

import wallet.WalletRepository;

import java.util.List;

public class WithdrawActivity extends WKBaseActivity<ActivityWithdrawBinding> {

    /**
     * Request code that links the account picker started in onSelectAccountClick to its result in
     * onActivityResult.
     */
    private static final int REQ_SELECT_ACCOUNT = 3001;

    /**
     * Current step index: 0 account, 1 amount, 2 confirm; it indexes the panel and indicator
     * arrays, so it must stay within 0..2.
     */
    private int step = 0;

    /**
     * Chosen payout account, set by bindWithdrawAccount or onActivityResult; while it is null,
     * step 0 cannot advance.
     */
    private WalletWithdrawAccount withdrawAccount;
    /**
     * Balance and transaction-password flag, refreshed on every onResume; null until the first
     * load succeeds, and in that case the balance checks are skipped.
     */
    private WalletAccount walletAccount;
    /**
     * True while a createWithdraw call is in flight; it blocks repeat submits and keeps the
     * confirm button disabled.
     */
    private boolean submitting;

    private TextView[] stepCircles;
    private TextView[] stepLabels;

    @Override
    protected ActivityWithdrawBinding getViewBinding() {
        return ActivityWithdrawBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightBtnText(Button rightBtn) {
        // Clears the tint and background so the right button shows as plain text.
        rightBtn.setBackgroundTintList(null);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        rightBtn.setTextColor(ContextCompat.getColor(this, ColorRes.right_btn_text));
        return getString(StringRes.withdraw_records);
    }

    @Override
    protected void rightButtonClick() {
        startActivity(new Intent(this, WithdrawRecordActivity.class));
    }

    @Override
    protected void initView() {
        // Keeps the bottom button bar clear of the system navigation inset.
        BottomInsetHelper.applyBottomInsetMargin(this, wkVBinding.layoutBottom);

        // The circle and label arrays are in step order, so index i matches step i in
        // updateStepIndicator.
        stepCircles = new TextView[]{wkVBinding.tvStepCircleAccount, wkVBinding.tvStepCircleAmount, wkVBinding.tvStepCircleConfirm};
        stepLabels = new TextView[]{wkVBinding.tvStepLabelAccount, wkVBinding.tvStepLabelAmount, wkVBinding.tvStepLabelConfirm};

        wkVBinding.btnPrev.setOnClickListener(this::onBackClick);

        wkVBinding.btnNext.setOnClickListener(this::onNextClick);

        wkVBinding.layoutSelectAccount.setOnClickListener(this::onSelectAccountClick);

        wkVBinding.tvWithdrawAll.setOnClickListener(this::onFillAllClick);

        // Every edit to the amount refreshes the hint text and the Next button state, including
        // edits made by setText in onFillAllClick.
        wkVBinding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                updateAmountInfo();
                updateActionButton();
            }
        });

        wkVBinding.btnAddAccount.setOnClickListener(this::onAddAccountClick);

        // Sets the amount hint once before any balance has loaded; onResume refreshes it later.
        updateAmountInfo();

        // Shows the account panel and disables Next until an account is bound.
        setStep(0);
    }

    private void onBackClick(View v) {
        if (step > 0) {
            setStep(step - 1);
        }
    }

    private void onNextClick(View v) {
        proceedToNextStep();
    }

    private void onSelectAccountClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        Intent intent = new Intent(this, WithdrawAccountActivity.class);
        // Passes a boolean flag and, if known, the current account id so the picker can mark it;
        // the result comes back through onActivityResult.
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        if (withdrawAccount != null && withdrawAccount.account_id != null) {
            intent.putExtra(StringDecoder._se_v1("").intern(), withdrawAccount.account_id);
        }
        startActivityForResult(intent, REQ_SELECT_ACCOUNT);
    }

    private void onFillAllClick(View v) {
        if (walletAccount != null) {
            // Fills in the whole balance, for example 12345 cents formatted through formatAmount,
            // and moves the cursor to the end of the text.
            String fullAmount = WalletTextUtils.formatAmount(walletAccount.balance_cents);
            wkVBinding.etAmount.setText(fullAmount);
            wkVBinding.etAmount.setSelection(fullAmount.length());
        }
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void onAddAccountClick(View v) {
        // Opened without a request code, so any account added there is only picked up by the
        // reload in onResume.
        startActivity(new Intent(this, WithdrawAccountActivity.class));
    }

    private void onPasswordConfirmed(long amountCents, String password) {
        submitWithdraw(amountCents, password);
    }

    /**
     * Checks on Next: step 0 needs an account; step 1 needs a positive amount, no more than the
     * balance, and a transaction password set; step 2 submits.
     */
    private void proceedToNextStep() {
        if (step == 0) {
            if (withdrawAccount == null) {
                showToast(getString(StringRes.withdraw_no_account));
                startActivity(new Intent(this, WithdrawAccountActivity.class));
                return;
            }
            setStep(1);
        } else if (step == 1) {
            long amountCents = getInputAmount();
            if (amountCents <= 0) {
                showToast(getString(StringRes.amount_invalid));
                return;
            }
            if (walletAccount != null && amountCents > walletAccount.balance_cents) {
                showToast(getString(StringRes.amount_exceeds_balance));
                return;
            }
            // A balance that has not loaded yet also counts as having no password, so the user is
            // sent to set one.
            if (walletAccount == null || !walletAccount.has_tx_password) {
                showToast(getString(StringRes.tx_password_not_set));
                Intent intent = new Intent(this, com.chat.uikit.wallet.TxPasswordActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                startActivity(intent);
                return;
            }
            setStep(2);
        } else {
            requestSubmit();
        }
    }

    private void requestSubmit() {
        // Ignores taps while a submit is in flight, so one confirmation cannot create two
        // requests.
        if (submitting) return;

        RealNameGuard.runIfRealNameVerified(this, () -> validateAndSubmit());
    }

    /**
     * Repeats the step-1 checks against current state, since onResume may have refreshed the
     * balance or password flag after the user reached step 2. Unlike getInputAmount, it parses the
     * text without clamping, so a negative result is caught by the check below.
     */
    private void validateAndSubmit() {
        if (withdrawAccount == null) {
            showToast(getString(StringRes.withdraw_no_account));
            startActivity(new Intent(this, WithdrawAccountActivity.class));
            return;
        }

        String amountStr = wkVBinding.etAmount.getText().toString();
        long amountCents = WalletTextUtils.parseAmountToCents(amountStr);
        if (amountCents <= 0) {
            showToast(getString(StringRes.amount_invalid));
            return;
        }

        if (walletAccount != null && amountCents > walletAccount.balance_cents) {
            showToast(getString(StringRes.amount_exceeds_balance));
            return;
        }

        if (walletAccount == null || !walletAccount.has_tx_password) {
            showToast(getString(StringRes.tx_password_not_set));
            Intent intent = new Intent(this, com.chat.uikit.wallet.TxPasswordActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            startActivity(intent);
            return;
        }
        // The amount is captured before the dialog opens, so the request uses the value that was
        // checked.
        PasswordDialog.show(this, getString(StringRes.enter_tx_password), password -> {
            onPasswordConfirmed(amountCents, password);
        });
    }

    private void submitWithdraw(long amountCents, String password) {
        // The button is disabled and the progress bar shown before the call; both callbacks undo
        // this.
        submitting = true;
        wkVBinding.btnNext.setEnabled(false);
        wkVBinding.progressBar.setVisibility(View.VISIBLE);

        // Request number keyed by account and amount; dropped once the withdrawal succeeds
        String uuidContent = StringDecoder._se_v1("").intern() + withdrawAccount.account_id + StringDecoder._se_v1("").intern() + amountCents;
        // A failed attempt keeps the cached number, so retrying with the same account and amount
        // reuses it.
        String requestNo = WalletRepository.getOrCreateUuid(uuidContent);

        WalletRepository.getInstance().createWithdraw(
                withdrawAccount.account_id, amountCents, password, requestNo,
                new ResultCallback<WalletWithdraw>() {
                    @Override
                    public void onSuccess(WalletWithdraw withdraw) {
                        // The cached request number is removed only here, so a new withdrawal with
                        // the same account and amount gets a fresh number.
                        WalletRepository.removeCachedUuid(uuidContent);
                        submitting = false;
                        wkVBinding.btnNext.setEnabled(true);
                        wkVBinding.progressBar.setVisibility(View.GONE);
                        showToast(getString(StringRes.withdraw_submit_success));

                        Intent intent = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
                        intent.putExtra(StringDecoder._se_v1("").intern(), withdraw.order_no);
                        startActivity(intent);
                        // Closes the flow so Back from the detail screen does not return to a
                        // spent form.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Leaves the step at confirm, so the user can retry at once with the same
                        // request number.
                        submitting = false;
                        wkVBinding.btnNext.setEnabled(true);
                        wkVBinding.progressBar.setVisibility(View.GONE);
                        showToast(msg);
                    }
                }
        );
    }

    private void setStep(int newStep) {
        this.step = newStep;

        // Panel order matches step order; newStep outside 0..2 would throw here.
        View[] panels = {wkVBinding.layoutStepAccount, wkVBinding.layoutStepAmount, wkVBinding.layoutStepConfirm};
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == newStep ? View.VISIBLE : View.GONE);
        }

        // Fills the confirm panel before it is animated in, so it never shows stale values.
        if (newStep == 2) {
            updateConfirmInfo();
        }

        WalletAnimations.fadeSlideIn(panels[newStep]);
        updateStepIndicator();
        updateActionButton();
    }

    /**
     * Colours each indicator by its position relative to step. For example, at step 1 circle 0
     * gets the completed mark, circle 1 shows "2" in the active colour, and circle 2 shows "3" in
     * the inactive colour.
     */
    private void updateStepIndicator() {
        int primaryColor = ContextCompat.getColor(this, ColorRes.step_active);
        int presentColor = ContextCompat.getColor(this, ColorRes.step_inactive);
        int normalText = ContextCompat.getColor(this, ColorRes.text_secondary);
        int bottomNormal = ContextCompat.getColor(this, ColorRes.text_primary);

        for (int i = 0; i < stepCircles.length; i++) {
            TextView circle = stepCircles[i];
            TextView label = stepLabels[i];
            // mutate() gives this circle its own copy of the drawable, so setColor does not
            // recolour the other circles that share it; the background must be a GradientDrawable
            // or the cast fails.
            GradientDrawable bg = (GradientDrawable) circle.getBackground().mutate();

            if (i < step) {
                bg.setColor(primaryColor);
                circle.setText(StringDecoder._se_v1("").intern());
                circle.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                label.setTextColor(normalText);
            } else if (i == step) {
                bg.setColor(primaryColor);
                circle.setText(String.valueOf(i + 1));
                circle.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                label.setTextColor(bottomNormal);
            } else {
                bg.setColor(presentColor);
                circle.setText(String.valueOf(i + 1));
                circle.setTextColor(normalText);
                label.setTextColor(normalText);
            }
        }
    }

    /**
     * Prev is INVISIBLE rather than GONE on step 0, so the layout keeps its space. On step 1, Next
     * is enabled only for a positive amount within the balance: 500 cents against a 300-cent
     * balance disables it, while an unloaded balance allows any positive amount.
     */
    private void updateActionButton() {
        wkVBinding.btnPrev.setVisibility(step > 0 ? View.VISIBLE : View.INVISIBLE);

        if (step == 2) {
            wkVBinding.btnNext.setText(StringRes.withdraw_confirm);
            wkVBinding.btnNext.setEnabled(!submitting);
        } else {
            wkVBinding.btnNext.setText(StringRes.next_step);
            if (step == 0) {
                wkVBinding.btnNext.setEnabled(withdrawAccount != null);
            } else {
                long amount = getInputAmount();
                wkVBinding.btnNext.setEnabled(
                        amount > 0 && (walletAccount == null || amount <= walletAccount.balance_cents)
                );
            }
        }
    }

    /**
     * Shows the formatted entered amount, plus an over-balance hint that clears once the amount
     * fits again.
     */
    private void updateAmountInfo() {
        long amount = getInputAmount();
        wkVBinding.tvAmountInfo.setText(getString(
                StringRes.withdraw_amount_info,
                StringDecoder._se_v1("").intern(),
                WalletTextUtils.formatAmount(amount)));

        if (walletAccount != null && amount > walletAccount.balance_cents) {
            wkVBinding.tvAmountError.setText(StringRes.amount_exceeds_balance_hint);
        } else {
            wkVBinding.tvAmountError.setText("");
        }
    }

    private void updateConfirmInfo() {
        if (withdrawAccount != null) {
            wkVBinding.ivConfirmChannel.setImageResource(getChannelIcon(withdrawAccount.channel_type));
        }
        // Copies the label already shown on the account panel, so the confirm view matches
        // whatever bindWithdrawAccount or onActivityResult wrote there.
        wkVBinding.tvConfirmAccount.setText(wkVBinding.tvAccount.getText());

        long amount = getInputAmount();
        WalletAnimations.animateNumberText(wkVBinding.tvConfirmAmount,
                WalletTextUtils.formatAmount(amount));
        wkVBinding.tvConfirmAmountDetail.setText(StringDecoder._se_v1("").intern() + WalletTextUtils.formatAmount(amount));
    }

    /**
     * Clamps parse results below zero to 0, so callers only need to test for > 0.
     */
    private long getInputAmount() {
        String input = wkVBinding.etAmount.getText().toString();
        return Math.max(WalletTextUtils.parseAmountToCents(input), 0);
    }

    /**
     * Builds the account label from channel, holder name and masked number, using empty text for a
     * missing name or mask.
     */
    private void bindWithdrawAccount(WalletWithdrawAccount acc) {
        withdrawAccount = acc;
        wkVBinding.ivChannel.setImageResource(getChannelIcon(acc.channel_type));
        wkVBinding.tvAccount.setText(WalletTextUtils.normalizeDirection(acc.channel_type)
                + StringDecoder._se_v1("").intern() + (acc.holder_name != null ? acc.holder_name : "")
                + StringDecoder._se_v1("").intern() + (acc.account_mask != null ? acc.account_mask : ""));
        updateActionButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results without an account id leave the
        // current selection as it is.
        if (requestCode == REQ_SELECT_ACCOUNT && resultCode == RESULT_OK && data != null) {
            String accountId = data.getStringExtra(StringDecoder._se_v1("").intern());
            String accountName = data.getStringExtra(StringDecoder._se_v1("").intern());
            String channelType = data.getStringExtra(StringDecoder._se_v1("").intern());
            if (accountId != null) {
                // The picked account holds only id and channel type; the label uses the returned
                // name, or the id if no name was returned.
                WalletWithdrawAccount selected = new WalletWithdrawAccount();
                selected.account_id = accountId;
                selected.channel_type = channelType;
                wkVBinding.ivChannel.setImageResource(getChannelIcon(channelType));
                wkVBinding.tvAccount.setText(accountName != null ? accountName : accountId);
                this.withdrawAccount = selected;
                updateActionButton();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume, so returning from the password or account screens picks up the
        // new password flag and balance.
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount data) {
                walletAccount = data;
                // Uses the server's balance_yuan text when present, otherwise formats
                // balance_cents.
                wkVBinding.tvBalance.setText(getString(StringRes.available_balance) + StringDecoder._se_v1("").intern() +
                        (data.balance_yuan != null ? data.balance_yuan : WalletTextUtils.formatAmount(data.balance_cents)));
                updateAmountInfo();
                updateActionButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });

        // Android delivers onActivityResult before onResume, so an account picked in the chooser
        // is already set here and is not overwritten by the default.
        if (withdrawAccount == null) {
            WalletRepository.getInstance().loadWithdrawAccounts(new ResultCallback<List<WalletWithdrawAccount>>() {
                @Override
                public void onSuccess(List<WalletWithdrawAccount> data) {
                    if (data == null || data.isEmpty()) return;
                    // Prefers the first default account with status 1, otherwise falls back to the
                    // first entry in the list; an empty or null list leaves no account chosen.
                    for (WalletWithdrawAccount acc : data) {
                        if (acc.is_default && acc.status == 1) {
                            bindWithdrawAccount(acc);
                            break;
                        }
                    }
                    if (withdrawAccount == null) {
                        bindWithdrawAccount(data.get(0));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.withdraw_title);
    }

    // Maps a channel type to its icon; unmatched types get the default icon
    static int getChannelIcon(String channelType) {
        // The constant is the receiver of equals, so a null channelType matches none of the
        // branches and returns the default icon.
        if (StringDecoder._se_v1("").intern().equals(channelType))
            return ResourceIdsOne.ic_withdraw_channel_primary;
        if (StringDecoder._se_v1("").intern().equals(channelType))
            return ResourceIdsOne.ic_withdraw_channel_secondary;
        if (StringDecoder._se_v1("").intern().equals(channelType))
            return ResourceIdsOne.ic_withdraw_channel_tertiary;
        return ResourceIdsOne.ic_withdraw_channel_default;
    }
}
