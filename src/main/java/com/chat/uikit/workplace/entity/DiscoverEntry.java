package com.chat.uikit.workplace.entity;

/** An entry of the discover list (GET workplace/discover, or built by the workplace tab). */
public class DiscoverEntry {
    public String key;
    public String title;
    public String kind;
    public int enabled;
    public String url;
}
