package com.tencent.android.tpush;

import java.io.Serializable;

/** What a registration gave: the device token and the access id it was made for. */
public class XGPushRegisterResult implements Serializable {
    String token;
    long accessId;

    public XGPushRegisterResult(String token, long accessId) {
        this.token = token;
        this.accessId = accessId;
    }

    public String getToken() {
        return token;
    }

    public long getAccessId() {
        return accessId;
    }
}
