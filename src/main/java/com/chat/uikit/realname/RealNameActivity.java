/*
 * Shows the current user's real-name verification state and, when verification is still needed,
 * offers a button that opens RealNameSubmitActivity. initView wires the button and animations and
 * starts a load, and onResume loads again so the state is fetched anew whenever the page returns
 * to the front, for example after a submission. A successful load stores the info and calls
 * refreshViews, which shows one of four layouts chosen by the status string, while a failed load
 * only shows the message and keeps whatever was displayed before.
 */
package com.chat.uikit.realname;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import app.res.StringRes;

import ui2.RealNameBinding;

import model.RealNameInfo;

import repository.RealNameRepository;

/**
 * 实名认证入口页：展示认证状态，引导跳转提交页面。
 */
public class RealNameActivity extends WKBaseActivity<RealNameBinding> {

    /**
     * Most recent result from the repository; null until the first success, after which
     * refreshViews replaces a null result with an empty RealNameInfo.
     */
    private RealNameInfo realNameInfo;

    @Override
    protected RealNameBinding getViewBinding() {
        return RealNameBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        WalletAnimations.addPressFeedback(wkVBinding.btnSubmit);
        wkVBinding.btnSubmit.setOnClickListener(v -> onSubmitClick());
        WalletAnimations.fadeSlideIn(wkVBinding.contentLayout);
        loadRealNameInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRealNameInfo();
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.real_name_title);
    }

    private void onSubmitClick() {
        // The button opens the submit page only when no info has loaded yet or the info reports
        // rejected or unverified; otherwise a click does nothing.
        if (realNameInfo == null || realNameInfo.isRejected() || realNameInfo.isUnverified()) {
            startActivity(new Intent(this, RealNameSubmitActivity.class));
        }
    }

    private void loadRealNameInfo() {
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        // Each call shows the loading view, and both callbacks hide it again, so it never stays
        // visible after a response of either kind.
        RealNameRepository.getInstance().getRealNameInfo(new ResultCallback<RealNameInfo>() {
            @Override
            public void onSuccess(RealNameInfo realNameInfo) {
                wkVBinding.loadingView.setVisibility(View.GONE);
                RealNameActivity.this.realNameInfo = realNameInfo;
                refreshViews();
            }

            @Override
            public void onFail(int code, String message) {
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(message);
            }
        });
    }

    private void refreshViews() {
        if (realNameInfo == null) {
            realNameInfo = new RealNameInfo();
        }
        // A null status is replaced by a default constant, and any status matching none of the
        // three compared constants falls through to the last branch, which shows the unverified
        // texts and the submit button.
        String status = realNameInfo.status != null ? realNameInfo.status : StringDecoder._se_v1("").intern();
        // Each branch sets the visibility of all four detail views and the button, so nothing
        // shown for an earlier status survives a reload that brings a different one.
        if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.tvStatus.setText(StringRes.real_name_status_approved);
            wkVBinding.tvStatusDesc.setText(StringRes.real_name_desc_approved);
            wkVBinding.tvName.setVisibility(TextUtils.isEmpty(realNameInfo.name) ? View.GONE : View.VISIBLE);
            // Each label line is built from the label resource, a separator string and the value,
            // with a null value turned into an empty string; the line is hidden whenever the value
            // is empty.
            wkVBinding.tvName.setText(getString(StringRes.real_name_label_name) + StringDecoder._se_v1("").intern() + (realNameInfo.name != null ? realNameInfo.name : ""));
            wkVBinding.tvIdNumber.setVisibility(TextUtils.isEmpty(realNameInfo.idNumber) ? View.GONE : View.VISIBLE);
            wkVBinding.tvIdNumber.setText(getString(StringRes.real_name_label_id_number) + StringDecoder._se_v1("").intern() + (realNameInfo.idNumber != null ? realNameInfo.idNumber : ""));
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.GONE);
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.tvStatus.setText(StringRes.real_name_status_pending);
            wkVBinding.tvStatusDesc.setText(StringRes.real_name_desc_pending);
            wkVBinding.tvName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            wkVBinding.tvSubmitTime.setVisibility(realNameInfo.submitTime == null || realNameInfo.submitTime.isEmpty() ? View.GONE : View.VISIBLE);
            wkVBinding.tvSubmitTime.setText(getString(StringRes.real_name_label_submit_time) + StringDecoder._se_v1("").intern() + (realNameInfo.submitTime != null ? realNameInfo.submitTime : ""));
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.GONE);
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.tvStatus.setText(StringRes.real_name_status_rejected);
            wkVBinding.tvStatusDesc.setText(StringRes.real_name_desc_rejected);
            wkVBinding.tvName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility(realNameInfo.rejectReason == null || realNameInfo.rejectReason.isEmpty() ? View.GONE : View.VISIBLE);
            wkVBinding.tvRejectReason.setText(getString(StringRes.real_name_label_reject_reason) + StringDecoder._se_v1("").intern() + (realNameInfo.rejectReason != null ? realNameInfo.rejectReason : ""));
            // Only this branch and the final one show the button, here with the resubmit text and
            // there with the first-submit text.
            wkVBinding.btnSubmit.setVisibility(View.VISIBLE);
            wkVBinding.btnSubmit.setText(StringRes.real_name_resubmit);
        } else {
            wkVBinding.tvStatus.setText(StringRes.real_name_status_unverified);
            wkVBinding.tvStatusDesc.setText(StringRes.real_name_desc_unverified);
            wkVBinding.tvName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.VISIBLE);
            wkVBinding.btnSubmit.setText(StringRes.real_name_submit);
        }
    }
}
