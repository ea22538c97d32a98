/*
 * Prepares shared monitor state: it stores the Context in ContextHolder and installs a
 * LinkDataDBCacheMngImpl for the tenant as ReportStore's strategy, each only when none is set yet,
 * so later calls keep the first context and tenant.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.rmonitor.manager.LinkDataDBCacheMngImpl;

public class MonitorInitializer {
    public static void initialize(Context context, String tenantId) {
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context);
        }
        ReportStore provider = ReportStore.getInstance();
        if (provider.getStrategy() == null) {
            // init the db cache
            provider.setStrategy(new LinkDataDBCacheMngImpl(tenantId));
        }
    }
}
