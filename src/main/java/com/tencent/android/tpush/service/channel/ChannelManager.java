/*
 * Sends push requests over the shared MQTT client held by ConfigManager and turns each outcome
 * into caller callbacks and error-code reports. Each send first runs connectChannel, and its
 * ChannelCallback decides whether the request is serialised and handed to mqtt.send. The send
 * result then flows through ReportCallback to the caller's PushCallback and to reportResult.
 * reportResult and its two static flags are shared by every sender in the process, so holding back
 * repeated -1103, -3 and -4 reports spans all requests. seqId lives on the single instance and
 * numbers only the JSON-wrapped sends.
 */
package com.tencent.android.tpush.service.channel;

import android.content.Context;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.android.tpush.core.ConfigManager;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.protocol.PushRequest;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.api.OnMqttCallback;

import org.json.JSONObject;

/**
 * 通道管理器
 * <p>
 * 通过 MQTT 通道发送请求并上报错误码
 */
public class ChannelManager {

    /**
     * Cleared after the first -1103 report and set again by the next code 0, so -1103 is reported
     * once per run of failures.
     */
    private static volatile boolean canReportErr = true;
    /**
     * Cleared after the first -3 or -4 report, and no code here sets it back to true, so those
     * codes are reported at most once while the class stays loaded.
     */
    private static volatile boolean canReportNet = true;

    /**
     * Starts from a base built from the clock and the pid (see initSeqBase), so the first value
     * differs between process starts that differ in time or pid; each JSON-wrapped send takes the
     * current value and adds one.
     */
    private long seqId = initSeqBase(); // 初始化序列号计数器

    /**
     * 通道回调接口
     */
    private interface ChannelCallback {
        /**
         * Called once the channel attempt is over, including when the connect returned an error
         * but the state query ran.
         */
        void onSuccess();

        /**
         * Reached only when starting the connect throws; code is then -801.
         */
        void onFailure(int code, String msg);
    }

    // ###################################################################### //
    //                            Singleton Pattern                           //
    // ###################################################################### //

    private ChannelManager() {
    }

