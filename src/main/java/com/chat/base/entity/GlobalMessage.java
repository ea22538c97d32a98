package com.chat.base.entity;

/** A message found by the global search: its channel, sender, sequence and text. */
public class GlobalMessage {
    public GlobalChannel channel;
    public String from_uid;
    public int message_seq;
    public int contentType;
    public String text;
}
