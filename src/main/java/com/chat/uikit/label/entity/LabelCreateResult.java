package com.chat.uikit.label.entity;

/** Answer of POST label. */
public class LabelCreateResult {
    public String label_id;
}
