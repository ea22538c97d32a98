/*
 * Returns true when width or height exceeds the matching screen size times AppInfoProvider's rate;
 * for example, 1200 > 1000 * 1.1 gives true.
 */
package com.tencent.bugly.proguard;

public class ScreenSizeChecker implements IntQuadPredicate {
    @Override
    public Boolean evaluate(int width, int height, int screenWidth, int screenHeight) {
        float rate = AppInfoProvider.getRate();
        return Boolean.valueOf(((float) width) > ((float) screenWidth) * rate || ((float) height) > ((float) screenHeight) * rate);
    }
}
