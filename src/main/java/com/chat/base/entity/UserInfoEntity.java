package com.chat.base.entity;

/** The signed-in user's profile. */
public class UserInfoEntity {
    public String uid;
    public String name;
    public int is_staff;
}
