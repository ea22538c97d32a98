package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

/** Where reports go by default: the current strategy's upload address. */
public class DefaultConfig {
    public static String getDefaultBaseUrl() {
        StrategyManager manager = StrategyManager.peekInstance();
        String url = manager != null ? manager.getStrategy().o : StrategyBean.w;
        return url == null ? "" : url;
    }
}
