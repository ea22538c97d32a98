package com.chat.base.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.H61d49017;

import com.chat.base.net.ud.FileTransferTask;

/**
 * TusCircularProgressView
 *
 * A circular progress indicator drawn entirely with Canvas.
 * Supports the TUS upload / download states with corresponding visuals:
 *
 *   PENDING     — three dots
 *   UPLOADING   — progress arc + percentage text, faint arc for unconfirmed bytes
 *   VERIFYING   — spinning arc
 *   COMPLETED   — checkmark, then fades out and hides itself
 *   FAILED      — retry arrow glyph
 *   PAUSED      — pause glyph
 *   RETRYING    — retry arrow glyph
 *   CANCELLED   — hidden
 *
 * Usage (XML):
 *   <com.chat.base.views.TusCircularProgressView
 *       android:id="@+id/tusProgress"
 *       android:layout_width="52dp"
 *       android:layout_height="52dp"
 *       android:visibility="gone" />
 *
 * Usage (code):
 *   progressView.setState(FileTransferTask.State.UPLOADING, 45);
 *   progressView.setOnTusProgressClickListener(() -> { /* retry / resume * / });
 *   progressView.setVisibility(View.VISIBLE);
 */
public class TusCircularProgressView extends View {
    public interface ProgressClickListener {
        void onProgressClick();
    }
    // ── Paints ────────────────────────────────────────────────────────
    private final Paint bgPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);   // filled circle background
    private final Paint trackPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);   // subtle remaining-track arc
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // accent progress arc
    private final Paint faintArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // unconfirmed chunk sliver
    private final Paint textPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);   // percentage text
    private final Paint glyphPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);   // check / retry / pause / dots

    // ── Geometry ──────────────────────────────────────────────────────
    private final RectF ringRect  = new RectF();   // bounding rect for progress arc
    private final RectF outerRect = new RectF();

    // ── State ─────────────────────────────────────────────────────────
    private FileTransferTask.State state = FileTransferTask.State.PENDING;
    private int   progress          = 0;      // 0–100
    private float unconfirmedFraction = 0f;   // chunks in-flight, ahead of server ack
    private float spinAngle         = 0f;     // animated start angle for VERIFYING
    private int   progressColor     = 0xFFFFFFFF;
    private ProgressClickListener clickListener;

    // ── Animation ─────────────────────────────────────────────────────
    private ValueAnimator spinAnimator;

    // ─────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────

    public TusCircularProgressView(Context context) {
        this(context, null);
    }

    public TusCircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TusCircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.argb(153, 0, 0, 0));   // 60% black

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(dp(3f));
        trackPaint.setColor(Color.argb(102, 255, 255, 255));  // 40% white

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(dp(3.5f));
        progressPaint.setColor(progressColor);

        faintArcPaint.setStyle(Paint.Style.STROKE);
        faintArcPaint.setStrokeCap(Paint.Cap.ROUND);
        faintArcPaint.setStrokeWidth(dp(2f));
        faintArcPaint.setColor(Color.argb(51, 255, 255, 255));  // 20% white

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(13f));
        textPaint.setFakeBoldText(true);

        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);
        glyphPaint.setStrokeWidth(dp(2.5f));
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setAntiAlias(true);

        setOnClickListener(v -> {
            if (clickListener != null) clickListener.onProgressClick();
        });

        setClickable(true);
    }

    // ─────────────────────────────────────────────────────────────────
    // Drawing
    // ─────────────────────────────────────────────────────────────────

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w  = getWidth();
        float h  = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        float r  = Math.min(cx, cy) - dp(3f);  // radius with padding for stroke

        // ── Background circle ────────────────────────────────────────
        canvas.drawCircle(cx, cy, r + dp(2f), bgPaint);

        // ── Track ring ───────────────────────────────────────────────
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(ringRect, 0f, 360f, false, trackPaint);

        // ── Unconfirmed sliver (UPLOADING only) ─────────────────────
        // Draws a faint sweep ahead of the confirmed progress arc,
        // representing chunks that have left the device but not been acked.
        if (unconfirmedFraction > 0.01f && state == FileTransferTask.State.UPLOADING) {
            float confirmedStart = -90f + (progress * 360f / 100f);
            float unconfirmedSweep = unconfirmedFraction * 360f;
            canvas.drawArc(ringRect, confirmedStart, unconfirmedSweep, false, faintArcPaint);
        }

        // ── Confirmed progress arc ───────────────────────────────────
        float sweep = (progress * 360f / 100f);
        if (sweep > 0f) {
            canvas.drawArc(ringRect, -90f, sweep, false, progressPaint);
        }

        // ── Centre content — switches by state ──────────────────────
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;

        switch (state) {
            case UPLOADING:
                // Percentage text in centre
                textPaint.setTextSize(Math.min(sp(13f), getWidth() * 0.30f));
                canvas.drawText(progress + H61d49017._se_v1("").intern(), cx, textY, textPaint);
                break;

            case VERIFYING:
                // Spinning arc
                canvas.drawArc(ringRect, spinAngle, 270f, false, progressPaint);
                break;

            case COMPLETED:
                drawCheckGlyph(canvas, cx, cy);
                break;

            case FAILED:
            case RETRYING:
                drawRetryGlyph(canvas, cx, cy);
                break;

            case PAUSED:
                drawPauseGlyph(canvas, cx, cy);
                break;

            case PENDING:
                drawDotsGlyph(canvas, cx, cy);
                break;

            case CANCELLED:
            default:
                // Nothing — view should be gone anyway
                break;
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Glyph helpers — drawn with glyphPaint
    // ─────────────────────────────────────────────────────────────────

    /** Stroked checkmark */
    private void drawCheckGlyph(Canvas canvas, float cx, float cy) {
        Path check = new Path();
        check.moveTo(cx - dp(8f), cy);
        check.lineTo(cx - dp(2f), cy + dp(6f));
        check.lineTo(cx + dp(9f), cy - dp(6f));
        canvas.drawPath(check, glyphPaint);
    }

    /** Circular retry arrow glyph — drawn as a partial arc + arrowhead */
    private void drawRetryGlyph(Canvas canvas, float cx, float cy) {
        float r = dp(9f);
        RectF arc = new RectF(cx - r, cy - r, cx + r, cy + r);
        // Arc spans most of a circle, leaving a gap at the top
        canvas.drawArc(arc, -60f, 300f, false, glyphPaint);
        // Arrowhead at the end of the arc
        double endAngle = Math.toRadians(-60f + 300f);
        float ax = (float) (cx + r * Math.cos(endAngle));
        float ay = (float) (cy + r * Math.sin(endAngle));
        Path arrow = new Path();
        arrow.moveTo(ax, ay - dp(5f));
        arrow.lineTo(ax + dp(5f), ay + dp(2f));
        arrow.lineTo(ax - dp(4f), ay + dp(4f));
        arrow.close();
        glyphPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrow, glyphPaint);
        glyphPaint.setStyle(Paint.Style.STROKE);
    }

    /** Two vertical bars */
    private void drawPauseGlyph(Canvas canvas, float cx, float cy) {
        glyphPaint.setStyle(Paint.Style.FILL);
        float barW = dp(3f), barH = dp(12f), gap = dp(3f);
        float half = barH / 2f;
        canvas.drawRect(cx - gap - barW, cy - half, cx - gap, cy + half, glyphPaint);
        canvas.drawRect(cx + gap, cy - half, cx + gap + barW, cy + half, glyphPaint);
        glyphPaint.setStyle(Paint.Style.STROKE);
    }

    /** Three dots in a horizontal row — shown while PENDING */
    private void drawDotsGlyph(Canvas canvas, float cx, float cy) {
        glyphPaint.setStyle(Paint.Style.FILL);
        float dotR = dp(2.5f), spacing = dp(8f);
        canvas.drawCircle(cx - spacing, cy, dotR, glyphPaint);
        canvas.drawCircle(cx,           cy, dotR, glyphPaint);
        canvas.drawCircle(cx + spacing, cy, dotR, glyphPaint);
        glyphPaint.setStyle(Paint.Style.STROKE);
    }

    // ─────────────────────────────────────────────────────────────────
    // Measure
    // ─────────────────────────────────────────────────────────────────

    /** Fixed default size; override via layout */
    public static final int DEFAULT_SIZE_DP = 52;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) dp(DEFAULT_SIZE_DP);
        int w = resolveSize(desired, widthMeasureSpec);
        int h = resolveSize(desired, heightMeasureSpec);
        // Keep it square
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    // ─────────────────────────────────────────────────────────────────
    // Animation
    // ─────────────────────────────────────────────────────────────────

    private void startSpin() {
        if (spinAnimator != null) return;
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(900);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addUpdateListener(a -> {
            spinAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        spinAngle = 0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    // ─────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────

    public FileTransferTask.State getTusState() {
        return state;
    }

    public void setOnTusProgressClickListener(ProgressClickListener l) {
        this.clickListener = l;
    }

    /**
     * Sets upload/download progress percentage (0–100).
     * Convenience overload — no unconfirmed sliver.
     */
    public void setProgress(int progress) {
        setProgress(progress, 0f);
    }

    /**
     * Sets the confirmed progress and the unconfirmed fraction.
     *
     * @param confirmed           bytes that the server has acked, expressed 0–100
     * @param unconfirmedFraction fraction of remaining bytes in-flight ahead of the
     *                            confirmed mark (0.0–1.0) — drives the faint sliver arc
     */
    public void setProgress(int confirmed, float unconfirmedFraction) {
        int clamped = Math.max(0, Math.min(100, confirmed));
        if (clamped == this.progress && unconfirmedFraction == this.unconfirmedFraction) return;
        this.progress = clamped;
        this.unconfirmedFraction = Math.max(0f, Math.min(1f, unconfirmedFraction));
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Updates the visual state. Starts or stops the verify spin as needed.
     *
     * @param state     the TUS state from FileTransferTask.State
     * @param confirmed confirmed progress 0–100
     */
    public void setState(FileTransferTask.State state, int confirmed) {
        setState(state, confirmed, 0f);
    }

    /**
     * Updates the visual state with unconfirmed-byte awareness.
     *
     * @param state               the TUS state
     * @param confirmed           server-confirmed progress 0–100
     * @param unconfirmedFraction fraction of bytes sent but not yet acked
     */
    public void setState(FileTransferTask.State state, int confirmed, float unconfirmedFraction) {
        boolean stateChanged = state != this.state;
        this.state = state;
        this.progress = Math.max(0, Math.min(100, confirmed));
        this.unconfirmedFraction = Math.max(0f, Math.min(1f, unconfirmedFraction));

        if (state == FileTransferTask.State.CANCELLED) {
            stopSpin();
            setVisibility(View.GONE);
            return;
        }

        if (state == FileTransferTask.State.VERIFYING) {
            startSpin();
        } else {
            stopSpin();
        }

        if (state == FileTransferTask.State.COMPLETED) {
            // Make sure we're visible and opaque before starting the fade-out
            setVisibility(View.VISIBLE);
            setAlpha(1f);
            // Fade out, then hide
            animate()
                    .alpha(0f)
                    .setDuration(350)
                    .withEndAction(() -> {
                        setVisibility(View.GONE);
                        setAlpha(1f);   // reset for next use
                    })
                    .start();
        } else {
            // Any other state: stop a fade-out still running, restore alpha and show the view again
            animate().cancel();
            setAlpha(1f);
            setVisibility(View.VISIBLE);
        }

        if (stateChanged || state == FileTransferTask.State.UPLOADING) {
            invalidate();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
