package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * How far the handling of the current crash got: one bit per processing stage and per attachment
 * collected, separately for a crash and for a caught exception, with the last error met on the way.
 */
public class CrashConstants2 {
    /** Processing stages (bit index = ordinal). */
    public enum ProcessingState { a, b, c, d, e, f, g, h, HANDLE_START, HANDLE_END }

    /** Attachments collected (bit index = ordinal). */
    public enum AttachmentState { a, b, c, d, e, f, g, h, i, LOGCAT }

    private static final CrashConstants2 INSTANCE = new CrashConstants2();
    public static Context context;

    public volatile long crashStages;
    public volatile long caughtStages;
    public volatile long crashAttachments;
    public volatile long caughtAttachments;
    public volatile Throwable lastError;

    public static CrashConstants2 getInstance() {
        return INSTANCE;
    }

    public static void init(Context appContext) {
        context = appContext;
        INSTANCE.crashStages = INSTANCE.caughtStages = 0;
        INSTANCE.crashAttachments = INSTANCE.caughtAttachments = 0;
    }

    /** Marks the stage as reached; start resets the stages of that kind before marking. */
    public synchronized void updateProcessingState(int stage, boolean start, boolean isCrash) {
        long bit = 1L << stage;
        if (isCrash) {
            crashStages = (start ? 0 : crashStages) | bit;
        } else {
            caughtStages = (start ? 0 : caughtStages) | bit;
        }
    }

    public synchronized void updateProcessingState(int stage, boolean isCrash, Throwable error) {
        updateProcessingState(stage, false, isCrash);
        lastError = error;
    }

    public synchronized void updateAttachmentState(int attachment, boolean isCrash) {
        long bit = 1L << attachment;
        if (isCrash) {
            crashAttachments |= bit;
        } else {
            caughtAttachments |= bit;
        }
    }
}
