package com.chat.uikit.workplace.entity;

/** A banner of the workplace (GET workplace/banner). */
public class WorkplaceBanner {
    public String cover;
    public String title;
    public int jump_type;
    public String route;
}
