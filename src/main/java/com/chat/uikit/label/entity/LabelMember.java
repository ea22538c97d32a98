package com.chat.uikit.label.entity;

/** A member row of a label's detail: uid and the name shown. */
public class LabelMember {
    public final String uid;
    public final String name;

    public LabelMember(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
