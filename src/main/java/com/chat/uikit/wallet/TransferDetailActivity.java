/*
 * Shows one transfer, fetched by the id passed in the launching intent, and lets the receiving
 * user claim it or confirm receipt. fetchTransfer, claimTransfer and confirmReceipt each store the
 * returned record in the transfer field and call renderTransfer. renderTransfer compares the
 * logged-in uid with from_uid and to_uid to choose the status text and hint, and to decide whether
 * the claim section shows. Claim and confirm errors show a toast and refetch so the screen follows
 * server state, while a failed fetch closes the page. The claiming flag stops overlapping claim
 * requests.
 */
package com.chat.uikit.wallet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import callrecord.AppInfoProvider;
import app.net.ResultCallback;

import res.Dimens;
import app.res.StringRes;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.uikit.wallet.entity.WalletTransfer;

import ui2.TransferDetailBinding;

import wallet.WalletRepository;

/**
 * 转账详情页：展示转账状态，接收方可领取转账。
 */
public class TransferDetailActivity extends WKBaseActivity<TransferDetailBinding> {
    /**
     * Read from the intent under a key from StringDecoder; if it is null, the page finishes before
     * any listeners are attached.
     */
    private String transferId;
    /**
     * Null until the first fetch returns, and showConfirmDialog and claimTransfer do nothing while
     * it is null.
     */
    private WalletTransfer transfer;
    /**
     * Set while a claim request is in flight and cleared in both of its callbacks.
     */
    private boolean claiming;

    @Override
    protected TransferDetailBinding getViewBinding() {
        return TransferDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        transferId = getIntent().getStringExtra(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        if (transferId == null) {
            finish();
            return;
        }
        // 领取按钮按下微动效
        WalletAnimations.addPressFeedback(wkVBinding.claimButton);
        wkVBinding.claimButton.setOnClickListener(v -> onClaimClick(v));
        wkVBinding.confirmButton.setOnClickListener(v -> onConfirmClick(v));
        fetchTransfer();
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.transferDetailTitle);
    }

    private void onClaimClick(View v) {
        claimTransfer();
    }

    private void onConfirmClick(View v) {
        showConfirmDialog();
    }

