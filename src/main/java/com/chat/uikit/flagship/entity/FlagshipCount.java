package com.chat.uikit.flagship.entity;

/** How many read (or liked) a message, as the server counts it. */
public class FlagshipCount {
    public String message_id;
    public int count;
}
