package com.chat.uikit.workplace.entity;

/** An app of the workplace (GET workplace/app, workplace/categorys/{category_no}/app). */
public class WorkplaceApp {
    public String app_id;
    public String name;
    public String icon;
    public int status;
    /** 0 opens web_route, 1 opens app_route. */
    public int jump_type;
    public String web_route;
    public String app_route;
    public int is_added;
}
