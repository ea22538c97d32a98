/*
 * Runs one upload of a byte payload as a Runnable. run checks preconditions, encodes the payload
 * and builds the request parameters, then notifies listeners and sends through requestSender up to
 * retryLimit times. Each reply goes through checkResponse, which chains a payload check, a header
 * and result-code check and a body check; each returns a pair telling whether to go on and, if
 * not, whether another attempt is worthwhile. A decoded reply is applied by applyResponse, and
 * outcomes are reported through reportResult, which logs, adds the byte counters to statistics and
 * calls both listeners.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Process;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 网络上传任务。
 */
public class UploadTask implements Runnable {

    /**
     * Serves as the default for timeoutMs, which run uses as the pause before each retry, so a
     * retry by default waits 30 seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    /**
     * Default number of attempts in run, kept whenever the constructor receives a non-positive
     * retryMax.
     */
    public static final int DEFAULT_RETRY_LIMIT = 2;

    public static final int CODE_ERROR_LOCAL = 1;
    public static final int CODE_ERROR_REMOTE = 2;
    /**
     * Also compared against the integer parsed from the response headers in checkResultCode, so a
     * server code of 0 means success.
     */
    public static final int CODE_OK = 0;

    public final int cmdId;
    public int retryLimit = DEFAULT_RETRY_LIMIT;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;

    public final ResponseListener listener;

    public final int requestType;

    public String fileName = null;
    /**
     * Replaces fileName as the upload target only on the last attempt, and only when retryLimit is
     * greater than one.
     */
    public final String fallbackName;

    public final byte[] payload;
    /**
     * Reset to 0 at the start of run and incremented by recordSend.
     */
    public int attemptCount = 0;

    /**
     * Passed to statistics.a so that byte totals are read and written under this flag.
     */
    public boolean realtime = false;

    /**
     * sentBytes and recvBytes are reset in run and summed in reportResult before being handed to
     * listeners.
     */
    public long sentBytes = 0L;
    public long recvBytes = 0L;

    public final Map<String, String> extraParams;
    public final Context context;
    /**
     * The collaborators below are resolved once in the constructor; checkPreconditions refuses to
     * upload if any of them is null.
     */
    public final UserInfoManager appInfo;
    public final StrategyManager strategyManager;
    public final wf_2 requestSender;
    public final zh statistics;
    /**
     * Taken from statistics.c and notified after listener in both notifyStart and reportResult.
     */
    public final ResponseListener defaultListener;

    /**
     * 构造函数。
     */
    public UploadTask(
            Context context, int cmdId, int type, byte[] data, String name, String fallback, ResponseListener listener,
            boolean encrypt, int retryMax, int timeOutMs, boolean realtime,
            Map<String, String> extraParams
    ) {
        this.context = context;
        this.appInfo = UserInfoManager.getInstance(context);
        this.payload = data;
        this.strategyManager = StrategyManager.peekInstance();
        this.requestSender = wf_2.a(context);
        this.statistics = zh.d();
        this.cmdId = cmdId;
        this.fileName = name;
        this.fallbackName = fallback;
        this.listener = listener;
        this.defaultListener = statistics.c;
        this.requestType = type;
        // Non-positive values keep the defaults, so retryMax 0 still gives 2 attempts and
        // timeOutMs 0 keeps 30000 ms.
        if (retryMax > 0) {
            retryLimit = retryMax;
        }
        if (timeOutMs > 0) {
            timeoutMs = timeOutMs;
        }
        this.realtime = realtime;
        this.extraParams = extraParams;
    }

    public UploadTask(Context ctx, int cmdId, int type, byte[] data, String name, String fallback,
            ResponseListener listener, boolean encrypt, boolean realtime) {
        // Delegates with default retry limit and timeout and with no extra parameters.
        this(ctx, cmdId, type, data, name, fallback, listener, encrypt, DEFAULT_RETRY_LIMIT, DEFAULT_TIMEOUT_MS,
                realtime, null);
    }

