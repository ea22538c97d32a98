package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

/**
 * 监听器接口
 *
 * <p>用途：接收和处理监控数据的上报事件。
 */
public interface ReportListener {

    /**
     * 当监控数据需要上报时回调
     *
     * @param type 监控类型标识
     * @param data 监控数据对象
     */
    void onReport(String type, ReportData data);

}
