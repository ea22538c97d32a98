/*
 * Shows the user's invite reward progress: the invite count, the total granted, the next reward
 * target, a progress bar and grid rows. loadProgress shows buttonLayout and hides the other two
 * layouts while the request runs. On success it fills the views through showProgress and reveals
 * topLayout; on error it shows the message in contentLayout. The confirm button runs the same load
 * again.
 */
package com.chat.uikit.teaminvite;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import teaminvite.ui.TeamInviteRewardViews;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import app.res.StringRes;

import api.TeamApi;

import ui2.ConfirmDialogBinding;

public class TeamRewardActivity extends WKBaseActivity<ConfirmDialogBinding> {

    @Override
    protected ConfirmDialogBinding getViewBinding() {
        return ConfirmDialogBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.titleTeamReward);
    }

    @Override
    protected void initView() {
        wkVBinding.confirmButton.setOnClickListener(this::onRefreshClick);
        loadProgress();
    }

    @Override
    protected void initListener() {

    }

    private void onRefreshClick(View view) {
        loadProgress();
    }

    private void loadProgress() {
        // buttonLayout is the only one of the three layouts shown while the request runs.
        wkVBinding.buttonLayout.setVisibility(View.VISIBLE);
        wkVBinding.contentLayout.setVisibility(View.GONE);
        wkVBinding.topLayout.setVisibility(View.GONE);
        TeamApi.getInstance().fetchRewardProgress(new ResultCallback() {
            public void onProgressLoaded(TeamInviteRewardProgress result) {
                showProgress(result);
                wkVBinding.buttonLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.topLayout.setVisibility(View.VISIBLE);
                WalletAnimations.fadeSlideIn(wkVBinding.topLayout);
            }

            @Override
            public void onSuccess(Object result) {
                onProgressLoaded((TeamInviteRewardProgress) result);
            }

            @Override
            public void onError(int code, String message) {
                // On failure only contentLayout stays visible, with the server message or
                // emptyText if the message is empty.
                wkVBinding.buttonLayout.setVisibility(View.GONE);
                wkVBinding.topLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.VISIBLE);
                wkVBinding.titleText.setText(TextUtils.isEmpty(message) ? getString(StringRes.emptyText) : message);
            }
        });
    }

    /**
     * A null result shows emptyText in contentLayout and fills no other views.
     */
    private void showProgress(TeamInviteRewardProgress res) {
        if (res == null) {
            wkVBinding.contentLayout.setVisibility(View.VISIBLE);
            wkVBinding.titleText.setText(StringRes.emptyText);
            return;
        }
        wkVBinding.messageText.setText(String.valueOf(res.invite_count));
        // The granted total is shown as a fixed prefix followed by the cents formatted by
        // TeamInviteRewardViews.
        wkVBinding.progressBar.setText(StringDecoder._se_v1("").intern() + TeamInviteRewardViews.formatCents(res.total_granted_cents));
        wkVBinding.hintText.setText(getString(StringRes.formatInviteCount, res.invite_count));
        // next_count above 0 means another reward is still reachable. The target shown is
        // invite_count plus next_count: for example, 3 invites with 2 still needed shows 5.
        if (res.next_count > 0) {
            wkVBinding.detailText.setText(getString(StringRes.formatNextReward, res.invite_count + res.next_count, TeamInviteRewardViews.formatCents(res.next_reward_cents)));
        } else {
            wkVBinding.detailText.setText(StringRes.noNextReward);
        }
        // The fraction is scaled to 0–100 and rounded, so 0.456 becomes 46.
        wkVBinding.rewardProgress.setProgress(Math.round(TeamInviteRewardViews.getProgressFraction(res) * 100));
        // The grid rows are built by the shared helper inside footerLayout from the same result.
        TeamInviteRewardViews.populateGridRows(this, getLayoutInflater(), wkVBinding.footerLayout, res);
    }
}