    /**
     * Returns the one instance created when SingletonHolder is first loaded, which the JVM does
     * lazily and only once.
     */
    public static ChannelManager getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static ChannelManager instance = new ChannelManager();
    }

    // ###################################################################### //
    //                          Channel Management                            //
    // ###################################################################### //

    /**
     * 连接通道，完成后回调
     *
     * @param context 上下文
     */
    private void connectChannel(Context context, ChannelCallback l) {
        TLogger.d(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
        try {
            // The ChannelCallback is driven from inside this OnMqttCallback, so it runs whenever
            // the MQTT client reports, not necessarily before connect returns.
            ConfigManager.getInstance().mqtt.connect(new OnMqttCallback() {
                @Override
                public void callback(int code, String msg) {
                    String str = H61d49017._se_v1("").intern() + code + H61d49017._se_v1("").intern() + msg;
                    TLogger.d(H61d49017._se_v1("").intern(), str);
                    if (code == 0) {
                        l.onSuccess();
                        return;
                    }

                    // A non-zero connect result does not stop the send: the state is queried,
                    // cleanup runs if needed, and onSuccess is still called, so the send step
                    // reports any error.
                    ConfigManager.getInstance().mqtt.queryState(new OnMqttCallback() {
                        @Override
                        public void callback(int code, String msg) {
                            // valueOf runs only when the query succeeded, because || stops at a
                            // non-zero code; a failed query, or any state other than CONNECTED or
                            // SUBTOPICS, leads to unsubscribe(null).
                            if (code != 0
                                    || (MqttConnectState.valueOf(msg) != MqttConnectState.CONNECTED && MqttConnectState.valueOf(msg) != MqttConnectState.SUBTOPICS)) {
                                ConfigManager.getInstance().mqtt.unsubscribe(null);
                            }
                            // Called on every query outcome, so the send path goes on after any
                            // connect attempt that did not throw.
                            l.onSuccess();
                        }
                    });
                }
            });
        } catch (Throwable e) {
            // Only exceptions thrown synchronously by connect land here; -801 is the code this
            // class uses for thrown errors.
            l.onFailure(-801, H61d49017._se_v1("").intern() + e.getMessage());
        }
    }

    private long initSeqBase() {
        // Reduces the pid to three digits, e.g. 4321 becomes 321.
        int pid = android.os.Process.myPid() % 1000;
        // Keeps the low 11 decimal digits of the millisecond clock.
        long ts = System.currentTimeMillis() % 100000000000L;
        // Packs time, pid and three zero digits left for the per-send counter; ts 12345678901 and
        // pid 321 give 12345678901321000, and the largest result stays near 1e17, well inside long
        // range.
        return (ts * 1000L + pid) * 1000L;
    }

    // ###################################################################### //
    //                          Message Sending API                           //
    // ###################################################################### //

    /**
     * 发送消息
     *
     * @param request  推送请求对象
     * @param callback 推送回调接口（可为 null）
     */
    public void sendWithCallback(final Context context, final PushRequest request, final PushCallback callback) {
        // Nothing is serialised or sent until connectChannel reports back.
        connectChannel(context, new ChannelCallback() {
            @Override
            public void onSuccess() {
                JSONObject msg = null;
                try {
                    // If serialising fails, -101 goes straight to ServiceStat, bypassing
                    // reportResult's once-only rules, and the send stops.
                    msg = request.toJson(context);
                } catch (Throwable e) {
                    TLogger.ee(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
                    String header = request.getHeader().getStr();
                    String errMsg = H61d49017._se_v1("").intern();
                    ServiceStat.reportErrCode(context, -101, errMsg, 0L, header);
                    if (callback != null) {
                        callback.onError(-101, errMsg, request);
                    }
                    return;
                }

                try {
                    // The header string is the first argument and the request JSON the payload;
                    // ReportCallback receives the eventual send result.
                    ConfigManager.getInstance().mqtt.send(request.getHeader().getStr(), msg, new ReportCallback(context, callback, request));
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(-801, H61d49017._se_v1("").intern() + e.getMessage(), request);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg, request);
                }

                // Connect-stage failures go through reportResult, so the same once-only rules
                // apply to them.
                reportResult(context, code, msg, 0L, request);
            }
        });
    }

    /**
     * 以 JSON 包装后发送消息
     *
     * @param request  推送请求对象
     * @param callback 推送回调接口（可为 null）
     */
    public void sendJsonWithCallback(final Context context, final PushRequest request, final PushCallback callback) {
        connectChannel(context, new ChannelCallback() {
            @Override
            public void onSuccess() {
                // Wraps the request in an envelope holding a fresh sequence number, the header
                // string and the request JSON.
                JSONObject json = new JSONObject();
                try {
                    // Post-increment: this envelope gets the current value and the next send gets
                    // one more.
                    json.put(H61d49017._se_v1("").intern(), seqId++);
                    json.put(H61d49017._se_v1("").intern(), request.getHeader().getStr());
                    json.put(H61d49017._se_v1("").intern(), request.toJson(context));
                } catch (Throwable e) {
                    TLogger.ee(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
                    if (callback != null) {
                        // Here -101 goes only to the caller; unlike sendWithCallback, no
                        // ServiceStat report is made.
                        callback.onError(-101, H61d49017._se_v1("").intern(), request);
                    }
                    return;
                }

                try {
                    // The envelope is sent as a string under a fixed first argument rather than
                    // the header string.
                    ConfigManager.getInstance().mqtt.send(H61d49017._se_v1("").intern(), json.toString(), new ReportCallback(context, callback, request));
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(-801, H61d49017._se_v1("").intern() + e.getMessage(), request);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Connect-stage failures here reach only the caller and are not passed to
                // reportResult.
                if (callback != null) {
                    callback.onError(code, msg, request);
                }
            }
        });
    }

    /**
     * Bridges an MQTT send result to the caller's PushCallback and to reportResult.
     */
    static class ReportCallback extends OnMqttCallback {
        private Context appContext;
        private PushCallback pushCallback;
        private PushRequest request;

        ReportCallback(Context context, PushCallback callback, PushRequest request) {
            // Keeps the application context rather than the one passed in, so a pending callback
            // does not hold a shorter-lived context; a null context throws here.
            this.appContext = context.getApplicationContext();
            this.pushCallback = callback;
            this.request = request;
        }

        @Override
        public void callback(int code, String msg) {
            if (pushCallback != null) {
                // Any non-negative code counts as success for the caller, while reportResult
                // treats only 0 as success, so a code such as 5 still reaches reportErrCode unless
                // it lies strictly between 1010000 and 1011000.
                if (code >= 0) {
                    pushCallback.onSuccess(code, msg, request);
                } else {
                    pushCallback.onError(code, msg, request);
                }
            }

            // Runs whether or not a PushCallback was given; this class always passes reqId 0.
            reportResult(appContext, code, msg, 0L, request);
        }
    }

    // ###################################################################### //
    //                              Result Reporting                          //
    // ###################################################################### //

    private static void reportResult(Context ctx, int code, String msg, long reqId, PushRequest request) {
        try {
            // Code 0 re-arms only -1103 reporting; canReportNet is left as it is.
            if (code == 0) {
                // 成功时不上报，并恢复 -1103 的上报
                canReportErr = true;
            } else if (code == -1103) {
                // -1103 在下次成功前只报告一次
                if (canReportErr) {
                    canReportErr = false;
                    ServiceStat.reportErrCode(ctx, code, msg, reqId, request.getHeader().getStr());
                }
            } else if (code == -3 || code == -4) {
                // -3 / -4 只报告一次
                if (canReportNet) {
                    canReportNet = false;
                    ServiceStat.reportErrCode(ctx, code, msg, reqId, request.getHeader().getStr());
                }
            } else if (code <= 1010000 || code >= 1011000) {
                // 其他错误码（1010000 与 1011000 之间的除外）均报告
                ServiceStat.reportErrCode(ctx, code, msg, reqId, request.getHeader().getStr());
            }
        } catch (Throwable t) {
            // Any failure while reporting, such as a null request or header, is logged and
            // swallowed, so reporting never breaks the send path.
            TLogger.e("", "" + t.getMessage());
        }
    }

}
