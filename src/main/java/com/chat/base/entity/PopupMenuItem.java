package com.chat.base.entity;

/** One entry of a popup menu: its text, an icon (0 for none) and what a tap does. */
public class PopupMenuItem {
    public interface OnClick {
        void onClick();
    }

    public final String text;
    public final int icon;
    public final OnClick onClick;

    public PopupMenuItem(String text, int icon, OnClick onClick) {
        this.text = text;
        this.icon = icon;
        this.onClick = onClick;
    }
}
