/*
 * Shows the user's team invite details: profile, invite code, counters and reward progress, with
 * copy, share and QR-code actions. loadInviteMe switches the screen among three exclusive states
 * (loading, error and content). On success it stores the result in inviteMe, renders it and then
 * chains loadRewardProgress, whose failure hides only the reward section. inviteMe is the state
 * that the copy, share and QR handlers read, and each of them returns early while it is null or
 * has no code. onResume reloads only while nothing has been stored yet, and the retry button
 * repeats the whole load.
 */
package com.chat.uikit.teaminvite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.app.event.ActionRouter;
import app.image.ToastUtils;
import app.net.ResultCallback;
import com.chat.base.app.res.Colors;
import com.chat.base.app.res.ViewIds;
import app.res.ResourceIdsOne;
import app.res.ResourceIdsTwo;
import com.chat.base.app.res.Strings;
import api.TeamApi;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import teaminvite.ui.TeamInviteRewardViews;
import ui2.TeamInviteBinding;
import com.chat.uikit.wallet.WalletAnimations;

public class TeamInviteActivity extends WKBaseActivity<TeamInviteBinding> {

    /**
     * This stays null until the first successful fetch. It is assigned only in onSuccess and never
     * cleared, so a later failed retry keeps the earlier data for the action handlers.
     */
    private TeamInviteMe inviteMe;

    @Override
    protected TeamInviteBinding getViewBinding() {
        return TeamInviteBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // The dp values are converted to pixels by multiplying by density and truncating. For
        // example, a density of 2.75 gives 33px horizontal and 16px vertical padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int padV = (int) (6 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, padV, pad, padV);
        textView.setBackgroundResource(ResourceIdsOne.rightButtonBg);
        textView.setTextColor(ContextCompat.getColor(this, Colors.inviteTitleText));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return getString(Strings.teamInviteRewards);
    }

    @Override
    protected void initView() {
        WalletAnimations.addPressFeedback(wkVBinding.copyBtn);
        WalletAnimations.addPressFeedback(wkVBinding.shareBtn);
        WalletAnimations.addPressFeedback(wkVBinding.qrBtn);
        WalletAnimations.addPressFeedback(wkVBinding.recordsBtn);
        wkVBinding.retryBtn.setOnClickListener(v -> loadInviteMe());
        wkVBinding.copyBtn.setOnClickListener(v -> copyInviteCode());
        wkVBinding.shareBtn.setOnClickListener(v -> shareInviteCode());
        wkVBinding.qrBtn.setOnClickListener(v -> showQrDialog());
        wkVBinding.recordsBtn.setOnClickListener(v -> startActivity(new Intent(this, TeamRecordsActivity.class)));
        // The first load starts directly from initView instead of waiting for onResume.
        loadInviteMe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a missing result triggers a reload, so once data is loaded, returning to the screen
        // does not refresh the counters.
        if (inviteMe == null) {
            loadInviteMe();
        }
    }

    @Override
    protected void rightLayoutClick() {
        startActivity(new Intent(this, TeamRewardActivity.class));
    }

