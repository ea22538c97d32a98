package com.chat.uikit.label.entity;

/** Answer of POST label/{label_id}/members: how many uids were added and how many were members already. */
public class AddMembersResult {
    public int added;
    public int skipped;
}
