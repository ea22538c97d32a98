package com.chat.base.entity;

/** A friend request as kept in the signed-in user's database. */
public class NewFriendEntity {
    public String apply_uid;
    public String apply_name;
    public String token;
    public int status;
    public String remark;
    public String created_at;
}
