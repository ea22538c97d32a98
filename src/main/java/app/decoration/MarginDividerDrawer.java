/*
 * Static helpers that set a divider drawable's bounds beside a child view, widened by the child's
 * margins, and draw it onto the given canvas. Each uses the drawable's intrinsic width or height
 * as the divider thickness, so the drawable must report them.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a divider drawable next to a view, taking the view's margins into account.
 */
public abstract class MarginDividerDrawer {

    public static void drawRight(Canvas c, Drawable divider, View v, ViewGroup.MarginLayoutParams params) {
        // The bounds span the view plus both side margins, extended by one intrinsic width on each
        // side, and sit directly below the bottom margin, one intrinsic height tall.
        int left = v.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        int right = v.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        int top = v.getBottom() + params.bottomMargin;
        divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
        divider.draw(c);
    }
    
    public static void drawBottom(Canvas c, Drawable divider, View v, ViewGroup.MarginLayoutParams params) {
        int left = v.getLeft() - params.leftMargin;
        int right = v.getRight() + params.rightMargin;
        int top = v.getBottom() + params.bottomMargin;
        divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
        divider.draw(c);
    }

    public static void drawTop(Canvas c, Drawable divider, View v, ViewGroup.MarginLayoutParams params) {
        // Builds a vertical strip one intrinsic width wide that ends at the outer edge of the left
        // margin and reaches one intrinsic height beyond the top and bottom margins.
        int top = v.getTop() - params.topMargin - divider.getIntrinsicHeight();
        int bottom = v.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        int left = v.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        divider.setBounds(left, top, left + divider.getIntrinsicWidth(), bottom);
        divider.draw(c);
    }

    public static void drawLeft(Canvas c, Drawable divider, View v, ViewGroup.MarginLayoutParams params) {
        int top = v.getTop() - params.topMargin - divider.getIntrinsicHeight();
        int bottom = v.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        // The strip starts at the outer edge of the right margin and spans the same height as in
        // drawTop.
        int right = v.getRight() + params.rightMargin;
        divider.setBounds(right, top, right + divider.getIntrinsicWidth(), bottom);
        divider.draw(c);
    }
}
