/*
 * Draws an animated success mark: a stroked ring that sweeps clockwise from the top, followed by a
 * check mark traced along a path, both driven by one progress value from 0 to 1. onSizeChanged
 * sizes the ring and builds the check path from the view's dimensions. startAnimation advances
 * progress over 700 ms, or jumps straight to 1 when animations are disabled. onDraw spends the
 * first 60% of progress on the ring and the last 40% on the check.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.res.ColorRes;

/**
 * 成功对勾动画。
 * 先绘制一个描边圆环，随后用 PathMeasure 描绘对号路径。
 */
public class SuccessCheckView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final Path checkPath = new Path();
    private final Path segmentPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    /**
     * At 0 nothing is drawn; at 1 both the ring and the check are complete.
     */
    private float progress;

    public SuccessCheckView(Context context) {
        super(context);
        initPaints(context);
    }

    public SuccessCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private float dpToPx(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void initPaints(Context context) {
        int color = ContextCompat.getColor(context, ColorRes.success_check);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The 3 dp inset in onSizeChanged keeps this stroke inside the view bounds.
        circlePaint.setStrokeWidth(dpToPx(3));
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(color);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(dpToPx(3.5f));
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setColor(color);
    }

    public void startAnimation() {
        if (!AnimationUtils.areAnimationsEnabled(getContext())) {
            // 动画关闭时直接展示完整成功符号。
            progress = 1f;
            invalidate();
            return;
        }
        // 先绘制圆环，再绘制对号，共用一个 progress。
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(700);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) {
            return;
        }
        // For example, progress 0.3 gives 0.5 of the ring, a 180° sweep; from 0.6 on the ring is
        // full.
        float circleProgress = Math.min(1f, progress / 0.6f);
        float sweep = 360f * circleProgress;
        canvas.drawArc(circleBounds, -90f, sweep, false, circlePaint);
        if (progress > 0.6f) {
            // For example, progress 0.8 maps to 0.5, so half of the check path is drawn.
            float checkProgress = (progress - 0.6f) / 0.4f;
            // Re-measured on every frame because onSizeChanged can rebuild checkPath.
            pathMeasure.setPath(checkPath, false);
            segmentPath.reset();
            pathMeasure.getSegment(0f, pathMeasure.getLength() * checkProgress, segmentPath, true);
            canvas.drawPath(segmentPath, checkPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = dpToPx(3);
        circleBounds.set(inset, inset, w - inset, h - inset);
        float centerX = w / 2f;
        float centerY = h / 2f;
        checkPath.reset();
        // 对号顶点按视图宽高的比例定位。
        checkPath.moveTo(centerX - w * 0.20f, centerY + h * 0.02f);
        checkPath.lineTo(centerX - w * 0.05f, centerY + h * 0.17f);
        checkPath.lineTo(centerX + w * 0.22f, centerY - h * 0.15f);
    }
}
