package com.tencent.bugly.proguard;

/** Holder of the upload listener type UserConfig keeps (and never hands out). */
public final class UploadListeners {
    private UploadListeners() {
    }

    /** An upload listener; no caller calls one. */
    public interface UploadListener {
    }
}
