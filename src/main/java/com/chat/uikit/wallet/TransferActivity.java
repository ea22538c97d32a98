/*
 * Collects an amount and a note for a transfer to the peer named in the launching intent, then
 * submits it as a wallet order. initView wires the inputs and buttons and loads the balance once
 * into balanceCents. Each amount edit then calls updateSubmitState, which toggles the
 * insufficient-balance hint and the submit button. A submit passes a real-name check, local
 * validation, a fresh account fetch for the password flag and the balance, and a password dialog
 * before submitTransfer posts the order. The submitting flag blocks re-entry until a request
 * callback clears it, and on success the form is swapped for a result panel.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.net.ResultCallback;

import res.Dimens;
import app.res.StringRes;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletTransfer;

import ui2.TransferBinding;

import wallet.WalletRepository;

/**
 * 转账创建页：用户输入金额和留言后提交转账。
 */
public class TransferActivity extends WKBaseActivity<TransferBinding> {
    /**
     * Read from the intent in initView and may be null or empty; it is sent as the recipient and
     * is also part of the idempotency cache key in submitTransfer.
     */
    private String peerUid;
    /**
     * Set true at the start of submitTransfer and cleared in both of its callbacks; attemptSubmit
     * returns early while it is true, so a second tap cannot start another order.
     */
    private boolean submitting;
    /**
     * Boxed so that null means the balance is not loaded yet; while it is null, updateSubmitState
     * never reports an insufficient balance, and validateAndSubmit checks a freshly fetched
     * balance in any case.
     */
    private Long balanceCents;

