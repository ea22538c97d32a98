/*
 * Handles a file request by taking a heap dump through the selected dumper and turning the result
 * into a response. The dump request routes errors back to onError, which adds one to a failure
 * counter in shared preferences; a successful dump resets that counter to zero. When fork dumping
 * is switched on, only a ForkJvmHeapDumper is accepted.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;

public class HeapDumpTask extends FileRequestHandler implements ExceptionCallback {
    public static final String TAG = "";
    public static boolean enabled = false;
    public final HeapDumper dumper = HeapDumperSelector.getDumper();

    public static void setForkDumpEnabled(boolean z) {
        enabled = z;
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public void onError(Exception exc) {
        SharedPreferences sharedPreferences = app.report.CrashSdk.sharedPreferences;
        if (sharedPreferences != null) {
            String decode = StringDecoder.decode("").intern();
            // The counter defaults to 0 when absent, so the first recorded failure stores 1.
            int i = sharedPreferences.getInt(decode, 0) + 1;
            sharedPreferences.edit().putInt(decode, i).apply();
            LogUtil.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + i);
        }
    }

    @Override
    public TaggedValue readFile(String str) {
        HeapDumper heapDumper = this.dumper;
        if (heapDumper == null) {
            // 0x6D equals HeapDumper.RESULT_CODE_109.
            return createResponse(0x6D);
        } else if (enabled && !(heapDumper instanceof ForkJvmHeapDumper)) {
            // 0x66 equals HeapDumper.RESULT_CODE_102; with fork dumping on, any other dumper type
            // is refused before a dump is tried.
            return createResponse(0x66);
        } else {
            HeapDumpRequest heapDumpRequest = new HeapDumpRequest(FdLeakConfig.isUploadEnabled(), FdLeakConfig.getConfig().dumpPath, "");
            // Registering this task as the callback is what lets a failed dump reach onError and
            // bump the counter.
            heapDumpRequest.callback = this;
            int dump = this.dumper.dump(str, heapDumpRequest);
            // Zero clears the failure counter and answers with the requested path; any other code
            // is passed straight through as the response code.
            if (dump == 0) {
                resetFailureCount();
                return createResponse(str, null);
            }
            return createResponse(dump);
        }
    }

    public final void resetFailureCount() {
        SharedPreferences sharedPreferences = app.report.CrashSdk.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(StringDecoder.decode("").intern(), 0).apply();
        }
    }
}
