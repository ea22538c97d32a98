/*
 * A TextView styled as a badge: a red GradientDrawable with large corners behind centred white 11
 * sp text.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A count badge: a small red pill with the number in white. */
public class CounterView extends AppCompatTextView {

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(Color.RED);
        // The radius is in pixels and well beyond half a badge's height; GradientDrawable caps it
        // at half the shorter side, so the ends draw as half circles.
        pill.setCornerRadius(100);
        setBackground(pill);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // setTextSize with one argument is in sp.
        setTextSize(11);
    }
}
