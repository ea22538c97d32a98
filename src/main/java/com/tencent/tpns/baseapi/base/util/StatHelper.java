package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

import com.tencent.tpns.baseapi.core.net.HttpClientProvider;

import org.json.JSONObject;

/** Reports an SDK error code (with its message and time) to the push server's statistics. */
public class StatHelper {

    public static void reportErrCode(final Context context, final int code, final String msg, final long time, final String extra) {
        if (context == null) return;
        final Context app = context.getApplicationContext();
        CommonWorkingThread.getInstance().execute(new TTask() {
            @Override
            public void TRun() {
                report(app, "error", code, msg, time, extra);
            }
        });
    }

    /** Reports an SDK event (a channel's registration, a token...) to the push server's statistics. */
    public static void reportEvent(Context context, final String type, final String msg) {
        if (context == null) return;
        final Context app = context.getApplicationContext();
        CommonWorkingThread.getInstance().execute(new TTask() {
            @Override
            public void TRun() {
                report(app, type, 0, msg, System.currentTimeMillis(), "");
            }
        });
    }

    /** Posts one statistics event to the configured push server ("" server: nothing is sent). */
    public static void report(Context context, String type, int code, String msg, long time, String extra) {
        String server = CloudManager.getInstance(context).getServer();
        if (Util.isNullOrEmptyString(server)) return;
        try {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("code", code);
            o.put("msg", msg);
            o.put("time", time);
            o.put("extra", extra);
            HttpClientProvider.getInstance(context).sendRequest(server + "push/stat", server + "push/stat", null, o.toString(), null, true);
        } catch (Throwable e) {
            Logger.w("StatHelper", "stat not sent", e);
        }
    }
}
