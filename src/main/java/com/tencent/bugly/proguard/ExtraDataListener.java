package com.tencent.bugly.proguard;

/** The app's hook into crash handling: told of each crash and asked for extra data to attach. */
public interface ExtraDataListener {
    boolean onCrashSaved(boolean isNative, String type, String message, String topLine, String stack, int crashType,
            long time, String channel, String userId, String crashId, String process, String thread);

    byte[] getCrashExtraData(boolean isNative, String type, String topLine, String stack, int state, long time);

    String getCrashExtraMessage(boolean isNative, String type, String topLine, String stack, int state, long time);

    void onCrashHandleStart(boolean isNative, String message);

    void onCrashHandleEnd(boolean isNative);
}
