package com.tencent.bugly.common.reporter;

/** A report sender's outcome callbacks. */
public interface IReporter {

    interface ReportCallback {
        void onSuccess(int statusCode, int bytes);

        void onFailure(int errorCode, String errorMsg, int extraCode, int extraFlag);

        void onCached();

        void onBlocked(int reason);
    }
}
