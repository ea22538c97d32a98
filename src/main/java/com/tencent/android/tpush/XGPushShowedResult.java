/*
 * Serializable holder of the message id of one notification the SDK showed.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

/** A notification the SDK showed. */
public class XGPushShowedResult implements Serializable {
    long msgId;

    public XGPushShowedResult(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
