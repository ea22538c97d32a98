package com.chat.uikit.setting.entity;

/** A user on the signed-in user's blacklist. */
public class BlacklistUser {
    public String uid;
    public String name;
}
