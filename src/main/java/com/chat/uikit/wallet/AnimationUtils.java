/*
 * Decides whether animations should run, asking ValueAnimator from API 26 and otherwise reading a
 * global scale setting where only zero means disabled.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import apkmanager.stringen.v1.StringDecoder;

public abstract class AnimationUtils {

    /**
     * 检测动画是否可用
     */
    public static boolean areAnimationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ValueAnimator.areAnimatorsEnabled();
        }
        // Without a context, or if reading the setting throws, animations count as enabled.
        if (context == null) return true;
        try {
            float scale = Settings.Global.getFloat(context.getContentResolver(),
                    StringDecoder._se_v1("")
                    .intern(), 1.0f);
            return scale != 0.0f;
        } catch (Exception e) {
            return true;
        }
    }
}
