package com.tencent.android.tpush.service.channel;

import com.tencent.android.tpush.service.protocol.PushRequest;

/** The outcome of a request sent up the long connection. */
public interface PushCallback {
    void onSuccess(int code, String msg, PushRequest request);

    void onError(int code, String msg, PushRequest request);
}
