package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class i3_2 extends ReportConfig3 {
    public static final String m = "RMonitor_config";
    public static final String n = "cus_file_sample_ratio";
    public static final String o = "log_length";
    public static final String p = "log_before_time";
    public static final String q = "new_userinfo";
    public static final String r = "anr_msg_recorder";
    public static final String s = "native_sub_process";
    public static final String t = "support_load_bias";
    public static final String u = "enable_custom_data";
    public static final String v = "exception_white_list_switch";
    public static final String w = "exception_white_list_str";
    public static final String x = "dump_all_thread_stack";

    public String g = "";
    public boolean h = false;
    public boolean i = true;
    /**
     * The default is 61,440, i.e. 60 KiB; j and k keep their defaults unless the JSON supplies
     * values.
     */
    public int j = 60 * 1024;
    public long k = 2;

    public boolean l = true;
    public boolean f = false;

    @Override
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void populate(JSONObject config) {
        String LOG_TAG = StringDecoder._se_v1("").intern();
        try {
            if (config == null) {
                String msg = StringDecoder._se_v1("").intern();
                log.Logger2.INSTANCE.i(LOG_TAG, msg);
                return;
            }

            b(config);

        } catch (Throwable tr) {
            String msg = StringDecoder._se_v1("").intern();
            log.Logger2.INSTANCE.logWithThrowable(LOG_TAG, msg, tr);
        }
    }

    public final void b(JSONObject config) throws JSONException {
        String key;
        boolean enable;

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            double sample = config.getDouble(key);
            // Sampling is redone on each parse. Math.random is in [0, 1), so a ratio of 0 never
            // sets the flag, 1 always does, and 0.25 sets it about a quarter of the time.
            h = (Math.random() < sample);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            i = config.getBoolean(key);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            j = config.getInt(key);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            k = config.getLong(key);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            // Unlike the strict getters above, optBoolean falls back to the given default on a
            // wrong type instead of throwing.
            enable = config.optBoolean(key, false);
            t_2.a().a(enable);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            enable = config.optBoolean(key, false);
            gd_2.b().a(enable);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            // This switch defaults to true when its value is not a boolean, unlike the
            // neighbouring ones.
            enable = config.optBoolean(key, true);
            gd_2.b().b(enable);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            l = config.optBoolean(key);
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            enable = config.optBoolean(key, false);
            // The static flag is updated even when getInstance returns null; only the logging and
            // the handler call are skipped.
            NativeCrashHandler.enableNativeDumpAllThreadStack = enable;
            NativeCrashHandler handler = NativeCrashHandler.getInstance();
            if (handler != null) {
                String log = new StringBuilder(StringDecoder._se_v1("").intern()).append(enable).toString();
                BuglyLog.debug(log);
                handler.setNativeEnableDumpAllThread(enable);
            }
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            f = config.optBoolean(key, false);
            NativeCrashHandler handler = NativeCrashHandler.getInstance();
            if (handler != null) {
                String log = new StringBuilder(StringDecoder._se_v1("").intern()).append(f).toString();
                BuglyLog.debug(log);
                handler.setEnableCrashWhiteList(f);
            }
        }

        key = StringDecoder._se_v1("").intern();
        if (config.has(key)) {
            g = config.optString(key, "");
            NativeCrashHandler handler = NativeCrashHandler.getInstance();
            if (handler != null) {
                String log = new StringBuilder(StringDecoder._se_v1("").intern()).append(g).toString();
                BuglyLog.debug(log);
                handler.setCrashWhiteListStr(g);
            }
        }
    }

    public boolean b() {
        return l;
    }

    public boolean c() {
        return h;
    }

    public long d() {
        return k;
    }

    public int e() {
        return j;
    }

    public boolean f() {
        return i;
    }

    public boolean g() {
        return f;
    }

    public boolean a(String key, String stack) {
        // Matching is off unless the switch f is set and the whitelist text is non-empty.
        if (f && g.length() > 0) {
            for (String entry : g.split(StringDecoder._se_v1("").intern())) {
                if (entry != null) {
                    // each entry pairs a key with a text that must occur in the stack
                    String[] keyValue = entry.split(StringDecoder._se_v1("").intern());
                    if (keyValue.length > 1) {
                        String whiteKey = keyValue[0];
                        String whiteValue = keyValue[1];
                        // The first part must equal the key exactly and the second must occur
                        // anywhere in the stack; entries with fewer than two parts are skipped and
                        // any extra parts are ignored.
                        if (whiteKey.equals(key) && stack.contains(whiteValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
