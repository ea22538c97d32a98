/*
 * An image view that draws its picture through a matrix and lets the user pinch-zoom between 1x
 * and 4x, double-tap to switch between 1x and 2x, and drag the picture while it is zoomed in. The
 * scale field tracks the zoom applied to the shared matrix, and both gesture listeners and
 * onTouchEvent read and update it. Each touch event goes to both detectors first. Only when scale
 * is above 1 does the view handle panning itself, consume the event and stop the parent from
 * intercepting it.
 */
package com.chat.uikit.moments;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class MomentZoomImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final PointF lastTouch = new PointF();
    /**
     * Holds the product of every factor passed to postScale, so it must change in step with the
     * matrix; resetZoom and a double-tap back to 1 reset both together.
     */
    private float scale = 1f;
    private boolean dragging;

    public MomentZoomImageView(Context context) {
        this(context, null);
    }

    public MomentZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The target is clamped by changing the factor rather than the target; e.g. scale
                // 3.5 with factor 1.2 gives 4.2, so the factor becomes 4/3.5 ≈ 1.143 and scale
                // ends at exactly 4.
                float target = scale * factor;
                if (target < 1f) {
                    factor = 1f / scale;
                }
                if (target > 4f) {
                    factor = 4f / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                scale *= factor;
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.5 the double-tap zooms out to 1, otherwise it zooms to 2; e.g. from
                // scale 1.2 the factor is 2/1.2 ≈ 1.667, centred on the tap point.
                float target = scale > 1.5f ? 1f : 2f;
                float factor = target / scale;
                matrix.postScale(factor, factor, e.getX(), e.getY());
                scale = target;
                // At 1x the matrix is cleared, which also drops any translation left by dragging,
                // so the picture returns to its starting position rather than staying offset.
                if (scale == 1f) {
                    matrix.reset();
                }
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void resetZoom() {
        matrix.reset();
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Reads the horizontal scale from the matrix itself rather than the scale field; since only
     * scaling and translation are applied, the two agree.
     */
    public float getScaleValue() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag code, so a pinch or double-tap in this
        // event has already updated scale when it is checked below.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // 放大状态下自行处理拖动，并阻止父布局拦截触摸事件
        if (scale > 1f) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(event.getX(), event.getY());
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // The move delta is measured from the previous event's first-pointer
                        // position, so the picture follows the finger step by step.
                        float dx = event.getX() - lastTouch.x;
                        float dy = event.getY() - lastTouch.y;
                        matrix.postTranslate(dx, dy);
                        setImageMatrix(matrix);
                        lastTouch.set(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // At 1x the event goes to the base image view handling, and the parent is free to
        // intercept it, for example to scroll.
        return super.onTouchEvent(event);
    }
}
