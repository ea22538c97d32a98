package com.chat.base.net.entity;

/** The server's plain answer: a status and a message. */
public class CommonResponse {
    public int status;
    public String msg;
}
