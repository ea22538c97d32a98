/*
 * Shows one withdrawal order whose order number arrives as an intent extra, and closes the screen
 * if that extra is absent. initView fetches the order through WalletRepository. The success
 * callback fills the amount, status view, target account, order number and failure reason. It then
 * starts a second request that decides whether the account carries the default tag, and lays out a
 * three-step progress timeline from the status. A failed fetch shows the server message and closes
 * the screen.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.ResultCallback;
import res.Colors;
import res.Drawables;
import res.Strings;

import java.util.List;

import ui2.ActivityWithdrawDetailBinding;
import wallet.WalletRepository;

public class WithdrawDetailActivity extends WKBaseActivity<ActivityWithdrawDetailBinding> {
    /**
     * Set once in initView; a null value finishes the activity before any request is made.
     */
    private String orderNo;

    @Override
    protected ActivityWithdrawDetailBinding getViewBinding() {
        return ActivityWithdrawDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView title) {
        title.setText(Strings.withdrawDetailTitle);
    }

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (orderNo == null) {
            finish();
            return;
        }
        loadWithdrawDetail();
    }

    private void loadWithdrawDetail() {
        WalletRepository.getInstance().loadWithdrawDetail(orderNo, new ResultCallback<WalletWithdraw>() {
            @Override
            public void onSuccess(WalletWithdraw withdraw) {
                String amountYuan = withdraw.amount_yuan;
                // Prefers the server's formatted yuan amount and formats amount_cents locally only
                // when that is missing.
                if (amountYuan == null) {
                    amountYuan = AmountFormatter.formatAmount(withdraw.amount_cents);
                }
                WalletAnimations.animateNumberText(wkVBinding.amountText, amountYuan);
                AmountFormatter.bindStatusView(wkVBinding.statusView,
                        AmountFormatter.getStatusDescription(WithdrawDetailActivity.this, withdraw.status),
                        AmountFormatter.getStatusIndex(withdraw.status));

                wkVBinding.amountDescText.setText(getString(Strings.withdrawAmountFormat, amountYuan));

                String bankName = withdraw.bank_full_name;
                // The full bank name wins; the short name is used only when the full one is null
                // or empty.
                if (bankName == null || bankName.isEmpty()) bankName = withdraw.bank_name;
                String separator = StringDecoder._se_v1("").intern();
                String target;
                if (bankName != null && !bankName.isEmpty()) {
                    // bank name, followed by the account's tail digits when there are any
                    String tail = AmountFormatter.getTailDigits(withdraw.account_mask);
                    target = tail.isEmpty()
                            ? bankName
                            : bankName + separator + getString(Strings.cardTailLabel) + separator + tail;
                } else {
                    // no bank name: channel, holder name and account mask
                    String fieldSeparator = StringDecoder._se_v1("").intern();
                    // A null holder name or mask becomes an empty string, so the pieces still join
                    // without printing null.
                    target = AmountFormatter.normalizeDirection(withdraw.channel_type)
                            + fieldSeparator
                            + (withdraw.holder_name != null ? withdraw.holder_name : "")
                            + fieldSeparator
                            + (withdraw.account_mask != null ? withdraw.account_mask : "");
                }
                wkVBinding.accountText.setText(target);
                // The default tag is resolved by a separate request, which may complete after the
                // rest of the screen is already filled.
                refreshDefaultAccount(withdraw.account_id);
                refreshWithdraw(withdraw);

                wkVBinding.orderNoText.setText(withdraw.order_no);
                // Visibility is set in both directions, so the failure line stays hidden whenever
                // no non-empty reason is given.
                boolean hasReason = withdraw.fail_reason != null && !withdraw.fail_reason.isEmpty();
                wkVBinding.failReasonText.setVisibility(hasReason ? View.VISIBLE : View.GONE);
                if (hasReason) {
                    wkVBinding.failReasonText.setText(getString(Strings.failReasonPrefix) + separator + withdraw.fail_reason
                            + StringDecoder._se_v1("").intern() + getString(Strings.failReasonSuffix));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Nothing can be shown without the order, so any fetch error closes the screen
                // after showing the server message.
                showToast(msg);
                finish();
            }
        });
    }

    /**
     * Shows the default tag only when an account in the list has the order's account_id and is
     * flagged is_default; a missing id, a null list or a failed request all hide it.
     */
    private void refreshDefaultAccount(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            wkVBinding.defaultAccountTag.setVisibility(View.GONE);
            return;
        }
        WalletRepository.getInstance().loadWithdrawAccounts(new ResultCallback<List<WalletWithdrawAccount>>() {
            @Override
            public void onSuccess(List<WalletWithdrawAccount> accounts) {
                boolean isDefault = false;
                if (accounts != null) {
                    for (WalletWithdrawAccount account : accounts) {
                        // equals is called on accountId, which was checked non-null above, so a
                        // null account_id in the list simply fails to match.
                        if (accountId.equals(account.account_id) && account.is_default) {
                            isDefault = true;
                            break;
                        }
                    }
                }
                wkVBinding.defaultAccountTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.defaultAccountTag.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the three-step timeline: step one is always active with the creation time, step two
     * reflects the status, and step three shows what comes next.
     */
    private void refreshWithdraw(WalletWithdraw withdraw) {
        // A null status is treated as an empty string, so the status.equals calls below never run
        // on null.
        String status = withdraw.status != null ? withdraw.status : "";
        wkVBinding.stepOneIcon.setImageResource(Drawables.iconActive);
        // A non-positive created_at leaves the step-one time blank.
        wkVBinding.stepOneTimeText.setText(withdraw.created_at > 0 ? AmountFormatter.formatTimestamp(withdraw.created_at) : "");

        String completedStatus = StringDecoder._se_v1("").intern();
        String pendingStatus = StringDecoder._se_v1("").intern();
        String processingStatus = StringDecoder._se_v1("").intern();
        String acceptedStatus = StringDecoder._se_v1("").intern();

        String iconText;
        int iconRes;
        boolean isFail = false;
        // Pending, processing and accepted all show the active icon; only accepted gets its own
        // hint, while the other two share the processing hint.
        if (processingStatus.equals(status) || acceptedStatus.equals(status) || pendingStatus.equals(status)) {
            iconText = acceptedStatus.equals(status)
                    ? getString(Strings.acceptedHint)
                    : getString(Strings.processingHint);
            iconRes = Drawables.iconActive;
        } else if (status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())) {
            // failure states show the reason instead of a hint
            iconRes = Drawables.iconFailed;
            iconText = withdraw.fail_reason != null ? withdraw.fail_reason : "";
            isFail = true;
        } else {
            iconRes = Drawables.iconDone;
            iconText = getString(Strings.completedHint);
        }
        wkVBinding.stepTwoIcon.setImageResource(iconRes);
        // The four normal statuses share one generic label; any other status, including failures,
        // is shown as its normalized raw text.
        String statusLabel = completedStatus.equals(status)
                || pendingStatus.equals(status)
                || acceptedStatus.equals(status)
                || processingStatus.equals(status)
                ? getString(Strings.statusNormalLabel)
                : AmountFormatter.normalizeText(status);
        wkVBinding.stepTwoStatusText.setText(statusLabel);
        wkVBinding.stepTwoStatusText.setTextColor(ContextCompat.getColor(this, isFail ? Colors.failedText : Colors.normalText));
        wkVBinding.stepTwoHintText.setText(iconText);
        // Step three reuses iconText and iconRes. Only processing marks it active and completed
        // marks it done. Every other status leaves it idle, with the final-step hint unless the
        // order failed, in which case the text is blank.
        if (processingStatus.equals(status)) {
            iconText = getString(Strings.finalStepActiveHint);
            iconRes = Drawables.iconActive;
        } else if (completedStatus.equals(status)) {
            iconText = getString(Strings.finalStepHint);
            iconRes = Drawables.iconDone;
        } else {
            iconRes = Drawables.iconIdle;
            if (isFail) {
                iconText = "";
            } else {
                iconText = getString(Strings.finalStepHint);
            }
        }
        wkVBinding.stepThreeIcon.setImageResource(iconRes);
        wkVBinding.stepThreeText.setText(iconText);
    }
}
