/*
 * Serializable holder of one notification event: the message id and an action type, compared
 * against the two constants below (0 tap, 2 dismissal).
 */
package com.tencent.android.tpush;

import java.io.Serializable;

/** A tap (or dismissal) on a notification the SDK showed. */
public class XGPushClickedResult implements Serializable {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;
    /**
     * The action type is a long while the constants are int, so a comparison widens the constant.
     */
    long msgId;
    long actionType;

    public XGPushClickedResult(long msgId, long actionType) {
        this.msgId = msgId;
        this.actionType = actionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }
}
