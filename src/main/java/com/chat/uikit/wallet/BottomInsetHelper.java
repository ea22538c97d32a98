/*
 * Keeps a view's bottom margin equal to the bottom system-bar inset. It installs an insets
 * listener on the activity's decor view, then asks for insets to be dispatched so the margin is
 * set right away.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class BottomInsetHelper {
    public static void applyBottomInsetMargin(Activity activity, View targetView) {
        View rootView = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            int bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            // The target's layout params must be MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            // The params are rewritten only when the inset changed, so repeated inset passes cause
            // no extra layouts. The insets are returned unconsumed.
            if (params.bottomMargin != bottomInset) {
                params.bottomMargin = bottomInset;
                targetView.setLayoutParams(params);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(rootView);
    }
}
