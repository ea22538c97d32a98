package com.tencent.bugly.proguard;

/** Holder of the upload callback type UserConfig keeps (and never hands out). */
public final class UploadCallbacks {
    private UploadCallbacks() {
    }

    /** An upload callback; no caller calls one. */
    public interface UploadCallback {
    }
}