    /**
     * 将字符串与随机 UUID 一起格式化。
     *
     * @param str 原字符串。
     * @return 格式化后的字符串；为空或出错时返回原字符串。
     */
    public static String withRandomSuffix(String str) {
        // Blank input is returned unchanged, so no suffix is ever added to an empty name.
        if (CommonUtils.isBlank(str)) {
            return str;
        }
        try {
            // Formats the name together with a fresh random UUID; any failure while formatting is
            // logged and the unchanged name is returned.
            return String.format(
                    StringDecoder._se_v1("").intern(),
                    str, UUID.randomUUID().toString());
        } catch (Throwable ignored) {
            BuglyLog.logWarning(ignored);
            return str;
        }
    }

    /**
     * 检查服务器响应头。
     *
     * @param headers 回复包头。
     * @return true：成功。false：失败。
     */
    public static boolean checkResponseHeaders(Map<String, String> headers) {
        // Null or empty headers fail immediately, before any key lookup.
        if (headers == null || headers.size() == 0) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return false;
        }
        String flag = StringDecoder._se_v1("").intern();
        if (!headers.containsKey(flag)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), flag);
            return false;
        }
        String tag = StringDecoder._se_v1("").intern();
        // Two headers must both be present; the second is then required to contain a fixed
        // substring.
        if (!headers.containsKey(tag)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), tag);
            return false;
        }
        // Cannot return null here because containsKey was checked just above.
        String code = headers.get(tag);
        if (!code.contains(StringDecoder._se_v1("").intern())) {
            BuglyLog.warn(
                    StringDecoder._se_v1("").intern()
                    , code);
            return false;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), code);
        return true;
    }

    /**
     * 检查服务器的响应状态码。
     *
     * @param headers 回复包头。
     * @return first：是否继续检查；second：不继续时是否需要重试。
     */
    public final Pair<Boolean, Boolean> checkResultCode(Map<String, String> headers) {
        String msg;
        // A header failure is treated as retryable (second is true), and every header is logged to
        // help diagnose the reply.
        if (!checkResponseHeaders(headers)) {
            BuglyLog.debug(
                    StringDecoder._se_v1("").intern()
                    , Process.myPid(), Process.myTid());
            msg = StringDecoder._se_v1("").intern();

            logError(CODE_ERROR_LOCAL, msg);
            if (headers != null) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    BuglyLog.logWithState(LogState.DEBUG,
                            String.format(StringDecoder._se_v1("").intern(), entry.getKey(), entry.getValue()));
                }
            }
            BuglyLog.logWithState(LogState.DEBUG, msg);
            return new Pair<Boolean, Boolean>(false, true);
        }

        // Starts at -1 so the error message in the catch block has a value when parsing fails.
        int code = -1;
        try {
            String flag = StringDecoder._se_v1("").intern();
            // A missing or non-numeric value throws and is also treated as retryable.
            code = Integer.parseInt(headers.get(flag));
            BuglyLog.debug(StringDecoder._se_v1("").intern(), code, Process.myPid(), Process.myTid());
        } catch (Throwable t) {
            logError(CODE_ERROR_LOCAL,
                    StringDecoder._se_v1("").intern() + Integer.toString(code));
            return new Pair<Boolean, Boolean>(false, true);
        }
        // A non-zero code is an answer from the server, so it is reported and not retried (second
        // is false).
        if (code != CODE_OK) {
            reportResult(null, false, CODE_ERROR_LOCAL,
                    dj.a(
                            StringDecoder._se_v1("").intern(), code));
            return new Pair<Boolean, Boolean>(false, false);
        }
        return new Pair<Boolean, Boolean>(true, true);
    }

    /**
     * 解析服务器的回复包。
     *
     * @param payload  回复包。
     * @param metadata 当前策略。
     * @return first：是否继续检查；second：不继续时是否需要重试。
     */
    public final Pair<Boolean, Boolean> checkStrategyResponse(byte[] payload, StrategyBean metadata) {
        CrashReportData response;
        // Uses the same level 2 that run passes to encodeBytes; when decoding yields null, the raw
        // reply bytes are parsed instead.
        byte[] raw = CommonUtils.decodeBytes(payload, 2);
        if (raw == null) {
            raw = payload;
        }
        response = ze_2.a(raw, metadata, true);
        // An unparseable body is reported as a local error and is not retried.
        if (response == null) {
            reportResult(null, false, CODE_ERROR_LOCAL,
                    StringDecoder._se_v1("").intern());
            return new Pair<Boolean, Boolean>(false, false);
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), response.requestId,
                (response.buffer != null ? response.buffer.length : 0));
        if (!applyResponse(response, appInfo, strategyManager)) {
            reportResult(response, false, CODE_ERROR_REMOTE,
                    StringDecoder._se_v1("").intern());
            return new Pair<Boolean, Boolean>(false, false);
        }
        // errType only appears in the failure log line, so passing CODE_ERROR_REMOTE on success
        // has no effect on what is logged.
        reportResult(response, true, CODE_ERROR_REMOTE,
                StringDecoder._se_v1("").intern());
        return new Pair<Boolean, Boolean>(true, true);
    }

    /**
     * 检查回复包大小。
     *
     * @param payload 回复包本体。
     * @param headers 回复包头。
     * @return first：是否继续检查；second：不继续时是否需要重试。
     */
    public final Pair<Boolean, Boolean> checkPayload(byte[] payload, Map<String, String> headers) {
        // A null reply is retryable, while an empty but present reply below is reported and not
        // retried.
        if (payload == null) {
            logError(CODE_ERROR_LOCAL, StringDecoder._se_v1("").intern());
            return new Pair<Boolean, Boolean>(false, true);
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern()
                , payload.length);
        if (payload.length == 0) {
            reportResult(null, false, CODE_ERROR_LOCAL,
                    StringDecoder._se_v1("").intern());
            if (headers != null) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), entry.getKey(),
                            entry.getValue());
                }
            }
            return new Pair<Boolean, Boolean>(false, false);
        }
        return new Pair<Boolean, Boolean>(true, true);
    }

    /**
     * 通知程序准备开始网络上传。
     */
    public void notifyStart() {
        // When fatalEnabled is set, the start time is not recorded and no listener is called.
        if (UserInfoManager.peekInstance().fatalEnabled) {
            return;
        }
        statistics.a(cmdId, System.currentTimeMillis());
        if (listener != null) {
            listener.onUploadStart(requestType);
        }
        if (defaultListener != null) {
            defaultListener.onUploadStart(requestType);
        }
    }

    /**
     * 错误追踪。
     *
     * @param code 错误Code。
     * @param str  错误介绍。
     */
    public void logError(int code, String str) {
        BuglyLog.error(StringDecoder._se_v1("").intern(), code, str);
    }

    /**
     * 累加接收字节数。
     *
     * @param bytes 接收字节数。
     */
    public void addBytes(long bytes) {
        recvBytes += bytes;
    }

    /**
     * 通知上游网络行为结束。
     *
     * @param response 回复包。
     * @param success  是否成功。
     * @param errType  错误类型。
     * @param msg      错误解释。
     */
    public void reportResult(
            CrashReportData response, boolean success, int errType, String msg
    ) {
        // Maps the request type to a label for logging; 630, 640, 830 and 840 get fixed labels and
        // anything else, say 999, is logged as "999".
        String requestTypeName;
        switch (requestType) {
            case 630:
                requestTypeName = StringDecoder._se_v1("").intern();
                break;
            case 640:
                requestTypeName = StringDecoder._se_v1("").intern();
                break;
            case 830:
                requestTypeName = StringDecoder._se_v1("").intern();
                break;
            case 840:
                requestTypeName = StringDecoder._se_v1("").intern();
                break;
            default:
                requestTypeName = String.valueOf(requestType);
                break;
        }

        if (success) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), requestTypeName);
        } else {
            BuglyLog.error(StringDecoder._se_v1("").intern()
                    , errType, requestTypeName, msg);
        }

        // Logging above still happens when fatalEnabled is set; only statistics and listener
        // callbacks are skipped.
        if (UserInfoManager.peekInstance().fatalEnabled) {
            return;
        }
        // For example, with 100 bytes sent, 50 received and a stored total of 1000, the value
        // written back is 1150; with nothing transferred the total is left alone.
        if (sentBytes + recvBytes > 0L) {
            long cacheSize = statistics.a(realtime);
            cacheSize = cacheSize + sentBytes + recvBytes;
            statistics.a(cacheSize, realtime);
        }
        if (listener != null) {
            listener.onUploadResult(requestType, response, sentBytes, recvBytes, success, msg,
                    StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        }
        if (defaultListener != null) {
            defaultListener.onUploadResult(requestType, response, sentBytes, recvBytes, success, msg,
                    StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        }
    }

    /**
     * 记录一次发送及其字节数。
     *
     * @param fileName 未使用。
     * @param length   发送字节数。
     * @param tag      未使用。
     */
    public void recordSend(String fileName, long length, String tag) {
        // Counts one attempt and adds its length to sentBytes; the file name and tag are ignored.
        attemptCount++;
        sentBytes += length;
    }

    /**
     * 处理服务器回复：校验状态，更新配置，必要时更新策略。
     */
    public boolean applyResponse(CrashReportData response, UserInfoManager metadata, StrategyManager tactics) {
        if (response == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return false;
        }
        // Any reply version other than 0 is rejected before any state is changed.
        if (response.version != 0) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), response.version);
            return false;
        }

        // Failures while updating the flavor are logged and swallowed, so the rest of the reply is
        // still applied.
        try {
            // Acts only when the reply carries a non-blank appId that differs from the current
            // flavor; the appId bytes are handed to h4_2 and then stored as the new flavor.
            if (!CommonUtils.isBlank(response.appId) && !UserInfoManager.peekInstance().getAppFlavor().equals(response.appId)) {
                h4_2.a().a(StrategyManager.queryLimit,
                        StringDecoder._se_v1("").intern(),
                        response.appId.getBytes(StringDecoder._se_v1("").intern()), null, true);
                metadata.setAppFlavor(response.appId);
            }
        } catch (Throwable e) {
            BuglyLog.logWarning(e);
        }

        // Launch time is overwritten from every reply that passes the version check, whatever its
        // request id.
        metadata.launchTime = response.timestamp;
        // Only request id 510 carries a strategy; it needs a non-null buffer that ze_2.a can turn
        // into a gg object.
        if (response.requestId == 510) {
            if (response.buffer == null) {
                BuglyLog.error(StringDecoder._se_v1("").intern()
                        , response.requestId);
                return false;
            }
            gg strategy = ze_2.a(
                    response.buffer, gg.class);
            if (strategy == null) {
                BuglyLog.error(StringDecoder._se_v1("").intern(),
                        response.requestId);
                return false;
            }
            tactics.updateStrategy(strategy);
        }
        // Replies with other request ids succeed without touching the strategy.
        return true;
    }

    /**
     * 检查服务器的回复包。
     *
     * @param response 服务器的回复包。
     * @param headers  回复包的头。
     * @param metadata 当前策略。
     * @return true：需要重试。false：结束。
     */
    public boolean checkResponse(byte[] response, Map<String, String> headers, StrategyBean metadata) {
        // Runs the checks in order and stops at the first that fails, returning its retry flag;
        // for example, an empty body makes checkPayload return (false, false), so this returns
        // false and run stops. A reply passing all three checks also returns false, which ends the
        // loop.
        Pair<Boolean, Boolean> result;
        result = checkPayload(response, headers);
        if (!result.first) {
            return result.second;
        }
        result = checkResultCode(headers);
        if (!result.first) {
            return result.second;
        }
        result = checkStrategyResponse(response, metadata);
        if (!result.first) {
            return result.second;
        }
        return false;
    }

    /**
     * 创建请求头。
     *
     * @return 请求头。
     */
    public Map<String, String> buildParams() {
        // Keys put before putAll can be overridden by extraParams, while keys put after it always
        // win over extraParams entries with the same key.
        Map<String, String> params = new HashMap<String, String>(10);

        params.put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        params.put(StringDecoder._se_v1("").intern(), appInfo.getEffectiveChannel());
        params.put(StringDecoder._se_v1("").intern(), appInfo.processName);
        params.put(StringDecoder._se_v1("").intern(), appInfo.appVersion);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put(StringDecoder._se_v1("").intern(), Integer.toString(requestType));
        params.put(StringDecoder._se_v1("").intern(), Byte.toString((byte) 1));
        params.put(StringDecoder._se_v1("").intern(), appInfo.packageKey);
        // Reads field m of the current strategy; checkPreconditions has already ensured
        // getStrategy() is non-null.
        params.put(StringDecoder._se_v1("").intern(),
                Long.toString(strategyManager.getStrategy().m));
        return params;
    }

    /**
     * 检查上传前提条件。
     *
     * @return 不满足时的原因，满足时为 null。
     */
    public String checkPreconditions() {
        // Checks run in this order and the first failing reason is returned, so a missing network
        // is reported before an empty payload.
        if (AppStateUtil.getNetworkId(context) == null) {
            return StringDecoder._se_v1("").intern();
        }
        if (payload == null || payload.length == 0) {
            return StringDecoder._se_v1("")
                    .intern();
        }
        if (context == null || appInfo == null || strategyManager == null || requestSender == null) {
            return StringDecoder._se_v1("").intern();
        }
        if (strategyManager.getStrategy() == null) {
            return StringDecoder._se_v1("").intern();
        }
        return null;
    }

    @Override
    public void run() {
        try {
            // Counters are reset so that a task run more than once reports only the bytes of this
            // run.
            attemptCount = 0;
            sentBytes = 0L;
            recvBytes = 0L;

            final String noCheckReason = checkPreconditions();
            if (noCheckReason != null) {
                reportResult(null, false, 0, noCheckReason);
                return;
            }

            // The encoded body is computed once and reused for every attempt; a null result ends
            // the run with a failure report.
            byte[] body = CommonUtils.encodeBytes(payload, 2);
            if (body == null) {
                reportResult(null, false, 0,
                        StringDecoder._se_v1("").intern());
                return;
            }
            // Headers are also built once, and listeners are told of the start only after encoding
            // succeeds.
            Map<String, String> headers = buildParams();
            notifyStart();

            String uploadFile = fileName;
            // The strategy is read once, so every attempt checks replies against the same
            // StrategyBean.
            final StrategyBean metadata = strategyManager.getStrategy();

            byte[] responseData = null;

            int errorCode = CODE_OK;
            // With retryLimit 2, the first attempt sends to fileName at once; the second waits
            // timeoutMs and, being the last, switches to fallbackName.
            for (int retry = 0; retry < retryLimit; retry++) {
                // 1-based attempt number
                int attempt = retry + 1;
                // Set before each attempt, so when the loop runs out the final report carries
                // CODE_ERROR_LOCAL.
                errorCode = CODE_ERROR_LOCAL;

                if (attempt > 1) {
                    BuglyLog.warn(StringDecoder._se_v1("").intern()
                            , attempt);
                    CommonUtils.sleepQuietly(timeoutMs);
                    if (attempt == retryLimit) {
                        BuglyLog.warn(StringDecoder._se_v1("").intern()
                                , fallbackName);
                        uploadFile = fallbackName;
                    }
                }

                BuglyLog.debug(StringDecoder._se_v1("").intern()
                        , body.length);
                // A new random suffix is applied to the name on each attempt before sending.
                uploadFile = withRandomSuffix(uploadFile);
                BuglyLog.debug(StringDecoder._se_v1("").intern()
                        , uploadFile, requestType, Process.myPid(), Process.myTid());

                // The task itself is passed along with the body and headers, and the reply headers
                // are then read from requestSender.b.
                responseData = requestSender.a(uploadFile, body, this, headers);
                if (!checkResponse(responseData, requestSender.b, metadata)) {
                    return;
                }
            }
            // Reached only when every attempt asked for a retry; success and non-retryable
            // failures return from inside the loop.
            reportResult(null, false, errorCode, StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            // Any throwable ends the run without a result report; it is printed only when
            // logWarning returns false.
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }

}
