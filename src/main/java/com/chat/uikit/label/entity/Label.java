package com.chat.uikit.label.entity;

/** A contact label (GET label). */
public class Label {
    public String label_id;
    public String name;
}
