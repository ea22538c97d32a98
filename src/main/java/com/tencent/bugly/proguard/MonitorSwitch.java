package com.tencent.bugly.proguard;

/**
 * 监控开关 API
 *
 * 使用方式：
 *
 * 启用监控：
 * <pre>
 * MonitorSwitch.enableMonitor();
 * </pre>
 *
 * 关闭监控：
 * <pre>
 * MonitorSwitch.disableMonitor();
 * </pre>
 *
 */
public class MonitorSwitch {

    /**
     * 启用监控。
     */
    public static void enableMonitor() {
        MonitorFlags.setEnabled(true);
    }

    /**
     * 关闭监控。
     */
    public static void disableMonitor() {
        MonitorFlags.setEnabled(false);
    }


}
