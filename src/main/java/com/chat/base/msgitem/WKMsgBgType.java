package com.chat.base.msgitem;

/** Place of a message in a run of messages from one sender: it shapes the bubble's corners. */
public enum WKMsgBgType {
    SINGLE,
    TOP,
    CENTER,
    BOTTOM
}