    /**
     * 弹出确认弹窗，确认后调用确认接口。
     */
    private void showConfirmDialog() {
        if (transfer == null) {
            return;
        }
        // The message names the sender by shortened uid, and only the positive button calls
        // confirmReceipt.
        new AlertDialog.Builder(this)
                .setMessage(getString(StringRes.confirmReceiptMessage, shortenUid(transfer.from_uid)))
                .setPositiveButton(StringRes.confirm, (dialog, which) -> {
                    confirmReceipt();
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    /**
     * 根据转账ID拉取转账详情并渲染页面。
     */
    private void fetchTransfer() {
        WalletRepository.getInstance().loadTransferDetail(transferId, new ResultCallback<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer transfer) {
                // The field is stored before rendering so that later dialog and claim actions work
                // on this record.
                TransferDetailActivity.this.transfer = transfer;
                renderTransfer(transfer, false);
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
                // The page has no content without a record, so a fetch error closes it after the
                // toast.
                finish();
            }
        });
    }

    /**
     * 将转账记录渲染到页面，根据当前用户和状态决定按钮和提示文字。
     */
    private void renderTransfer(WalletTransfer transfer, boolean claimedNow) {
        String loginUid = AppConfig.getInstance().getUid();
        // Both flags are false when no uid is logged in or when the viewer is a third party. In
        // that case the receiver wording is used for claimed and pending statuses, because the
        // checks only test isSender.
        boolean isSender = loginUid != null && loginUid.equals(transfer.from_uid);
        boolean isReceiver = loginUid != null && loginUid.equals(transfer.to_uid);
        wkVBinding.avatarView.setSizeDimen(Dimens.avatarSize);
        // 头像显示转账发起方（from_uid）。
        if (transfer.from_uid != null && !transfer.from_uid.isEmpty()) {
            wkVBinding.avatarView.showAvatar(transfer.from_uid, (byte) 1);
        }
        // 头像下的转账人/收款人名字优先用 claim_from_name / claim_to_name，
        // 为空则回退到前缀 + UID短码。
        String payerName = nonBlankOrNull(transfer.claim_from_name);
        String payeeName = nonBlankOrNull(transfer.claim_to_name);
        // payerNameText and payerText share the same fallback, a prefix plus the shortened
        // from_uid, when claim_from_name is blank.
        wkVBinding.payerNameText.setText(payerName != null ? payerName
                : apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + shortenUid(transfer.from_uid));
        wkVBinding.payerText.setText(apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + (payerName != null ? payerName : apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + shortenUid(transfer.from_uid)));
        wkVBinding.payeeText.setText(apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + (payeeName != null ? payeeName : apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + shortenUid(transfer.to_uid)));
        String amountText = transfer.amount_yuan != null ? transfer.amount_yuan :
                AmountFormatter.formatAmount(transfer.amount_cents);
        WalletAnimations.animateNumberText(wkVBinding.amountView, amountText);

        // A null status is mapped to a non-null string, so the equals calls below never run on
        // null.
        String status = transfer.status == null ? "" : transfer.status;
        // The claimed and pending status strings are kept in locals because the hint and claim
        // decisions below reuse them; the other two statuses are compared only once.
        String claimedStatus = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        String pendingStatus = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
        if (status.equals(claimedStatus)) {
            wkVBinding.statusText.setText(isSender ? getString(StringRes.claimedStatusSender) :
                    getString(StringRes.claimedStatusReceiver));
        } else if (status.equals(apkmanager.stringen.v1.StringDecoder._se_v1("").intern())) {
            wkVBinding.statusText.setText(StringRes.closedStatus);
        } else if (status.equals(apkmanager.stringen.v1.StringDecoder._se_v1("").intern())) {
            wkVBinding.statusText.setText(StringRes.refundedStatus);
        } else if (status.equals(pendingStatus)) {
            wkVBinding.statusText.setText(isSender ? getString(StringRes.pendingStatusSender) :
                    getString(StringRes.pendingStatusReceiver));
        } else {
            // Any status not matched above is shown as normalized raw text.
            wkVBinding.statusText.setText(AmountFormatter.normalizeText(status));
        }

        // 根据状态与身份显示提示文字，刚领取时播放动画
        if (claimedNow) {
            wkVBinding.claimAnimationView.setVisibility(android.view.View.VISIBLE);
            wkVBinding.claimAnimationView.startAnimation();
            wkVBinding.hintText.setVisibility(android.view.View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.claimedHint);
        } else if (claimedStatus.equals(status) && isReceiver) {
            wkVBinding.claimAnimationView.setVisibility(android.view.View.GONE);
            wkVBinding.hintText.setVisibility(android.view.View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.claimedHint);
        } else if (pendingStatus.equals(status) && isSender) {
            wkVBinding.claimAnimationView.setVisibility(android.view.View.GONE);
            wkVBinding.hintText.setVisibility(android.view.View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.waitingClaimHint);
        } else {
            wkVBinding.claimAnimationView.setVisibility(android.view.View.GONE);
            wkVBinding.hintText.setVisibility(android.view.View.GONE);
        }

        // Claiming is offered only to the receiver while the status is pending. The button is
        // re-enabled and relabelled because claimTransfer disabled it and changed its text.
        boolean canClaim = isReceiver && pendingStatus.equals(status);
        wkVBinding.claimButton.setVisibility(canClaim ? android.view.View.VISIBLE : android.view.View.GONE);
        wkVBinding.claimSection.setVisibility(canClaim ? android.view.View.VISIBLE : android.view.View.GONE);
        if (canClaim) {
            wkVBinding.claimButton.setEnabled(true);
            wkVBinding.claimButton.setText(StringRes.claim);
        }

        wkVBinding.noteText.setText(transfer.note == null ? "" : transfer.note);
        wkVBinding.orderNoText.setText(transfer.order_no);
    }

    /**
     * UID 超过 6 位时截短显示。
     */
    private static String shortenUid(String uid) {
        // A null uid yields an empty string; a uid such as abcdefgh yields abcdef plus a suffix,
        // and a uid of six or fewer characters is returned unchanged.
        if (uid == null) {
            return "";
        }
        return uid.length() > 6 ? uid.substring(0, 6) + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() : uid;
    }

    /**
     * 接收方点击领取：调用请求接口领取转账，成功后播放音效和动画并刷新页面。
     */
    private void claimTransfer() {
        // Prevents double submission while a claim is pending, and any click that comes before the
        // first fetch returns.
        if (claiming || transfer == null) {
            return;
        }
        claiming = true;
        wkVBinding.claimButton.setEnabled(false);
        wkVBinding.claimButton.setText(StringRes.claiming);
        // The claim is sent through requestTransfer with this page's transfer id.
        WalletRepository.getInstance().requestTransfer(transferId, new ResultCallback<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer requestedTransfer) {
                claiming = false;
                transfer = requestedTransfer;
                // Passing true plays the claim animation and shows the claimed hint.
                renderTransfer(requestedTransfer, true);
                SoundPlayer.playSoundFour(TransferDetailActivity.this);
                // The new status is pushed to AppInfoProvider only when the server returns one.
                if (requestedTransfer.status != null) {
                    AppInfoProvider.Companion.updateTransferStatus(transferId, requestedTransfer.status);
                }
            }

            @Override
            public void onError(int code, String message) {
                claiming = false;
                showToast(message);
                // The refetch re-renders from server state; if the transfer is still pending,
                // renderTransfer re-enables the button and resets its label.
                fetchTransfer();
            }
        });
    }

    /**
     * 调用确认接口，成功后刷新页面并同步转账状态。
     */
    private void confirmReceipt() {
        // Receipt is confirmed through createTransfer using the same transfer id, and the returned
        // record replaces the field.
        WalletRepository.getInstance().createTransfer(transferId, new ResultCallback<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer confirmed) {
                transfer = confirmed;
                renderTransfer(confirmed, false);
                if (confirmed.status != null) {
                    AppInfoProvider.Companion.updateTransferStatus(transferId, confirmed.status);
                }
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
                fetchTransfer();
            }
        });
    }
    /**
     * Blank or whitespace-only names count as absent, so renderTransfer falls back to the prefixed
     * short uid.
     */
    private static String nonBlankOrNull(String value) {
        return (value == null || value.trim().isEmpty()) ? null : value;
    }
}
