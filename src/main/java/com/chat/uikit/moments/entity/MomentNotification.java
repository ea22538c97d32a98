package com.chat.uikit.moments.entity;

/** A like or comment on one of my moments, as the notifications list shows it. */
public class MomentNotification {
    public String notif_id;
    public String moment_id;
    public String actor_uid;
    public String actor_name;
    public String kind;
    public int is_read;
    public String created_at;
}
