package com.chat.uikit.teaminvite.entity;

import java.util.List;

/** One member of the downline tree: the user, counts, and the members they invited. */
public class TeamTreeNode {
    public String uid;
    public String nickname;
    public long direct_count;
    public long team_count;
    public List<TeamTreeNode> children;
    /** Shown opened in the tree (screen state, not sent by the server). */
    public transient boolean expanded;

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        return uid != null ? uid : "";
    }

    public long displayTeamCount() {
        return team_count;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }
}
