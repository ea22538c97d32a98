/*
 * Four yes/no decisions an implementation makes about a ReportData: drop, retry, store and upload.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

public interface ReportFilter {
    boolean shouldDrop(ReportData reportData);

    boolean shouldRetry(ReportData reportData);

    boolean shouldStore(ReportData reportData);

    boolean shouldUpload(ReportData reportData);
}
