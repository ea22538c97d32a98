package com.tencent.android.tpush;

/** Result of an asynchronous push SDK operation (registration...), delivered on the main thread. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
