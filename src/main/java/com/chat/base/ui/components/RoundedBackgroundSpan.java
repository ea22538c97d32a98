/*
 * Replaces its text range with a rounded rectangle in the given colour and draws the text on top,
 * widened by the padding on each side; the radius and padding are in pixels.
 */
package com.chat.base.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** A span that draws its text on a rounded background: the colour, the corner radius and the side padding. */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int color;
    private final int radius;
    private final int padding;

    public RoundedBackgroundSpan(int color, int radius, int padding) {
        this.color = color;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus padding on both sides: 50 px of text with padding 8 takes 66 px.
        return (int) paint.measureText(text, start, end) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The shared paint's colour is saved and restored, so the text keeps its own colour after
        // the background fill.
        int textColor = paint.getColor();
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