    /**
     * Left empty because every click listener is already set in initView.
     */
    @Override
    protected void initListener() {
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTypeface(null, Typeface.NORMAL);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(Strings.teamInviteTitle));
        // The first two characters get the highlight colour and the rest get the normal title
        // colour. The title string therefore needs at least two characters, or setSpan with end 2
        // throws IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, Colors.inviteTitleHighlight)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, Colors.inviteTitleText)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(builder);
    }

    private void loadInviteMe() {
        // Each attempt, including a retry, starts from the loading state with error and content
        // hidden.
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        wkVBinding.errorLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.GONE);
        TeamApi.getInstance().fetchInviteMe(new ResultCallback<TeamInviteMe>() {
            @Override
            public void onFail(int code, String msg) {
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                // An empty server message falls back to the generic load-failure text.
                String showMsg = TextUtils.isEmpty(msg) ? getString(Strings.teamInviteLoadFailed) : msg;
                // A 403 or a matching server message gets the dedicated explanation text
                if (code == 403 || (msg != null && (msg.contains(StringDecoder._se_v1("").intern()) || msg.contains(StringDecoder._se_v1("").intern()) || msg.contains(StringDecoder._se_v1("").intern())))) {
                    showMsg = getString(Strings.teamInviteNoPermission);
                }
                wkVBinding.errorTv.setText(showMsg);
            }

            @Override
            public void onSuccess(TeamInviteMe data) {
                inviteMe = data;
                renderInviteMe(data);
                // Reward progress is requested only after the invite data succeeds. The content
                // becomes visible after rendering, so the cards fade in already filled.
                loadRewardProgress();
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.VISIBLE);
                WalletAnimations.fadeSlideIn(wkVBinding.headerCard);
                WalletAnimations.fadeSlideIn(wkVBinding.inviteCodeCard);
                WalletAnimations.fadeSlideIn(wkVBinding.statsCard);
            }
        });
    }

    private void loadRewardProgress() {
        TeamApi.getInstance().fetchRewardProgress(new ResultCallback<TeamInviteRewardProgress>() {
            @Override
            public void onFail(int code, String msg) {
                // A reward failure hides just the reward section while the rest of the content
                // stays visible.
                wkVBinding.rewardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(TeamInviteRewardProgress data) {
                renderRewardProgress(data);
            }
        });
    }

    private void renderInviteMe(TeamInviteMe me) {
        // The uid and nickname fall back to the locally stored account values when the server
        // leaves them empty.
        String uid = me.displayUid();
        if (TextUtils.isEmpty(uid)) {
            uid = AppConfig.getInstance().getUid();
        }
        wkVBinding.avatarView.showAvatar(uid, (byte) 1);
        String nickname = me.displayNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = AppConfig.getInstance().getUserName();
        }
        wkVBinding.nameTv.setText(nickname);
        wkVBinding.uidTv.setText(StringDecoder._se_v1("").intern() + uid);
        String inviteCode = me.displayInviteCode();
        // An empty code shows a fixed placeholder text instead of a blank field.
        wkVBinding.inviteCodeTv.setText(TextUtils.isEmpty(inviteCode) ? StringDecoder._se_v1("").intern() : inviteCode);
        // All three code actions are enabled only when a code exists and isCodeEnabled is true.
        // The handlers still check for a null or empty code themselves.
        boolean canUseCode = !TextUtils.isEmpty(inviteCode) && me.isCodeEnabled();
        wkVBinding.copyBtn.setEnabled(canUseCode);
        wkVBinding.shareBtn.setEnabled(canUseCode);
        wkVBinding.qrBtn.setEnabled(canUseCode);
        // The total, direct and month counts are animated, while today's count is set directly
        // with a prefix and is also formatted into the summary line.
        WalletAnimations.animateLongText(wkVBinding.totalCountTv, me.statTotal());
        WalletAnimations.animateLongText(wkVBinding.directCountTv, me.statDirect());
        wkVBinding.todayCountTv.setText(StringDecoder._se_v1("").intern() + me.statToday());
        WalletAnimations.animateLongText(wkVBinding.monthCountTv, me.statMonth());
        wkVBinding.todaySummaryTv.setText(getString(Strings.teamInviteTodayCount, me.statToday()));
    }

    private void renderRewardProgress(TeamInviteRewardProgress progress) {
        if (progress == null) {
            wkVBinding.rewardLayout.setVisibility(View.GONE);
            return;
        }
        wkVBinding.rewardLayout.setVisibility(View.VISIBLE);
        wkVBinding.rewardInviteCountTv.setText(getString(Strings.teamInviteCount, progress.invite_count));
        // A positive next_count means another tier remains, and the target shown is invite_count +
        // next_count. For example, 7 invites with 3 still needed shows 10, alongside the reward
        // formatted from cents. Zero or less shows the max-reached text.
        if (progress.next_count > 0) {
            wkVBinding.rewardNextTv.setText(getString(Strings.teamInviteNextReward, progress.invite_count + progress.next_count, TeamInviteRewardViews.formatCents(progress.next_reward_cents)));
        } else {
            wkVBinding.rewardNextTv.setText(Strings.teamInviteMaxReached);
        }
        // The fraction is scaled by 100 and rounded, so 0.456 becomes 46.
        wkVBinding.rewardProgressBar.setProgress(Math.round(TeamInviteRewardViews.getProgressFraction(progress) * 100f));
        // The tier rows are built by the helper from the same progress object.
        TeamInviteRewardViews.populateRowTiers(this, getLayoutInflater(), wkVBinding.rewardTierLayout, progress);
        WalletAnimations.fadeSlideIn(wkVBinding.rewardLayout);
    }

    private void copyInviteCode() {
        if (inviteMe == null || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        // If the clipboard service is unavailable, nothing is copied and no toast or pulse is
        // shown.
        ClipboardManager cm = (ClipboardManager) getSystemService(StringDecoder._se_v1("").intern());
        if (cm != null) {
            String code = inviteMe.displayInviteCode();
            cm.setPrimaryClip(ClipData.newPlainText(StringDecoder._se_v1("").intern(), code));
            ToastUtils.getInstance().showInfo(getString(Strings.copied));
            WalletAnimations.pulse(wkVBinding.inviteCodeCard);
        }
    }

    private void shareInviteCode() {
        if (inviteMe == null || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        // The share text always contains the code, and the invite URL is appended after a
        // separator only when present. The chooser lets the user pick the receiving app.
        String text = getString(Strings.teamInviteShareText, inviteMe.displayInviteCode());
        String inviteUrl = inviteMe.displayInviteUrl();
        if (!TextUtils.isEmpty(inviteUrl)) {
            text = text + StringDecoder._se_v1("").intern() + inviteUrl;
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), text);
        startActivity(Intent.createChooser(intent, getString(Strings.teamInviteShareTitle)));
    }

    private void showQrDialog() {
        if (inviteMe == null || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        String inviteUrl = inviteMe.displayInviteUrl();
        // With no invite URL, the QR code encodes the bare invite code instead.
        if (TextUtils.isEmpty(inviteUrl)) {
            inviteUrl = inviteMe.displayInviteCode();
        }
        // The bitmap is whatever the first handler ActionRouter dispatches to returns for this
        // input. A null result shows a failure toast and no dialog.
        Bitmap bitmap = (Bitmap) ActionRouter.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), inviteUrl);
        if (bitmap == null) {
            showToast(getString(Strings.qrCodeFailed));
            return;
        }
        // The view is inflated without a parent because the dialog supplies its own container.
        View view = getLayoutInflater().inflate(ResourceIdsTwo.dialogInviteQrCode, null);
        ImageView codeIv = view.findViewById(ViewIds.qrCodeIv);
        codeIv.setImageBitmap(bitmap);
        TextView codeTv = view.findViewById(ViewIds.inviteCodeTv);
        codeTv.setText(inviteMe.displayInviteCode());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.show();
        // The pop-in animation runs after show so that it plays on a view already attached to the
        // dialog.
        WalletAnimations.popIn(view);
    }
}
