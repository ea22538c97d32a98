/*
 * Converts a plugin's configured threshold into a rate. The rate is the threshold divided by 100,
 * raised to MIN_RATE if it comes out lower.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public final class AppInfoProvider {

    public static final float MIN_RATE = 1.5f;

    public static final float PERCENT_SCALE = 100.0f;

    public static float getRate() {
        float rate = com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config.threshold / 100.0f;
        // For example, 120 gives 1.5 and 300 gives 3.0.
        return rate < MIN_RATE ? MIN_RATE : rate;
    }
}
