/*
 * Shows a red-packet envelope dialog. Tapping open plays a short shake, then spins a view while
 * the claim is requested from the wallet repository, and finally reveals the claimed amount with
 * scale-in, counting and shimmer effects. The animationEnded and resultLoaded flags gate
 * slideOutHeader, so the header and footer leave only once both the spin has finished and the
 * claim has succeeded, in either order. busy blocks repeated opens until the reveal starts or a
 * failure restores the button, and most delayed callbacks check dismissed so they stop once the
 * dialog has closed. With system animations off, the claim result goes straight to the amount
 * panel.
 */
package com.chat.uikit.wallet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import apkmanager.stringen.v1.StringDecoder;

import app.net.ResultCallback;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.wallet.entity.WalletClaimResult;

import wallet.WalletRepository;

import java.util.ArrayList;
import java.util.List;

public class RedPacketOpenDialog extends Dialog {
    public interface ClaimListener { void onClaimed(WalletClaimResult result); }

    private final String packetId;
    private final String senderName;
    private final String blessing;
    private final String tip;
    private final int count;
    private final String avatarUrl;

    private View envelopeView;
    private TextView openButton;
    private TextView spinnerView;
    private View amountView;
    private TextView amountText;
    private ObjectAnimator rotateAnimator;
    /**
     * Holds the particle animators returned by burstParticles so that dismiss can cancel them.
     */
    private List<ValueAnimator> animators = new ArrayList<>();
    private WalletClaimResult claimResult;
    private ClaimListener listener;
    private ValueAnimator shimmerAnimator;

    private AvatarView avatarPrimary;
    private AvatarView avatarSecondary;

    private View headerView;
    private View footerView;

    /**
     * busy is true from a tap on open until slideOutHeader starts the reveal or onFailure resets
     * it.
     */
    private boolean busy;
    /**
     * animationEnded and resultLoaded are the two conditions that slideOutHeader waits for.
     * openRedPacket clears both, and onFailure clears both again.
     */
    private boolean animationEnded;
    private boolean resultLoaded;
    private boolean dismissed;
    /**
     * Counts the tick sounds played by pollRunnable during the current spin.
     */
    private int pollCount;
    private FrameLayout rootLayout;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Plays a tick sound every 200 ms while busy. pollCount goes from 1 to 8, and the runnable
     * reposts itself only while the count is below 8, so one spin gets at most 8 ticks over about
     * 1.4 s. The spin's end callback or a failure removes the runnable earlier.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dismissed || !busy) return;
            SoundPlayer.playSoundSix(getContext());
            pollCount++;
            if (pollCount < 8) {
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Null strings become "" and a count of 0 or less becomes 1. Later code calls isEmpty and
     * concatenates these values without null checks.
     */
    public RedPacketOpenDialog(Context context, String packetId, String senderName,
                               String blessing, String tip, int count, String avatarUrl) {
        super(context);
        this.packetId = packetId;
        this.senderName = senderName == null ? "" : senderName;
        this.blessing = blessing == null ? "" : blessing;
        this.tip = tip == null ? "" : tip;
        this.count = count > 0 ? count : 1;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }

    /**
     * dismissed is set before the animators are cancelled. Cancelling rotateAnimator fires its
     * onAnimationEnd, whose call to slideOutHeader then returns because of this flag.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) rotateAnimator.cancel();
        if (shimmerAnimator != null) shimmerAnimator.cancel();
        for (ValueAnimator animator : animators) {
            if (animator != null) animator.cancel();
        }
        animators.clear();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(ResourceIdsTwo.redPacketOpenDialog);
        if (getWindow() != null) {
            // The background is transparent so the layout's own shape shows, and the dim amount of
            // 0.6 darkens the screen behind the dialog.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setDimAmount(0.6f);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootLayout = findViewById(IdRes.openRoot);
        headerView = findViewById(IdRes.openHeader);
        footerView = findViewById(IdRes.openFooter);
        envelopeView = findViewById(IdRes.envelope);
        openButton = findViewById(IdRes.openButton);
        spinnerView = findViewById(IdRes.openSpinner);
        amountView = findViewById(IdRes.amountPanel);
        amountText = findViewById(IdRes.amountText);
        avatarPrimary = findViewById(IdRes.senderAvatar);
        avatarSecondary = findViewById(IdRes.amountSenderAvatar);

        // The sender's first letter fills both initial views. These views stay visible only when
        // no avatar URL was given.
        String initial = firstChar(senderName);
        ((TextView) findViewById(IdRes.senderInitial)).setText(initial);
        ((TextView) findViewById(IdRes.senderNameText)).setText(senderName + StringDecoder._se_v1("").intern());
        ((TextView) findViewById(IdRes.blessingText)).setText(blessing);
        ((TextView) findViewById(IdRes.amountSenderInitial)).setText(initial);
        ((TextView) findViewById(IdRes.amountSenderNameText)).setText(senderName + StringDecoder._se_v1("").intern());

        if (!avatarUrl.isEmpty()) {
            avatarPrimary.showAvatar(avatarUrl, (byte) 1);
            avatarSecondary.showAvatar(avatarUrl, (byte) 1);
            findViewById(IdRes.senderInitial).setVisibility(View.GONE);
            findViewById(IdRes.amountSenderInitial).setVisibility(View.GONE);
        } else {
            avatarPrimary.setVisibility(View.GONE);
            avatarSecondary.setVisibility(View.GONE);
            findViewById(IdRes.senderInitial).setVisibility(View.VISIBLE);
            findViewById(IdRes.amountSenderInitial).setVisibility(View.VISIBLE);
        }

        findViewById(IdRes.closeButton).setOnClickListener(this::onCloseClicked);
        findViewById(IdRes.detailButton).setOnClickListener(this::onDetailClicked);
        openButton.setOnClickListener(this::onOpenClicked);

        WalletAnimations.addPressFeedback(openButton);
    }

    @Override
    public void show() {
        super.show();
        SoundPlayer.playSoundThree(getContext());
        // When system animations are disabled, the entrance animation and the delayed button
        // sparkle are both skipped.
        if (rootLayout != null && AnimationUtils.areAnimationsEnabled(getContext())) {
            // Fade-in + scale-up entrance animation
            rootLayout.setAlpha(0f);
            rootLayout.setScaleX(0.8f);
            rootLayout.setScaleY(0.8f);
            rootLayout.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(500).setInterpolator(new DecelerateInterpolator()).start();

            // Start the open button animation after a short delay
            openButton.postDelayed(() -> {
                if (!dismissed) animateOpenButton();
            }, 400);
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Opens the detail screen with packetId as an extra, then closes this dialog.
     */
    private void onDetailClicked(View view) {
        Context context = getContext();
        Intent intent = new Intent(context, RedPacketDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), packetId);
        context.startActivity(intent);
        dismiss();
    }

