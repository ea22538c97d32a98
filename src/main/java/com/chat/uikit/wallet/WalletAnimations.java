/*
 * Static animation helpers for the wallet screens. playEntryAnimation chains popIn, a short
 * property wobble, the number count-up, two sparkle bursts and a staggered fadeSlideIn of
 * sub-cards. The other methods give press, pulse, expand/collapse and particle effects. Each
 * animating path checks AnimationUtils.areAnimationsEnabled first and, when it is false, sets the
 * end state directly or does nothing. Particle effects add temporary views to the anchor's root
 * view at the anchor's screen centre and remove them when they finish. No state is kept between
 * calls.
 */
package com.chat.uikit.wallet;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.res.ResourceIdsOne;

import java.util.List;
import java.util.Locale;

/**
 * 我的钱包模块：页面入场编排 + 数字翻牌 + 操作反馈 + 粒子等辅助动画。
 * <p>
 * 动画不可用时回退到瞬时状态。
 */
public abstract class WalletAnimations {

    // ==================== 数字翻牌 ====================

    /**
     * 对给定文本数字进行 0 → 目标值的滚动翻牌动画。
     */
    public static void animateNumberText(final TextView target, String numStr) {
        // A fixed decoded prefix goes before the text on both non-animated paths; the animated
        // path builds its own prefix and format string inside the listener on each frame.
        String prefix = StringDecoder._se_v1("").intern();
        // A null target or null text leaves the view untouched.
        if (target == null || numStr == null) return;
        double v;
        try {
            // Text that is not a number is shown as-is after the prefix, with no animation.
            v = Double.parseDouble(numStr);
        } catch (NumberFormatException e) {
            target.setText(prefix + numStr);
            return;
        }
        if (!AnimationUtils.areAnimationsEnabled(target.getContext())) {
            target.setText(prefix + String.format(Locale.US, StringDecoder._se_v1("").intern(), v));
            return;
        }
        // The target is cast to float, so the last frame shows (float) v. A value float cannot
        // hold exactly may end slightly off what the non-animated path shows. For example, 12.5
        // counts 0 → 12.5 over 600 ms, fast at first and then slowing.
        ValueAnimator va = ValueAnimator.ofFloat(0f, (float) v);
        va.setDuration(600);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> target.setText(
                StringDecoder._se_v1("").intern()
                        + String.format(Locale.US, StringDecoder._se_v1("").intern(), (float) a.getAnimatedValue())));
        va.start();
    }

    /**
     * 对给定 long 值做 0 → 目标值的滚动翻牌动画。
     */
    public static void animateLongText(final TextView target, long value) {
        if (target == null) return;
        if (!AnimationUtils.areAnimationsEnabled(target.getContext())) {
            target.setText(String.valueOf(value));
            return;
        }
        // Values above Integer.MAX_VALUE are clamped, so the count stops at 2147483647 while the
        // non-animated path shows the full long. Negative values count down from 0.
        ValueAnimator va = ValueAnimator.ofInt(0, (int) Math.min(value, Integer.MAX_VALUE));
        va.setDuration(500);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> target.setText(String.valueOf((int) a.getAnimatedValue())));
        va.start();
    }

    // ==================== 页面入场编排 ====================

    /**
     * 入场编排：
     * <ol>
     *   <li>主视图弹入，并做一次短暂的属性抖动</li>
     *   <li>数字翻牌</li>
     *   <li>主视图中心粒子散开两次</li>
     *   <li>子卡片依次淡入上滑</li>
     * </ol>
     */
    public static void playEntryAnimation(final View coinsPlate, final TextView numberText,
                                          final String targetBalance, View... subCards) {
        if (coinsPlate == null) return;
        // With animations off, only the balance text is set; the plate's alpha, scale and the
        // sparkles and cards are all skipped.
        final boolean enabled = AnimationUtils.areAnimationsEnabled(coinsPlate.getContext());
        if (!enabled) {
            // 动画关闭 -> 直接设置数字
            if (numberText != null && targetBalance != null) {
                numberText.setText("" + targetBalance);
            }
            return;
        }

        // 主视图弹入
        popIn(coinsPlate);

        // The property named by the decoded string goes -2.5 → 2.0 → 0 over 500 ms, starting 100
        // ms in: a small wobble that settles at 0.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(
                coinsPlate,
                StringDecoder._se_v1("").intern(),
                -2.5f, 2.0f, 0f);
        slideUp.setDuration(500);
        slideUp.setStartDelay(100);
        slideUp.setInterpolator(new android.view.animation.DecelerateInterpolator());
        slideUp.start();

        // 数字翻牌
        if (numberText != null && targetBalance != null) {
            // The count-up runs alongside the pop-in rather than after it.
            animateNumberText(numberText, targetBalance);
        }

        // 粒子散开：立即一次，350ms 后再一次
        emitSparkles(coinsPlate);
        coinsPlate.postDelayed(() -> {
            emitSparkles(coinsPlate);
        }, 350);
        // 子卡片错峰淡入
        if (subCards != null) {
            for (int i = 0; i < subCards.length; i++) {
                final View eg = subCards[i];
                if (eg != null) {
                    // Card i starts at 250 + 120·i ms, so the third card (i = 2) starts at 490 ms.
                    // Null cards keep their slot, so later cards are not moved earlier.
                    final long delay = i * 120 + 250;
                    eg.postDelayed(() -> fadeSlideIn(eg), delay);
                }
            }
        }
    }

    // ==================== 粒子喷射 ====================

    /**
     * 粒子从视图中心向上及两侧喷射，受重力下落并淡出，结束后移除。
     *
     * @param anchorView 粒子喷射中心点
     * @return 创建的粒子动画列表
     */
    public static List burstParticles(View anchorView) {
        // A raw list of the started ValueAnimators, one per particle. It is empty when there is no
        // anchor, animations are off, or the root is not a ViewGroup.
        List particles = new java.util.ArrayList<>();
        if (anchorView == null) return particles;
        if (!AnimationUtils.areAnimationsEnabled(anchorView.getContext())) return particles;

        View root = anchorView.getRootView();
        if (!(root instanceof ViewGroup)) return particles;
        final ViewGroup group = (ViewGroup) root;
        final android.content.Context ctx = anchorView.getContext();
        final float density = ctx.getResources().getDisplayMetrics().density;

        int[] loc = new int[2];
        // The anchor's screen centre is used directly as margins inside the root view, which takes
        // the root's origin as the screen origin.
        anchorView.getLocationOnScreen(loc);
        final int cx = loc[0] + anchorView.getWidth() / 2;
        final int cy = loc[1] + anchorView.getHeight() / 2;

        final int pieceCount = 8;
        // Pieces are 22 dp, e.g. 66 px at density 3, and are centred on (cx, cy) by subtracting
        // half their size.
        final int pieceSize = (int) (density * 22);
        final java.util.Random rnd = new java.util.Random();

        for (int i = 0; i < pieceCount; i++) {
            final View p = new View(ctx);
            p.setBackgroundResource(ResourceIdsOne.burstParticle);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pieceSize, pieceSize);
            lp.leftMargin = cx - pieceSize / 2;
            lp.topMargin = cy - pieceSize / 2;
            group.addView(p, lp);

            // A negative angle gives a negative sine and so an upward vy on screen, sending pieces
            // up and out to either side.
            final double angleDeg = -160 + rnd.nextDouble() * 140; // -160° .. -20°（向上为主）
            final double angleRad = Math.toRadians(angleDeg);
            // Horizontal speed is 120–240 dp and vertical 160–280 dp per unit of progress; gravity
            // adds 450 dp downward by the end. Straight up at 280 dp, a piece peaks about 44 dp
            // above centre near 31% progress and ends 170 dp below it.
            final float vx = (float) (Math.cos(angleRad) * (120 + rnd.nextFloat() * 120) * density);
            final float vy = (float) (Math.sin(angleRad) * (160 + rnd.nextFloat() * 120) * density);
            final float gravity = 900 * density;
            final long duration = 900;

            final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.setDuration(duration);
            va.setInterpolator(new android.view.animation.LinearInterpolator());
            va.addUpdateListener(a -> {
                float p2 = (float) a.getAnimatedValue();
                p.setTranslationX(vx * p2);
                p.setTranslationY(vy * p2 + gravity * 0.5f * p2 * p2);
                // Alpha falls as 1 − p², staying mostly visible early and reaching 0 at the end;
                // scale shrinks linearly to 0.7.
                p.setAlpha(1f - p2 * p2);
                float s = 1f - p2 * 0.3f;
                p.setScaleX(s); p.setScaleY(s);
            });
            final ViewGroup ref = group;
            final View pRef = p;
            va.addListener(new android.animation.AnimatorListenerAdapter() {
                // onAnimationEnd also follows a cancel, so each piece leaves the root even if its
                // animator is cancelled.
                @Override public void onAnimationEnd(android.animation.Animator a) { ref.removeView(pRef); }
            });
            particles.add(va);
            va.start();
        }
        return particles;
    }

    // ==================== 展开/收起折叠动画 ====================

    /**
     * 展开/收起带高度动画的折叠动画（子卡片展开）。
     */
    public static void toggleExpand(final View body, boolean expand) {
        if (body == null) return;
        final boolean enabled = AnimationUtils.areAnimationsEnabled(body.getContext());
        // With animations off, the body jumps to its final visibility at full alpha; on expand the
        // height is set to WRAP_CONTENT so it fits its content.
        if (!enabled) {
            body.setVisibility(expand ? View.VISIBLE : View.GONE);
            body.setAlpha(1f);
            if (expand) {
                ViewGroup.LayoutParams lp = body.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                body.setLayoutParams(lp);
            }
            return;
        }

        final View parentView = (View) body.getParent();
        if (expand) {
            // 0 → 测量高度
            body.setVisibility(View.VISIBLE);
            // Measures with the parent's width as an AT_MOST limit and unlimited height to find
            // the content height. With no parent, the width limit is 0.
            body.measure(
                    View.MeasureSpec.makeMeasureSpec(parentView != null ? parentView.getWidth() : 0, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetH = body.getMeasuredHeight();

            // Height runs from 0 to the measured value while alpha fades in over the same 250 ms.
            // At the end the height goes back to WRAP_CONTENT so later content changes can resize
            // the view.
            ValueAnimator va = ValueAnimator.ofInt(0, targetH);
            va.setDuration(250);
            va.setInterpolator(new android.view.animation.DecelerateInterpolator());
            va.addUpdateListener(a -> {
                ViewGroup.LayoutParams lp = body.getLayoutParams();
                lp.height = (int) a.getAnimatedValue();
                body.setLayoutParams(lp);
            });
            va.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(android.animation.Animator anim) {
                    ViewGroup.LayoutParams lp = body.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    body.setLayoutParams(lp);
                }
            });
            body.setAlpha(0f);
            body.animate().alpha(1f).setDuration(250).start();
            va.start();
        } else {
            // 当前高度 → 0
            final int startH = body.getHeight();
            // Starts from the laid-out height, so a body that has not been laid out yet (height 0)
            // just fades and hides.
            ValueAnimator va = ValueAnimator.ofInt(startH, 0);
            va.setDuration(200);
            va.setInterpolator(new android.view.animation.DecelerateInterpolator());
            va.addUpdateListener(a -> {
                ViewGroup.LayoutParams lp = body.getLayoutParams();
                lp.height = (int) a.getAnimatedValue();
                body.setLayoutParams(lp);
            });
            va.addListener(new android.animation.AnimatorListenerAdapter() {
                // After collapsing, the height and alpha are restored while the view stays GONE,
                // so the next expand measures and fades from a normal state.
                @Override public void onAnimationEnd(android.animation.Animator anim) {
                    body.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = body.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    body.setLayoutParams(lp);
                    body.setAlpha(1f);
                }
            });
            body.animate().alpha(0f).setDuration(200).start();
            va.start();
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 通用弹入：alpha 0→1 + scale 0.94→1。
     */
    public static void popIn(View v) {
        if (v == null) return;
        if (!AnimationUtils.areAnimationsEnabled(v.getContext())) return;
        // Start values are set at once, so the view snaps to transparent at 94% scale before
        // animating; with animations off it is left as it is.
        v.setAlpha(0f);
        v.setScaleX(0.94f);
        v.setScaleY(0.94f);
        v.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(350)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * 小粒子从视图中心向四周随机散开并淡出缩小，结束后移除。
     */
    public static void emitSparkles(View anchorView) {
        if (anchorView == null) return;
        if (!AnimationUtils.areAnimationsEnabled(anchorView.getContext())) return;

        View root = anchorView.getRootView();
        if (!(root instanceof ViewGroup)) return;
        final ViewGroup group = (ViewGroup) root;
        final android.content.Context ctx = anchorView.getContext();
        final float density = ctx.getResources().getDisplayMetrics().density;

        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        final int cx = loc[0] + anchorView.getWidth() / 2;
        final int cy = loc[1] + anchorView.getHeight() / 2;

        final int count = 12;
        final int pSize = (int) (density * 8);
        final java.util.Random rnd = new java.util.Random();

        for (int i = 0; i < count; i++) {
            final View p = new View(ctx);
            p.setBackgroundResource(ResourceIdsOne.sparkleParticle);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pSize, pSize);
            lp.leftMargin = cx - pSize / 2;
            lp.topMargin = cy - pSize / 2;
            group.addView(p, lp);

            // The direction is uniform over a full circle and the distance is 60–120 dp; an angle
            // of π/2 moves a dot straight down.
            final double angle = rnd.nextDouble() * Math.PI * 2;
            final float dist = (60 + rnd.nextFloat() * 60) * density;

            // The removal in withEndAction runs only when the animation ends normally, not when it
            // is cancelled.
            p.animate()
                    .translationX((float) (Math.cos(angle) * dist))
                    .translationY((float) (Math.sin(angle) * dist))
                    .alpha(0f)
                    .scaleX(0.5f).scaleY(0.5f)
                    .setDuration(650)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> group.removeView(p))
                    .start();
        }
    }

    /**
     * 操作反馈脉冲：scale 1 → 1.07 → 1。
     */
    public static void pulse(View v) {
        if (v == null) return;
        if (!AnimationUtils.areAnimationsEnabled(v.getContext())) return;
        // The keyframes sit at 0, 0.5 and 1 of the decelerated curve, so the rise to 1.07 takes
        // about 130 ms and the return about 320 ms of the 450.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 1.07f, 1f);
        va.setDuration(450);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> {
            float s = (float) a.getAnimatedValue();
            v.setScaleX(s);
            v.setScaleY(s);
        });
        va.start();
    }

    /**
     * 按钮点击反馈：down 时缩小到 0.98，up/cancel 时回弹。
     */
    public static void addPressFeedback(View button) {
        if (button == null) return;
        // This replaces any touch listener already on the view. Returning false leaves each touch
        // to the view's normal click handling.
        button.setOnTouchListener((btn, motion) -> {
            // Disabled buttons get no scaling.
            if (!btn.isEnabled()) return false;
            // The setting is read on every touch, so a change applies without registering again.
            if (AnimationUtils.areAnimationsEnabled(btn.getContext())) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.animate().scaleX(0.98f).scaleY(0.98f).setDuration(120).start();
                } else if (motion.getAction() == MotionEvent.ACTION_UP
                        || motion.getAction() == MotionEvent.ACTION_CANCEL) {
                    btn.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                }
            }
            return false;
        });
    }

    /**
     * 通用入场淡入上滑。
     */
    public static void fadeSlideIn(View v) {
        if (v == null) return;
        // The view snaps to its resting state, clearing any start values an earlier call left
        // behind.
        if (!AnimationUtils.areAnimationsEnabled(v.getContext())) {
            v.setAlpha(1f);
            v.setTranslationY(0f);
            return;
        }
        v.setAlpha(0f);
        // 28 is in raw pixels, not dp, so the slide distance looks shorter on denser screens.
        v.setTranslationY(28f);
        v.animate()
                .alpha(1f).translationY(0f)
                .setDuration(350)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /** A form's button: the press feedback. */
    public static void applyButtonStyle(View button) {
        addPressFeedback(button);
    }

    /** A form's card: fades and slides in. */
    public static void applyCardStyle(View card) {
        fadeSlideIn(card);
    }
}
