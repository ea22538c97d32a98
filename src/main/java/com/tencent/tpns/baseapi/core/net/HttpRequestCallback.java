package com.tencent.tpns.baseapi.core.net;

/** Outcome of one SDK HTTP request. */
public interface HttpRequestCallback {
    void onSuccess(String data);

    void onFailure(int errorCode, String errorMessage);
}
