/*
 * Builds a CrashDetailBean from the parts of a native crash record in two steps.
 * packageCrashBasicDatas creates the bean with its identity, exception, stack and device figures.
 * packageCrashDetailDatas then adds thread stacks, user data, extra values and memory figures to
 * that same bean. The app info given at construction supplies user, version, ABI, channel, memory,
 * storage and start time when it is not null.
 */
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.proguard.AppStateUtil;
import com.tencent.bugly.proguard.CommonUtils;
import com.tencent.bugly.proguard.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/** Turns what a native crash record holds into a crash bean of type 1 (native). */
public class NativeExceptionHandler {
    public final Context context;
    public final UserInfoManager appInfo;

    public NativeExceptionHandler(Context context, UserInfoManager appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    public CrashDetailBean packageCrashBasicDatas(String processName, long crashTime, String exceptionType,
            String exceptionMessage, String stack, String topLine, String threadName, String threadKey,
            String signal, String sessionId, String userId, String crashId) {
        CrashDetailBean bean = new CrashDetailBean();
        bean.c = 1;
        bean.d = crashId;
        bean.J = processName;
        bean.A = crashTime;
        bean.w = exceptionType;
        bean.x = exceptionMessage;
        bean.z = stack;
        bean.y = topLine;
        bean.K = threadName;
        bean.E = signal;
        // The digest covers the stack's bytes in the platform default charset; a null stack is
        // hashed as zero bytes rather than skipped.
        bean.D = CommonUtils.digestHex(stack == null ? new byte[0] : stack.getBytes());
        bean.I = new HashMap<>();
        if (threadKey != null) bean.I.put(threadKey, stack);
        if (appInfo != null) {
            // A given user id wins over the app info's. Without app info, these fields keep the
            // bean's defaults, so userId is then ignored.
            bean.i = userId != null ? userId : appInfo.getUserId();
            bean.l = appInfo.appVersion;
            bean.k = appInfo.abiType;
            bean.v = appInfo.getChannel();
            bean.O = appInfo.getTotalMemory();
            bean.P = appInfo.getRomSize();
            bean.Q = appInfo.getSdSize();
            bean.b0 = appInfo.startTime;
        }
        bean.e = sessionId;
        // These three come from AppStateUtil and are filled even without app info.
        bean.L = AppStateUtil.getMemInfoSum();
        bean.M = AppStateUtil.getDataAvailableSize();
        bean.N = AppStateUtil.getExternalCacheAvailableSize();
        return bean;
    }

    public void packageCrashDetailDatas(CrashDetailBean bean, String threadStacks, byte[] userData,
            Map<String, String> values, boolean restored, long processMemory, long kernel, long javaHeap, long extra) {
        // A null threadStacks keeps the earlier F, while userData always replaces j0, even with
        // null.
        if (threadStacks != null) bean.F = threadStacks;
        bean.j0 = userData;
        if (values != null && !values.isEmpty()) {
            // Values are merged, so the record's values overwrite keys already in e0 and other
            // keys are kept.
            if (bean.e0 == null) bean.e0 = new HashMap<>();
            bean.e0.putAll(values);
        }
        bean.s = restored;
        bean.R = processMemory;
        bean.S = kernel;
        bean.T = javaHeap;
        // The long is cast to int, keeping only its low 32 bits.
        bean.C = (int) extra;
    }
}
