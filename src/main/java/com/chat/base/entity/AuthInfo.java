package com.chat.base.entity;

/** An authorisation code for a third-party app, from {@code GET openapi/authcode}. */
public class AuthInfo {
    public String authcode;
}
