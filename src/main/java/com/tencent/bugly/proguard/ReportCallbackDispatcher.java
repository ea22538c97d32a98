/*
 * Logs report outcomes and then hands them to an IReporter.ReportCallback. dispatchCallback always
 * calls logReport first. It then picks one callback method by comparing the tag with four strings;
 * a tag that matches none is only logged. Every method catches Throwable, so a failing callback or
 * a formatting error is logged or swallowed and never reaches the caller.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;

import java.util.Locale;

/**
 * 上报回调分发工具类
 * 负责统一处理上报结果、记录日志和分发回调
 */
public class ReportCallbackDispatcher {

    /**
     * Public tag constants; dispatch and logging compare against strings built at each call, not
     * against these fields.
     */
    public static final String TAG_SUCCESS = "";
    public static final String TAG_FAILURE = "";
    public static final String TAG_BLOCKED = "";
    public static final String TAG_CACHED = "";
    public static final String TAG_LOG = "";

    /**
     * 分发回调事件
     *
     * @param callback   回调接口
     * @param tag        事件类型
     * @param reportData 事件数据
     * @param code       事件代码
     * @param message    事件信息
     * @param tagseq     回调参数
     */
    public static void dispatchCallback(IReporter.ReportCallback callback,
                                        String tag,
                                        ReportData reportData,
                                        int code,
                                        String message,
                                        int tagseq) {

        // 记录日志
        logReport(tag, reportData, code, message, tagseq);

        // 分发回调
        if (callback != null) {
            // The first three outcomes read reportData.getDbId(), so a null reportData throws
            // inside this try and is logged, not propagated. The fourth outcome never touches
            // reportData.
            try {
                if (H61d49017._se_v1("").intern().equals(tag)) {
                    callback.onSuccess(reportData.getDbId(), tagseq);
                } else if (H61d49017._se_v1("").intern().equals(tag)) {
                    // Only the failure outcome forwards code and message; tagseq is forwarded only
                    // on success and failure.
                    callback.onFailure(code, message, reportData.getDbId(), tagseq);
                } else if (H61d49017._se_v1("").intern().equals(tag)) {
                    callback.onBlocked(reportData.getDbId());
                } else if (H61d49017._se_v1("").intern().equals(tag)) {
                    callback.onCached();
                }
            } catch (Throwable e) {
                log.Logger2.INSTANCE.logWithThrowable(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
            }
        }
    }

    /**
     * 记录上报日志
     */
    public static void logReport(String tag, ReportData reportData, int code, String message, int tagseq) {
        // Only three tags give a log line, each formatting code, message, tagseq and reportData in
        // the default locale. Any other tag logs nothing, and formatting errors are dropped.
        try {
            boolean firstMatch = H61d49017._se_v1("").intern().equals(tag);
            String logTag = H61d49017._se_v1("").intern();
            if (firstMatch) {
                log.Logger2.INSTANCE.info(logTag,
                    String.format(Locale.getDefault(),
                        H61d49017._se_v1("").intern(),
                    code, message, tagseq, reportData));
            }
            else if (H61d49017._se_v1("").intern().equals(tag)) {
                log.Logger2.INSTANCE.info(logTag,
                    String.format(Locale.getDefault(),
                        H61d49017._se_v1("").intern(),
                    code, message, tagseq, reportData));
            }
            else if (H61d49017._se_v1("").intern().equals(tag)) {
                log.Logger2.INSTANCE.info(logTag,
                    String.format(Locale.getDefault(),
                        H61d49017._se_v1("").intern(),
                    code, message, tagseq, reportData));
            }

        } catch (Throwable e) {
            // 忽略日志错误
        }
    }

    /**
     * 简单日志记录
     */
    public static void logSimple(String tag, String status, ReportData reportData) {
        // Writes tag, status and reportData in one formatted line and ignores any exception.
        try {

            log.Logger2.INSTANCE.info(H61d49017._se_v1("").intern(),
                String.format(Locale.getDefault(),
                    H61d49017._se_v1("").intern(),
                tag, status, reportData));
        } catch (Throwable e) {
            // 静默失败
        }
    }
}
