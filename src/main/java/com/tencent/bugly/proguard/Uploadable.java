package com.tencent.bugly.proguard;

/** An upload of the user meta whose answer is a strategy (HttpJsonUploader). */
public interface Uploadable {
    enum UploadResult {
        SUCCESS,
        FAILURE
    }

    /** The strategy from the last answer. */
    StrategyParams getConfig();

    /** Sends the user meta; 1 or 2 by the code the server sent, 2 also for a failed upload, 3 otherwise. */
    int getResultCode();

    void setPayload(UserMetaInfo userMetaInfo);
}
