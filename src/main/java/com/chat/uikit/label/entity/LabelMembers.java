package com.chat.uikit.label.entity;

import java.util.List;

/** Answer of GET label/{label_id}/members. */
public class LabelMembers {
    public List<String> member_uids;
}