    @Override
    protected TransferBinding getViewBinding() {
        return TransferBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Both extras are read with keys from StringDecoder. A missing uid hides the uid line, and
        // a missing or empty nickname falls back to the default peer name resource.
        peerUid = getIntent().getStringExtra(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        String peerNick = getIntent().getStringExtra(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        wkVBinding.avatarView.setSizeDimen(Dimens.avatarSize);
        if (peerUid != null && !peerUid.isEmpty()) {
            wkVBinding.avatarView.showAvatar(peerUid, (byte) 1);
            // A uid longer than six characters is cut to its first six plus a suffix, so a
            // ten-character uid shows six characters plus the suffix; shorter uids are shown
            // whole.
            String shortUid = peerUid.length() > 6 ? peerUid.substring(0, 6) + StringDecoder._se_v1("").intern() : peerUid;
            wkVBinding.peerUidText.setText(StringDecoder._se_v1("").intern() + shortUid);
        } else {
            wkVBinding.peerUidText.setVisibility(android.view.View.GONE);
        }
        String displayNick = peerNick;
        if (displayNick == null || displayNick.isEmpty()) {
            displayNick = getString(StringRes.defaultPeerName);
        }
        wkVBinding.peerNameText.setText(displayNick);
        wkVBinding.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the hint and the button follow the typed amount as it
                // changes.
                updateSubmitState();
            }
        });
        // 金额输入框自动获得焦点，用户可直接输入金额
        wkVBinding.amountInput.requestFocus();
        // 添加按钮按下微动效
        WalletAnimations.addPressFeedback(wkVBinding.submitButton);
        WalletAnimations.addPressFeedback(wkVBinding.viewDetailButton);
        WalletAnimations.addPressFeedback(wkVBinding.closeButton);
        wkVBinding.submitButton.setOnClickListener(v -> onSubmitClick(v));
        wkVBinding.viewDetailButton.setOnClickListener(v -> onOrderClick(v));
        wkVBinding.closeButton.setOnClickListener(v -> onCloseClick(v));
        // Puts the button in its state for the current, normally empty, input before the balance
        // arrives; loadAccount calls this again once the balance is known.
        updateSubmitState();
        loadAccount();
        // 页面入场动画：各区块错开淡入+滑动
        playEntranceAnimation();
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.transferTitle);
    }

    private void onSubmitClick(View v) {
        attemptSubmit();
    }

    private void onOrderClick(View v) {
        // orderNoText is set only in the success callback of submitTransfer, so this forwards that
        // order number to the detail page.
        String orderNo = wkVBinding.orderNoText.getText().toString();
        Intent intent = new Intent(TransferActivity.this, TransferDetailActivity.class);
        intent.putExtra(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), orderNo);
        startActivity(intent);
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * 读取当前余额，用于提前提示余额不足。
     */
    private void loadAccount() {
        // Errors are ignored: balanceCents stays null, the hint never appears, and the balance is
        // still checked at submit time.
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount account) {
                if (account != null) {
                    balanceCents = account.balance_cents;
                    wkVBinding.balanceText.setVisibility(android.view.View.VISIBLE);
                    wkVBinding.balanceText.setText(getString(StringRes.balanceFormat, AmountFormatter.formatAmount(account.balance_cents)));
                    updateSubmitState();
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 先经实名校验，再校验金额和留言并输入支付密码后提交。
     */
    private void attemptSubmit() {
        if (submitting) {
            return;
        }
        // validateAndSubmit runs only when RealNameGuard invokes this callback.
        RealNameGuard.runIfRealNameVerified(this, () -> validateAndSubmit());
    }

    private void validateAndSubmit() {
        long amountCents = readAmount();
        // Zero or negative cents from readAmount are rejected with the error sound and a toast
        // before any network call is made.
        if (amountCents <= 0) {
            SoundPlayer.playSoundFive(this);
            showToast(getString(StringRes.amountInvalid));
            return;
        }
        String memo = wkVBinding.noteInput.getText().toString().trim();
        // The limit applies to the trimmed note, and the trimmed text is what gets sent.
        if (memo.length() > 200) {
            SoundPlayer.playSoundFive(this);
            showToast(getString(StringRes.noteTooLong));
            return;
        }
        // The account is fetched again instead of using balanceCents, so both the password flag
        // and the balance are current at the moment of submission.
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount account) {
                // A null account is treated like one without a transaction password. The user is
                // sent to TxPasswordActivity and this flow stops, so submit must be tapped again
                // afterwards.
                if (account == null || !account.has_tx_password) {
                    showToast(getString(StringRes.txPasswordNotSet));
                    Intent setIntent = new Intent(TransferActivity.this, TxPasswordActivity.class);
                    setIntent.putExtra(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
                    startActivity(setIntent);
                    return;
                }
                // For example, 5000 cents against a balance of 4999 stops here with the
                // insufficient-balance sound and toast.
                if (amountCents > account.balance_cents) {
                    SoundPlayer.playSoundFive(TransferActivity.this);
                    showToast(getString(StringRes.balanceInsufficient));
                    return;
                }
                // The password goes straight to submitTransfer together with the amountCents and
                // memo captured above, so the inputs are not read a second time.
                PasswordDialog.show(TransferActivity.this, getString(StringRes.enterTxPassword), password -> {
                    submitTransfer(amountCents, memo, password);
                });
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 从金额输入框解析金额（分）。
     */
    private long readAmount() {
        String input = wkVBinding.amountInput.getText().toString();
        return AmountFormatter.parseAmountToCents(input);
    }

    /**
     * 根据金额输入实时更新余额不足提示与提交按钮状态。
     */
    private void updateSubmitState() {
        long amountCents = readAmount();
        boolean hasAmount = amountCents > 0;
        // With balanceCents at 10000, an amount of 10001 cents shows the hint and disables the
        // button; with balanceCents null, any positive amount enables it.
        boolean insufficient = balanceCents != null && hasAmount && amountCents > balanceCents;
        // 余额不足提示条：显示/隐藏带淡入动画
        if (insufficient) {
            // The fade runs only when the hint turns visible, so further keystrokes do not restart
            // the animation.
            if (wkVBinding.insufficientHint.getVisibility() != android.view.View.VISIBLE) {
                wkVBinding.insufficientHint.setVisibility(android.view.View.VISIBLE);
                wkVBinding.insufficientHint.setAlpha(0f);
                wkVBinding.insufficientHint.animate().alpha(1f).setDuration(200).start();
            }
        } else {
            wkVBinding.insufficientHint.setVisibility(android.view.View.GONE);
        }
        boolean enable = hasAmount && !insufficient;
        // The alpha animation starts only when the enabled state actually changes; 0.45 alpha
        // marks the disabled state.
        if (wkVBinding.submitButton.isEnabled() != enable) {
            wkVBinding.submitButton.setEnabled(enable);
            wkVBinding.submitButton.animate().alpha(enable ? 1f : 0.45f).setDuration(150).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The amount and the note are saved under keys from StringDecoder and read back in
        // onRestoreInstanceState.
        outState.putString(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), wkVBinding.amountInput.getText().toString());
        outState.putString(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), wkVBinding.noteInput.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Setting the amount text fires the TextWatcher, so the button and hint are recomputed for
        // the restored value.
        wkVBinding.amountInput.setText(savedInstanceState.getString(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), ""));
        wkVBinding.noteInput.setText(savedInstanceState.getString(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), ""));
    }

    private void playEntranceAnimation() {
        // 依次错开淡入各区块与按钮
        final android.view.View[] views = new android.view.View[]{
                wkVBinding.peerCard, wkVBinding.amountCard, wkVBinding.submitButton};
        for (int i = 0; i < views.length; i++) {
            final android.view.View target = views[i];
            // Each view starts 80 ms after the previous one, at 0, 80 and 160 ms for the three
            // views.
            target.postDelayed(() -> WalletAnimations.fadeSlideIn(target), i * 80L);
        }
    }

    private void submitTransfer(long amountCents, String note, String txPassword) {
        submitting = true;
        // The button is disabled and dimmed directly here, not through updateSubmitState, so it
        // stays off while the request is in flight.
        wkVBinding.submitButton.setEnabled(false);
        wkVBinding.submitButton.setAlpha(0.45f);
        wkVBinding.loadingView.setVisibility(android.view.View.VISIBLE);
        // 幂等串缓存键：含收款人+金额+留言，防止重复下单
        final String uuidCacheKey = apkmanager.stringen.v1.StringDecoder._se_v1("").intern() +
                peerUid + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() +
                amountCents + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() +
                note;
        // The request id comes from getOrCreateUuid for this key. The key is removed only on
        // success, so a retry after an error with the same peer, amount and note uses the same
        // cache entry, while changing any of the three gives a different key.
        WalletRepository.getInstance().createTransferOrder(peerUid, amountCents, note, txPassword, WalletRepository.getOrCreateUuid(uuidCacheKey), new ResultCallback<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer transfer) {
                // 请求成功：本次转账已被服务端受理，可清除缓存的 UUID。
                WalletRepository.removeCachedUuid(uuidCacheKey);
                // The button is re-enabled here, but the form that holds it is hidden just below.
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.loadingView.setVisibility(android.view.View.GONE);
                wkVBinding.formLayout.setVisibility(android.view.View.GONE);
                wkVBinding.successLayout.setVisibility(android.view.View.VISIBLE);
                // 转账成功金额数字跳动
                String amountText = transfer.amount_yuan != null ? transfer.amount_yuan : AmountFormatter.formatAmount(transfer.amount_cents);
                WalletAnimations.animateNumberText(wkVBinding.successAmountText, amountText);
                // card_pushed picks which success message is shown.
                wkVBinding.successMessageText.setText(transfer.card_pushed ? getString(StringRes.transferSuccessCardPushed) : getString(StringRes.transferSuccess));
                wkVBinding.orderNoText.setText(transfer.order_no);
                wkVBinding.successAnimationView.startAnimation();
                SoundPlayer.playSoundFour(TransferActivity.this);
            }

            @Override
            public void onError(int code, String message) {
                // The alpha is restored first, then updateSubmitState recomputes the enabled state
                // against the current input and balance.
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.submitButton.setAlpha(1f);
                updateSubmitState();
                wkVBinding.loadingView.setVisibility(android.view.View.GONE);
                SoundPlayer.playSoundFive(TransferActivity.this);
                showToast(message);
            }
        });
    }

}
