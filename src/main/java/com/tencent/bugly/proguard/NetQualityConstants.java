/*
 * Network quality monitoring settings: off by default, with a tag prefix for its log lines.
 */
package com.tencent.bugly.proguard;

/**
 * 网络监控的配置
 */
public interface NetQualityConstants {

    boolean ENABLED = false;

    /**
     * 日志前缀
     */
    String TAG = "RMonitor_net_quality";
}