    private void onOpenClicked(View view) {
        openRedPacket();
    }

    /**
     * The shake's float values (0, -10, 10, -6, 6, 0) become the envelope's horizontal pixel
     * offset.
     */
    private void onShakeUpdate(ValueAnimator animation) {
        envelopeView.setTranslationX((Float) animation.getAnimatedValue());
    }

    private void animateOpenButton() {
        if (dismissed) return;
        WalletAnimations.emitSparkles(openButton);
    }

    private void animateAmount() {
        if (dismissed) return;
        postShimmer();
        // Sparkle burst on amount
        WalletAnimations.emitSparkles(amountText);
    }

    /**
     * The gradient moves by width times the animated value. For example, with a width of 200 and a
     * value of -0.5, the gradient is shifted by -100 px. MIRROR tiling keeps the band continuous
     * as it moves from -1 to 1 widths.
     */
    private void updateShimmer(Matrix matrix, int width, LinearGradient gradient, ValueAnimator animation) {
        matrix.setTranslate(width * (float) animation.getAnimatedValue(), 0f);
        gradient.setLocalMatrix(matrix);
        amountText.invalidate();
    }

    /**
     * Returns without starting when the text has no width yet, which is the case before layout.
     * For this reason postShimmer runs it through post.
     */
    private void startShimmer() {
        if (dismissed) {
            return;
        }
        int width = amountText.getWidth();
        if (width <= 0) {
            return;
        }
        // The band fades from the current text colour to white and back across the full text
        // width.
        LinearGradient gradient = new LinearGradient(0f, 0f, width, 0f,
            new int[]{amountText.getCurrentTextColor(), Color.WHITE, amountText.getCurrentTextColor()}, null, Shader.TileMode.MIRROR);
        amountText.getPaint().setShader(gradient);
        Matrix matrix = new Matrix();
        shimmerAnimator = ValueAnimator.ofFloat(-1f, 1f);
        shimmerAnimator.setDuration(2400);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.addUpdateListener(animation -> this.updateShimmer(matrix, width, gradient, animation));
        shimmerAnimator.start();
    }

    /**
     * Called both when the spin ends and when the claim succeeds, and only the later of the two
     * passes the guard. For example, if the claim returns at 900 ms, that call returns early, and
     * the spin's end at 1600 ms starts the slide.
     */
    private void slideOutHeader() {
        if (dismissed || !animationEnded || !resultLoaded || claimResult == null) {
            return;
        }
        // busy is cleared here, which stops pollRunnable at its next run.
        busy = false;
        headerView.animate()
            .translationY(-headerView.getHeight())
            .alpha(0f)
            .setDuration(600)
            .setInterpolator(new DecelerateInterpolator())
            .start();
        // The footer's end action is what hides both bars and reveals the amount. The header uses
        // the same 600 ms duration, so both bars finish together.
        footerView.animate()
            .translationY(footerView.getHeight())
            .alpha(0f)
            .setDuration(600)
            .setInterpolator(new DecelerateInterpolator())
            .withEndAction(this::hideOpenViews)
            .start();
    }

