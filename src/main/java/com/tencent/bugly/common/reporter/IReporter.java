package com.tencent.bugly.common.reporter;

import com.tencent.bugly.common.reporter.data.ReportData;

/** A report sender: sends a report now and tells the callback how it went. */
public interface IReporter {

    boolean reportNow(ReportData data, ReportCallback callback);

    interface ReportCallback {
        void onSuccess(int statusCode, int bytes);

        void onFailure(int errorCode, String errorMsg, int extraCode, int extraFlag);

        default void onCached() {
        }

        void onBlocked(int reason);
    }
}
