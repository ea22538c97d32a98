/*
 * Shows the details of one wallet recharge order, fetched by id, in one of two layouts chosen by a
 * mode extra. The manual layout shows the payee, a masked account and a QR code. The channel
 * layout shows the channel, a test notice and an expiry time. When a manual order loads with the
 * pending status, a four-step dialog walks the user through the payee details, picking a proof
 * image, writing a remark and submitting. The proof is copied to cache, uploaded through
 * UploadManager, and its URL is sent to WalletRepository. The dialog is rebuilt on every step, so
 * step view fields are only valid while a dialog is open.
 */
package com.chat.uikit.wallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.entity.PopupMenuItem;
import com.chat.base.net.ud.UploadManager;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.google.android.material.button.MaterialButton;

import app.core.StringIds2;
import app.core.StyleRes;
import app.image.AnrMonitor;
import app.net.ResultCallback;
import app.res.IdRes;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

import databinding.UserInfoReporter;

import wallet.WalletRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RechargeDetailActivity extends WKBaseActivity<UserInfoReporter> {
    /**
     * Order id taken from the launching intent; initView closes the screen when it is missing.
     */
    private String rechargeId;
    /**
     * Compared with a fixed constant in loadRechargeDetail and cancelRecharge to pick manual or
     * channel requests; any other value, including null, takes the channel path.
     */
    private String mode;
    /**
     * Set true only when a manual order loads with the pending status and the step dialog is
     * opened; every other successful load sets it false.
     */
    private boolean completed = false;
    /**
     * Last manual order returned by the server; bindManualRecharge fills step 0 from it and does
     * nothing while it is null.
     */
    private WalletManualRecharge manualRecharge;
    /**
     * Recomputed from the status on each successful load; showPopupMenu adds the cancel item only
     * when it is true.
     */
    private boolean canCancel = false;

    /**
     * At most one step dialog exists at a time because resetViews dismisses and clears this before
     * a new one is built.
     */
    private Dialog dialog;
    /**
     * These view fields point into the current dialog's content and are nulled by resetViews,
     * which is why later code null-checks them before use.
     */
    private View layoutStep0, layoutStep1, layoutStep2, layoutStep3;
    private TextView   tvStepTitle, tvStepHint;
    private TextView   tvOrderNo, tvAmount, tvStatus, tvPayee, tvAccount;
    private TextView   tvSkipStep, tvProofName;
    private ImageView  ivQrCode, ivProofPreview, ivProofImage;
    private Button     btnPickFile;
    private AppCompatEditText etRemark;
    private MaterialButton    btnPrimary, btnSecondary;

    /**
     * Absolute path of the cached copy of the picked proof. It outlives dialog rebuilds and gates
     * both leaving step 1 and submitting.
     */
    private String  proofPath;
    /**
     * Trimmed remark saved from step 2 and kept across rebuilds. It starts empty so the length and
     * isEmpty calls never see null.
     */
    private String  remarkText = "";
    /**
     * Index of the dialog step, 0 to 3; the title shows it plus one.
     */
    private int     step = 0;
    /**
     * True from the start of submitProof until the upload or submit callback reports back;
     * onNextStep ignores clicks meanwhile so the proof is not sent twice.
     */
    private boolean submitting;

    @Override
    protected UserInfoReporter getViewBinding() {
        return UserInfoReporter.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(StringRes.titleRightText);
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.rechargeDetailTitle);
    }

    @Override
    protected void rightLayoutClick() {
        showPopupMenu();
    }

    @Override
    protected void initView() {
        // Both extras are read by fixed keys. Only the id is required; a null mode simply selects
        // the channel path.
        rechargeId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        mode = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // With no id there is nothing to request, so the screen closes before any network call.
        if (rechargeId == null) { finish(); return; }
        loadRechargeDetail();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 matches the request code in openFilePicker. A cancelled pick, or a result without a
        // URI, leaves the current proof unchanged.
        if (requestCode == 2001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Copy the picked image into the cache directory so it can be uploaded later
                File cacheFile = new File(getCacheDir(),
                        StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
                // try-with-resources closes both streams even when a read or write throws, so the
                // partial file handle is not leaked.
                try (InputStream is = getContentResolver().openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(cacheFile)) {
                    // Copies in chunks of up to 8192 bytes until read returns no more data; a
                    // 20,000-byte image takes three passes of 8192, 8192 and 3616 bytes.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                }
                // Set only after the whole copy succeeds, so a failed copy keeps any earlier
                // proof.
                proofPath = cacheFile.getAbsolutePath();
                // The dialog may have been closed while the picker was open, in which case only
                // the path is stored and the preview appears on the next rebuild.
                if (ivProofImage != null) {
                    Glide.with(this).load(cacheFile).into(ivProofImage);
                    ivProofImage.setVisibility(View.VISIBLE);
                }
                // Enables Next in place on step 1 without rebuilding the dialog; other steps set
                // their own button state when shown.
                if (btnPrimary != null && step == 1) btnPrimary.setEnabled(true);
            } catch (Exception e) {
                // Any failure opening the URI or writing the cache file ends here with only a
                // toast.
                showToast(getString(StringRes.pickFileFailed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open step dialog first so its window does not outlive the activity.
        resetViews();
        super.onDestroy();
    }

    /**
     * Switches from the step dialog to the main detail layout, closing any open dialog.
     */
    private void showContentView() {
        resetViews();
        wkVBinding.contentLayout.setVisibility(View.VISIBLE);
    }

    private void loadRechargeDetail() {
        // Manual path: shows the manual block, hides the channel block, then loads the manual
        // order.
        if (StringDecoder._se_v1("").intern().equals(mode)) {
            wkVBinding.manualInfoLayout.setVisibility(View.VISIBLE);
            wkVBinding.channelInfoLayout.setVisibility(View.GONE);
            WalletRepository.getInstance().getManualRechargeDetail(rechargeId, new ResultCallback<WalletManualRecharge>() {
                @Override public void onSuccess(WalletManualRecharge item) {
                    // The reply can arrive after the screen has closed; views are left alone then.
                    if (isFinishing() || isDestroyed()) return;
                    manualRecharge = item;
                    wkVBinding.orderNoText.setText(item.order_no);
                    // Prefers the server's yuan string and falls back to formatting the cents
                    // value.
                    WalletAnimations.animateNumberText(wkVBinding.amountText,
                            item.amount_yuan != null ? item.amount_yuan : AmountFormatter.formatAmount(item.amount_cents));
                    wkVBinding.statusText.setText(AmountFormatter.normalizeText(item.status));
                    // Joins display name and payee name with a fixed separator; missing names
                    // become empty strings rather than the text null.
                    wkVBinding.payeeText.setText((item.display_name != null ? item.display_name : "") + StringDecoder._se_v1("").intern() + (item.payee_name != null ? item.payee_name : ""));
                    wkVBinding.accountText.setText(item.account_mask != null ? item.account_mask : "");
                    if (item.qr_image != null && !item.qr_image.isEmpty()) {
                        Glide.with(RechargeDetailActivity.this)
                                .load(AvatarUrls.getShowUrl(item.qr_image))
                                .into(wkVBinding.qrCodeImage);
                    }
                    String pendingStatus = StringDecoder._se_v1("").intern();
                    boolean pending = pendingStatus.equals(item.status);
                    // The reason row is visible only when a non-empty reason exists.
                    wkVBinding.rejectReasonText.setVisibility(item.reject_reason != null && !item.reject_reason.isEmpty() ? View.VISIBLE : View.GONE);
                    wkVBinding.rejectReasonText.setText(getString(StringRes.rejectReasonLabel) + StringDecoder._se_v1("").intern() + item.reject_reason);
                    applyStatusViews(item.status);
                    // Manual orders show only the creation time, cut to seconds; passing 0 hides
                    // the paid-time row.
                    bindTimeRow(AmountFormatter.truncateToSeconds(item.created_at), 0L);
                    // Cancel is offered for the pending status or one other fixed status.
                    canCancel = pendingStatus.equals(item.status)
                            || StringDecoder._se_v1("").intern().equals(item.status);
                    if (pending) {
                        completed = true;
                        // Reopens the dialog at the current step, so a refresh keeps the user
                        // where they were; the first load opens step 0.
                        showStep(step);
                    } else {
                        completed = false;
                        showContentView();
                    }
                }
                // A failed load leaves nothing to show, so the message is toasted and the screen
                // closes.
                @Override public void onError(int code, String message) {
                    showToast(message);
                    finish();
                }
            });
            return;
        }
        // Channel path: shows the channel block and hides the manual block.
        wkVBinding.manualInfoLayout.setVisibility(View.GONE);
        wkVBinding.channelInfoLayout.setVisibility(View.VISIBLE);
        WalletRepository.getInstance().getRechargeDetail(rechargeId, new ResultCallback<WalletRecharge>() {
            @Override public void onSuccess(WalletRecharge item) {
                wkVBinding.orderNoText.setText(item.order_no);
                WalletAnimations.animateNumberText(wkVBinding.amountText,
                        item.amount_yuan != null ? item.amount_yuan : AmountFormatter.formatAmount(item.amount_cents));
                wkVBinding.statusText.setText(AmountFormatter.normalizeText(item.status));
                // Test orders get a fixed separator and a test label appended to the channel name.
                wkVBinding.channelText.setText(AmountFormatter.normalizeDirection(item.channel)
                        + (item.is_test ? StringDecoder._se_v1("").intern() + getString(StringRes.testLabel) : ""));
                wkVBinding.testNoticeText.setVisibility(item.is_test && item.test_notice != null ? View.VISIBLE : View.GONE);
                wkVBinding.testNoticeText.setText(item.test_notice != null ? item.test_notice : "");
                wkVBinding.expiresText.setText(getString(StringRes.expiresAtLabel) + StringDecoder._se_v1("").intern() + AmountFormatter.formatTimestamp(item.expires_at));
                String pendingStatus = StringDecoder._se_v1("").intern();
                // The expiry row is shown only while pending and when a positive expiry time was
                // returned.
                wkVBinding.expiresText.setVisibility(pendingStatus.equals(item.status) && item.expires_at > 0 ? View.VISIBLE : View.GONE);
                applyStatusViews(item.status);
                // Channel orders show only the paid time; the empty created value hides the
                // created-time row.
                bindTimeRow("", item.paid_at);
                // Channel orders can be cancelled only while pending, and they never open the step
                // dialog.
                canCancel = pendingStatus.equals(item.status);
                completed = false;
                showContentView();
            }
            @Override public void onError(int code, String message) {
                showToast(message);
                finish();
            }
        });
    }

    /**
     * A status matching any of the four pending constants gets the pending title. Otherwise a
     * match with any of the three actionable constants gets the action title. Anything else,
     * including null, gets the default title. The pending check comes first.
     */
    private void applyStatusViews(String status) {
        boolean pending = StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status);
        boolean actionable = StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status);
        // The indicator, pending layout and tip all follow the same pending flag.
        wkVBinding.pendingIndicator.setVisibility(pending ? View.VISIBLE : View.GONE);
        wkVBinding.pendingLayout.setVisibility(pending ? View.VISIBLE : View.GONE);
        wkVBinding.pendingTipView.setVisibility(pending ? View.VISIBLE : View.GONE);
        if (pending) {
            wkVBinding.statusTitleText.setText(StringRes.pendingStatusTitle);
            wkVBinding.statusHintText.setText(StringRes.pendingStatusHint);
        } else if (actionable) {
            wkVBinding.statusTitleText.setText(StringRes.actionableStatusTitle);
            wkVBinding.statusHintText.setText(StringRes.actionableStatusHint);
        } else {
            wkVBinding.statusTitleText.setText(StringRes.defaultStatusTitle);
            wkVBinding.statusHintText.setText(StringRes.defaultStatusHint);
        }
    }

    /**
     * Fills step 0 of the dialog with the same order data as the main layout. It must run after
     * showStep has looked up the views, or those fields are null.
     */
    private void bindManualRecharge() {
        if (manualRecharge == null) return;
        tvOrderNo.setText(manualRecharge.order_no);
        WalletAnimations.animateNumberText(tvAmount,
                manualRecharge.amount_yuan != null ? manualRecharge.amount_yuan : AmountFormatter.formatAmount(manualRecharge.amount_cents));
        tvStatus.setText(AmountFormatter.normalizeText(manualRecharge.status));
        tvPayee.setText((manualRecharge.display_name != null ? manualRecharge.display_name : "") + StringDecoder._se_v1("").intern() + (manualRecharge.payee_name != null ? manualRecharge.payee_name : ""));
        tvAccount.setText(manualRecharge.account_mask != null ? manualRecharge.account_mask : "");
        if (manualRecharge.qr_image != null && !manualRecharge.qr_image.isEmpty()) {
            Glide.with(RechargeDetailActivity.this)
                    .load(AvatarUrls.getShowUrl(manualRecharge.qr_image))
                    .into(ivQrCode);
        }
    }

    /**
     * Each call throws away the old dialog and inflates a new one. Only step, proofPath and
     * remarkText carry data from one step to the next.
     */
    private void showStep(int targetStep) {
        step = targetStep;
        // The previous dialog is dismissed first so two step dialogs never stack.
        resetViews();

        // Inflated without a parent; size and placement come from the dialog window settings
        // below.
        View content = getLayoutInflater().inflate(ResourceIdsTwo.rechargeStepDialog, null);

        tvStepTitle   = content.findViewById(IdRes.stepTitleTv);
        tvStepHint    = content.findViewById(IdRes.stepHintTv);
        layoutStep0   = content.findViewById(IdRes.stepLayout0);
        layoutStep1   = content.findViewById(IdRes.stepLayout1);
        layoutStep2   = content.findViewById(IdRes.stepLayout2);
        layoutStep3   = content.findViewById(IdRes.stepLayout3);

        tvOrderNo    = content.findViewById(IdRes.orderNoTv);
        tvAmount     = content.findViewById(IdRes.amountTv);
        tvStatus     = content.findViewById(IdRes.statusTv);
        tvPayee      = content.findViewById(IdRes.payeeTv);
        tvAccount    = content.findViewById(IdRes.accountTv);
        ivQrCode     = content.findViewById(IdRes.qrCodeIv);
        btnPickFile  = content.findViewById(IdRes.pickFileBtn);
        ivProofImage = content.findViewById(IdRes.proofImageIv);
        etRemark     = content.findViewById(IdRes.remarkEt);

        tvSkipStep   = content.findViewById(IdRes.skipStepTv);

        ivProofPreview = content.findViewById(IdRes.proofPreviewIv);
        tvProofName  = content.findViewById(IdRes.proofNameTv);
        btnPrimary   = content.findViewById(IdRes.primaryBtn);
        btnSecondary = content.findViewById(IdRes.secondaryBtn);

        // The title is 1-based: step 2 passes 3 to the format string.
        tvStepTitle.setText(getString(StringRes.stepTitleFormat, targetStep + 1));

        // Only the target step's layout is visible; the other three are hidden.
        layoutStep0.setVisibility(targetStep == 0 ? View.VISIBLE : View.GONE);
        layoutStep1.setVisibility(targetStep == 1 ? View.VISIBLE : View.GONE);
        layoutStep2.setVisibility(targetStep == 2 ? View.VISIBLE : View.GONE);
        layoutStep3.setVisibility(targetStep == 3 ? View.VISIBLE : View.GONE);

        if (targetStep == 0) {
            tvStepHint.setText(StringRes.stepOneHint);
            bindManualRecharge();
            btnSecondary.setVisibility(View.GONE);
            btnPrimary.setText(StringRes.nextStep);
            btnPrimary.setEnabled(true);

        } else if (targetStep == 1) {
            tvStepHint.setText(StringRes.stepTwoHint);
            // Restores the preview of a proof picked earlier, since the new dialog starts with
            // empty views.
            if (proofPath != null) {
                Glide.with(RechargeDetailActivity.this).load(new File(proofPath)).into(ivProofImage);
                ivProofImage.setVisibility(View.VISIBLE);
            }
            btnSecondary.setVisibility(View.VISIBLE);
            btnPrimary.setText(StringRes.nextStep);
            // Next stays disabled until a proof has been picked.
            btnPrimary.setEnabled(proofPath != null);

        } else if (targetStep == 2) {
            tvStepHint.setText(StringRes.stepThreeHint);
            // Puts the saved remark back into the fresh field and moves the cursor to its end.
            if (etRemark.getText() != null) {
                etRemark.setText(remarkText);
                etRemark.setSelection(remarkText.length());
            }
            btnSecondary.setVisibility(View.VISIBLE);
            btnPrimary.setText(StringRes.nextStep);
            btnPrimary.setEnabled(true);

        } else {
            tvStepHint.setText(StringRes.stepFourHint);
            // The summary step shows the proof preview and the remark before submit.
            refreshProofPreview();
            btnSecondary.setVisibility(View.VISIBLE);
            btnPrimary.setText(StringRes.submit);
            btnPrimary.setEnabled(true);
        }

        // Listeners must be attached again because every rebuild creates new views.
        btnSecondary.setOnClickListener(this::onBackClick);
        btnPrimary.setOnClickListener(this::onPrimaryClick);
        tvSkipStep.setOnClickListener(this::onSkipClick);
        btnPickFile.setOnClickListener(this::onPickFileClick);

        dialog = new Dialog(this);
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            window.setLayout(-1, -2);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(StyleRes.dialogAnimation);
            // Resizes the window for the keyboard so the remark field and buttons stay reachable.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.setCancelable(true);
        // Only step 0 closes on an outside touch; later steps stay open so entered data is not
        // dropped by a stray tap.
        dialog.setCanceledOnTouchOutside(targetStep == 0);
        // Cancelling only closes the dialog. Step, proof and remark are kept, and a refresh
        // reopens the same step.
        dialog.setOnCancelListener(d -> {});
        dialog.setOnKeyListener(this::onDialogKey);
        dialog.show();
    }

    /**
     * Shows the proof image if one exists and the remark, or a no-remark label when it is empty.
     */
    private void refreshProofPreview() {
        if (proofPath != null) {
            Glide.with(RechargeDetailActivity.this).load(new File(proofPath)).into(ivProofPreview);
        }
        tvProofName.setText(remarkText.isEmpty() ? getString(StringRes.noRemark) : remarkText);
    }

    /**
     * Each time row is shown only with a value: created when non-empty, paid when positive.
     */
    private void bindTimeRow(String createdAt, long paidAt) {
        if (createdAt != null && !createdAt.isEmpty()) {
            wkVBinding.createdTimeLayout.setVisibility(View.VISIBLE);
            wkVBinding.createdTimeText.setText(createdAt);
        } else {
            wkVBinding.createdTimeLayout.setVisibility(View.GONE);
        }
        if (paidAt > 0L) {
            wkVBinding.paidTimeLayout.setVisibility(View.VISIBLE);
            wkVBinding.paidTimeText.setText(AmountFormatter.formatTimestamp(paidAt));
        } else {
            wkVBinding.paidTimeLayout.setVisibility(View.GONE);
        }
    }

    private void onPrimaryClick(View v) { onNextStep(); }

    /**
     * Saves the remark before the rebuild discards the field. The back button is hidden on step 0,
     * so step never drops below 0 here.
     */
    private void onBackClick(View v) {
        saveRemark();
        showStep(step - 1);
    }

    /**
     * Skip jumps straight to the summary from any step. A missing proof is still caught by
     * submitProof.
     */
    private void onSkipClick(View v) {
        saveRemark();
        showStep(3);
    }

    private void onPickFileClick(View v) { openFilePicker(); }

    /**
     * Back on key release at steps above 0 moves one step back and consumes the event. At step 0,
     * or for other keys, it returns false, so the cancelable dialog handles back by cancelling.
     */
    private boolean onDialogKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && step > 0) {
            saveRemark();
            showStep(step - 1);
            return true;
        }
        return false;
    }

    /**
     * Ignored during a submit. Steps 0 to 2 advance one step, and step 3 submits.
     */
    private void onNextStep() {
        if (submitting) return;
        if (step == 0) {
            showStep(1);
        } else if (step == 1) {
            // Rechecked here even though the button is disabled without a proof.
            if (proofPath == null) { showToast(getString(StringRes.proofRequired)); return; }
            showStep(2);
        } else if (step == 2) {
            saveRemark();
            showStep(3);
        } else {
            submitProof();
        }
    }

    /**
     * Reads the field only on step 2. On other steps the field is hidden and its text would
     * overwrite the saved remark.
     */
    private void saveRemark() {
        if (step == 2 && etRemark != null && etRemark.getText() != null) {
            remarkText = etRemark.getText().toString().trim();
        }
    }

    /**
     * Action, category and MIME type are fixed constants; the result comes back in
     * onActivityResult under 2001.
     */
    private void openFilePicker() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.addCategory(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        startActivityForResult(intent, 2001);
    }

    private void submitProof() {
        if (proofPath == null) { showToast(getString(StringRes.proofRequired)); return; }
        // Copied into locals so the callbacks send the values captured at submit time.
        String file = proofPath;
        String remark = remarkText;
        String uid = AppConfig.getInstance().getUid();
        // The object path is the base URL, a fixed prefix, the user's uid and a millisecond
        // timestamp name, so uploads are grouped per user and rarely collide.
        String fileName = StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern();
        String objPath = AvatarUrls.getBaseUrl()
                + StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + fileName;

        // The flag and disabled buttons block a second submit or going back while the upload runs.
        submitting = true;
        if (btnPrimary != null) {
            btnPrimary.setEnabled(false);
            btnPrimary.setText(StringIds2.uploading);
        }
        if (btnSecondary != null) btnSecondary.setEnabled(false);

        UploadManager.getInstance().upload(objPath, file, new UploadManager.UploadListener() {
            @Override public void onSuccess(String url) {
                // The proof record is submitted only after the upload returns its URL, with the
                // remark captured above.
                WalletRepository.getInstance().submitManualRechargeProof(rechargeId, url, remark, new ResultCallback<WalletManualRecharge>() {
                    @Override public void onSuccess(WalletManualRecharge item) {
                        // The flag is cleared before the closing check so it is correct even if
                        // the screen is gone.
                        submitting = false;
                        if (isFinishing() || isDestroyed()) return;
                        showToast(getString(StringRes.submitSuccess));
                        // Closes the dialog and reloads. The new status decides whether the dialog
                        // reopens or the main layout shows.
                        resetViews();
                        loadRechargeDetail();
                    }
                    @Override public void onError(int code, String message) {
                        submitting = false;
                        if (isFinishing() || isDestroyed()) return;
                        // Restores the buttons for a retry; they may be null if the dialog was
                        // closed meanwhile.
                        if (btnPrimary != null) { btnPrimary.setEnabled(true); btnPrimary.setText(StringRes.submit); }
                        if (btnSecondary != null) btnSecondary.setEnabled(true);
                        showToast(message);
                    }
                });
            }
            // Upload failure restores the same buttons and shows a generic upload message, since
            // no server message exists here.
            @Override public void onError() {
                submitting = false;
                if (isFinishing() || isDestroyed()) return;
                if (btnPrimary != null) { btnPrimary.setEnabled(true); btnPrimary.setText(StringRes.submit); }
                if (btnSecondary != null) btnSecondary.setEnabled(true);
                showToast(getString(StringRes.uploadFailed));
            }
        });
    }

    /**
     * Dismisses the dialog and drops every reference into its content, so stale views are never
     * updated after a rebuild.
     */
    private void resetViews() {
        if (dialog != null) { dialog.dismiss(); dialog = null; }
        tvStepTitle = null; tvStepHint = null;
        layoutStep0 = null; layoutStep1 = null; layoutStep2 = null; layoutStep3 = null;
        tvOrderNo = null; tvAmount = null; tvStatus = null; tvPayee = null; tvAccount = null;
        ivQrCode = null; btnPickFile = null; ivProofImage = null; etRemark = null;
        tvSkipStep = null;
        ivProofPreview = null; tvProofName = null;
        btnPrimary = null; btnSecondary = null;
    }

    /**
     * Falls back to the root view when the title bar's right view is not found.
     */
    private void showPopupMenu() {
        View anchor = findViewById(IdRes.rightView);
        if (anchor == null) anchor = wkVBinding.getRoot();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(getString(StringRes.refresh), 0, this::loadRechargeDetail));
        // Uses canCancel from the last successful load, so the menu reflects the last fetched
        // status.
        if (canCancel) {
            items.add(new PopupMenuItem(getString(StringRes.cancelRecharge), 0, this::cancelRecharge));
        }
        AnrMonitor.getInstance().showPopupMenu(anchor, items);
    }

    /**
     * Uses the same mode test as loading to choose the cancel call. Success reloads to show the
     * new status, and failure only shows a toast.
     */
    private void cancelRecharge() {
        if (StringDecoder._se_v1("").intern().equals(mode)) {
            WalletRepository.getInstance().cancelManualRecharge(rechargeId, new ResultCallback<JSONObject>() {
                @Override public void onSuccess(JSONObject item) {
                    showToast(getString(StringRes.cancelSuccess));
                    loadRechargeDetail();
                }
                @Override public void onError(int code, String message) { showToast(message); }
            });
            return;
        }
        WalletRepository.getInstance().cancelRecharge(rechargeId, new ResultCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject item) {
                showToast(getString(StringRes.cancelSuccess));
                loadRechargeDetail();
            }
            @Override public void onError(int code, String message) { showToast(message); }
        });
    }
}