    private void hideOpenViews() {
        if (dismissed) {
            return;
        }
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        showAmount();
    }

    /**
     * Clears the state left by any earlier attempt and disables the button so a second tap cannot
     * start a parallel claim.
     */
    private void openRedPacket() {
        if (busy) {
            return;
        }
        busy = true;
        animationEnded = false;
        resultLoaded = false;
        claimResult = null;
        openButton.setEnabled(false);

        // Without animations there is no shake or spinner, so the claim is sent directly.
        if (!AnimationUtils.areAnimationsEnabled(getContext())) {
            claimRedPacket();
            return;
        }

        ValueAnimator shake = ValueAnimator.ofFloat(0f, -10f, 10f, -6f, 6f, 0f);
        shake.setDuration(300);
        shake.addUpdateListener(this::onShakeUpdate);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The envelope's offset is reset even when the dialog was dismissed mid-shake.
                envelopeView.setTranslationX(0f);
                if (!dismissed) {
                    startSpinner();
                }
            }
        });
        shake.start();
    }

    private void startSpinner() {
        openButton.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        spinnerView.setCameraDistance(12000f);
        // Spins the view through two full turns over 1600 ms at constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(spinnerView, StringDecoder._se_v1("").intern(), 0f, 720f);
        rotateAnimator.setDuration(1600);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // When the spin ends, the ticks stop and the reveal is attempted. The reveal proceeds only
        // if the claim has already succeeded.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                handler.removeCallbacks(pollRunnable);
                slideOutHeader();
            }
        });
        rotateAnimator.start();
        // pollCount is reset before the runnable is posted, so each open gets its own 8 ticks.
        pollCount = 0;
        handler.post(pollRunnable);
        animators = WalletAnimations.burstParticles(spinnerView);
        // The claim request is sent while the spin runs, so network time overlaps the animation.
        claimRedPacket();
    }

    private void claimRedPacket() {
        // The request id is looked up by a key built from packetId, and that cached entry is
        // removed only on success. A retry after a failure therefore asks for the same key again.
        String requestKey = StringDecoder._se_v1("").intern() + packetId;
        String requestId = WalletRepository.getOrCreateUuid(requestKey);
        WalletRepository.getInstance().claimRedPacket(packetId, requestId, new ResultCallback<WalletClaimResult>() {
            @Override
            public void onSuccess(WalletClaimResult data) {
                WalletRepository.removeCachedUuid(requestKey);
                claimResult = data;
                resultLoaded = true;
                if (listener != null) {
                    listener.onClaimed(data);
                }
                // Without animations the amount is shown at once. Otherwise slideOutHeader waits
                // for the spin to finish.
                if (!AnimationUtils.areAnimationsEnabled(getContext())) {
                    if (!dismissed) showAmount();
                } else {
                    slideOutHeader();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Restores the open button so the user can retry. The spin's later end callback
                // finds claimResult still null and stops in slideOutHeader.
                if (dismissed) return;
                busy = false;
                animationEnded = false;
                resultLoaded = false;
                handler.removeCallbacks(pollRunnable);
                spinnerView.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setEnabled(true);
                SoundPlayer.playSoundFive(getContext());
                Toast.makeText(getContext(), message == null || message.isEmpty() ? "" : message, Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    /**
     * Uses amount_yuan when present and otherwise formats amount_cents. showAmount runs only after
     * a success has set claimResult.
     */
    private void showAmount() {
        String amount = claimResult.amount_yuan;
        if (amount == null) {
            amount = WalletTextUtils.formatAmount(claimResult.amount_cents);
        }
        amountView.setVisibility(View.VISIBLE);
        if (AnimationUtils.areAnimationsEnabled(getContext())) {
            // Scale-in entrance for amount
            amountView.setAlpha(0f);
            amountView.setScaleX(0.8f);
            amountView.setScaleY(0.8f);
            // After the scale-in ends, animateAmount adds the shimmer and a sparkle burst, while
            // the number text animates during the scale-in.
            amountView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(500).setInterpolator(new DecelerateInterpolator())
                .withEndAction(this::animateAmount)
                .start();
            WalletAnimations.animateNumberText(amountText, amount);
        } else {
            amountText.setText(StringDecoder._se_v1("").intern() + amount);
            postShimmer();
        }
        SoundPlayer.playSoundOne(getContext());
    }

    /**
     * Posting to amountText delays startShimmer until after the pending layout pass, so the text
     * width is known.
     */
    private void postShimmer() {
        if (!AnimationUtils.areAnimationsEnabled(getContext())) return;
        amountText.post(this::startShimmer);
    }

    /**
     * Returns "" for null or empty input, and otherwise the first char of the string.
     */
    private static String firstChar(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.substring(0, 1);
    }
}
