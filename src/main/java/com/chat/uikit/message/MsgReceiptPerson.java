package com.chat.uikit.message;

/** One reader of a message: who, under what name, and when. */
public class MsgReceiptPerson {
    public String uid;
    public String name;
    public String read_at;
}
