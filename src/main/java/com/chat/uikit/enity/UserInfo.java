package com.chat.uikit.enity;

/** A user's profile as GET users/{uid} answers it: the call screens show its name. */
public class UserInfo {
    public String uid;
    public String name;
}
