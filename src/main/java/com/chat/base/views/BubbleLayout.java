package com.chat.base.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/** A chat message's bubble: a rounded background with a border, a shadow and a colour when selected. */
public class BubbleLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private int normalColorRes = android.R.color.white;
    private int selectedColorRes = android.R.color.darker_gray;
    private int borderSize = 1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        setBackground(background);
        refresh();
    }

    public void setBubbleNormalColor(int colorRes) {
        normalColorRes = colorRes;
        refresh();
    }

    public void setBubbleSelectedColor(int colorRes) {
        selectedColorRes = colorRes;
        refresh();
    }

    public void setBubbleBorderSize(int size) {
        borderSize = size;
        refresh();
    }

    public void setShadowRadius(float radius) {
        setElevation(radius);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        background.setColor(ContextCompat.getColor(getContext(), isSelected() ? selectedColorRes : normalColorRes));
        background.setStroke(borderSize, ContextCompat.getColor(getContext(), android.R.color.darker_gray));
    }
}
