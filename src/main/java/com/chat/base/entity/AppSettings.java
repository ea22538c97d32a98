package com.chat.base.entity;

/** Settings the server gives the app (the web login address). */
public class AppSettings {
    public String web_url = "";
}
