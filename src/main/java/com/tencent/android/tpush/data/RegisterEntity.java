package com.tencent.android.tpush.data;

/** One app registered with the push service: its access id, the SDK version it runs and its state (above 0: unregistered). */
public class RegisterEntity {
    public long accessId;
    public String xgSDKVersion;
    public int state;
}
