/*
 * Draws a message bubble with one GradientDrawable. applyStyle sets the corner radii by side and
 * by position in a run, and refresh paints the fill from the normal or selected colour plus a grey
 * border. Each setter and setSelected calls refresh, so a change shows at once.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.msgitem.WKMsgBgType;
import com.chat.uikit.R;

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

    /** Sent bubbles are on the right; the corners towards the neighbours of the same run are small. */
    public void applyStyle(WKMsgBgType bgType, WKChatIteMsgFromType fromType, int contentType) {
        boolean send = fromType == WKChatIteMsgFromType.SEND;
        normalColorRes = send ? R.color.chat_bubble_sent : R.color.chat_bubble_received;
        float big = 12 * getResources().getDisplayMetrics().density, small = big / 3;
        float top = bgType == WKMsgBgType.SINGLE || bgType == WKMsgBgType.TOP ? big : small;
        float bottom = bgType == WKMsgBgType.SINGLE || bgType == WKMsgBgType.BOTTOM ? big : small;
        // At density 2, big is 24 and small is 8. A received TOP bubble gets 24, 24, 24, 8
        // clockwise from top-left, and a sent BOTTOM one gets 24, 8, 24, 24. Any type other than
        // SINGLE, TOP and BOTTOM gets small on both corners of the sender's side.
        float tl = send ? big : top, tr = send ? top : big, br = send ? bottom : big, bl = send ? big : bottom;
        // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left, and replace
        // the uniform radius the constructor set.
        background.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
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
        // Elevation is in pixels; its shadow follows the background's rounded outline.
        setElevation(radius);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        background.setColor(ContextCompat.getColor(getContext(), isSelected() ? selectedColorRes : normalColorRes));
        // The border width is in pixels and its colour is a fixed grey.
        background.setStroke(borderSize, ContextCompat.getColor(getContext(), android.R.color.darker_gray));
    }
}
