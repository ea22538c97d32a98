package com.tencent.android.tpush.common;

/** The SDK's result codes with their text. */
public enum ReturnCode {
    CODE_BROADCAST_TIMEOUT_WAITING_FOR_RESPONSE("timed out waiting for the broadcast's response");

    private final String str;

    ReturnCode(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }
}
