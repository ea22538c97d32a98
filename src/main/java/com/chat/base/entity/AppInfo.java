package com.chat.base.entity;

/** A third-party app as {@code GET apps/{app_id}} gives it. */
public class AppInfo {
    public String app_id;
    public String app_name;
    public String app_logo;
}
