package com.chat.base.msgitem;

/** Which side of the chat a message row is on: sent by the signed-in user, or received. */
public enum WKChatIteMsgFromType {
    SEND,
    RECEIVED
}
