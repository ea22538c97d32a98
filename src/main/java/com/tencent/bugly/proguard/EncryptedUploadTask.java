/*
 * Runs one upload with retries, can encrypt the payload first, and reports the outcome through
 * reportResult. run checks preconditions, builds headers, then loops for up to retryLimit
 * attempts. It sleeps timeoutMs before each attempt after the first and sends the last one to
 * fallbackName. In encrypted mode handleResponse parses each reply, stores a server-given interval
 * and hands the reply JSON to ReportConfigManager; in plain mode checkResponse decides whether to
 * stop or retry.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.upload.UploadEncrypt;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.Map;

import org.json.JSONObject;

public class EncryptedUploadTask extends UploadTask {
    /**
     * Set at construction. When true, run encrypts the payload with the effective channel and
     * judges replies through handleResponse instead of checkResponse.
     */
    public final boolean encrypted;

    public EncryptedUploadTask(Context context, int reporterType, int maxRetryCount, byte[] payload, String primaryFileName, String fallbackFileName, ResponseListener listener, Map<String, String> headers, boolean encrypted) {
        super(context, reporterType, maxRetryCount, payload, primaryFileName, fallbackFileName, listener, true, 0, 0, false, headers);
        this.encrypted = encrypted;
    }

    /**
     * Success needs the code field present with value 0. A time field, if present, is multiplied
     * by 1000 before being stored, so 30 becomes 30000. On a parse error the raw reply and the
     * throwable are logged and false is returned, but if handleConfig or reportResult throws after
     * success was set, true is returned.
     */
    public final boolean handleResponse(byte[] response) {
        String codeKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        boolean success = false;
        try {
            JSONObject json = new JSONObject(new String(response));
            if (json.has(timeKey)) {
                long serverTime = json.getLong(timeKey);
                AppLifecycleManager.storage.setInterval(1000 * serverTime);
            }
            if (json.has(codeKey) && json.optInt(codeKey) == 0) {
                success = true;
            }
            if (success) {
                ReportConfigManager.handleConfig(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), json);
                reportResult(null, true, 2, StringDecoder._se_v1("").intern());
                return true;
            }
            return false;
        } catch (Throwable th) {
            BuglyLog.error(new String(response));
            BuglyLog.logThrowable(LogState.ERROR, th);
            return success;
        }
    }

    @Override // com.tencent.bugly.proguard.UploadTask, java.lang.Runnable
    public void run() {
        try {
            // The counters are reset so each run starts from zero, even when this task has run
            // before.
            this.attemptCount = 0;
            this.sentBytes = 0L;
            this.recvBytes = 0L;
            String preCheckError = checkPreconditions();
            if (preCheckError != null) {
                reportResult(null, false, 0, preCheckError);
                return;
            }
            if (this.payload == null) {
                reportResult(null, false, 0, StringDecoder._se_v1("").intern());
                return;
            }
            Map<String, String> headers = buildParams();
            notifyStart();
            String effectiveName = this.fileName;
            StrategyBean strategy = strategyManager.getStrategy();
            int attempt = 0;
            int currentFallback = 0;
            // Trace with retryLimit 3: attempt 1 goes to fileName at once, attempts 2 and 3 sleep
            // first, and attempt 3 uses fallbackName. With retryLimit 1 the single attempt keeps
            // fileName, and with 0 nothing is sent.
            while (true) {
                int nextAttempt = attempt + 1;
                if (attempt >= this.retryLimit) {
                    break;
                }
                if (nextAttempt > 1) {
                    BuglyLog.warn(StringDecoder._se_v1("").intern(), nextAttempt);
                    CommonUtils.sleepQuietly(this.timeoutMs);
                    // the last attempt goes to the fallback target
                    if (nextAttempt == this.retryLimit) {
                        BuglyLog.warn(StringDecoder._se_v1("").intern(), this.fallbackName);
                        effectiveName = this.fallbackName;
                    }
                }
                BuglyLog.debug(StringDecoder._se_v1("").intern(), Integer.valueOf(this.payload.length));
                BuglyLog.debug(StringDecoder._se_v1("").intern(), effectiveName, Integer.valueOf(this.requestType), Integer.valueOf(Process.myPid()), Integer.valueOf(Process.myTid()));
                if (this.encrypted) {
                    byte[] recv = this.requestSender.a(effectiveName, UploadEncrypt.doUploadEncryptWithAppId(this.payload, UserInfoManager.peekInstance().getEffectiveChannel()), this, headers);
                    // A null reply reports a failure but leaves currentFallback unchanged before
                    // the next attempt.
                    if (recv == null) {
                        reportResult(null, false, 2, StringDecoder._se_v1("").intern());
                    } else {
                        if (handleResponse(recv)) {
                            return;
                        }
                        reportResult(null, false, 2, StringDecoder._se_v1("").intern());
                        currentFallback = 1;
                    }
                } else {
                    // A false result ends the task with no final report; true counts as a failed
                    // attempt and leads to another try.
                    if (!checkResponse(this.requestSender.a(effectiveName, this.payload, this, headers), this.requestSender.b, strategy)) {
                        return;
                    }
                    currentFallback = 1;
                }
                attempt = nextAttempt;
            }
            // Reached only after every attempt is used. The third argument is 1 once an encrypted
            // attempt got a rejected reply or checkResponse returned true, and 0 otherwise.
            reportResult(null, false, currentFallback, StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }
}
