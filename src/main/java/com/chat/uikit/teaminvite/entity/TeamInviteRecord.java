/*
 * Holds one entry of the invite record list, with display methods that choose between alternate
 * field names and fall back to "". The nickname falls back further to displayUid(). Both the
 * relation check and the status label read the same status string, and a missing status counts as
 * an established relation.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

public class TeamInviteRecord {
    public String uid;
    public String user_uid;
    public String nickname;
    public String name;
    public String code;
    public String invite_code;
    public String registered_at;
    public String created_at;
    public int realname_verified;
    public String status;
    public boolean relation_ok;
    public int relation_established;

    public String displayUid() {
        if (uid != null && !uid.isEmpty()) {
            return uid;
        }
        if (user_uid != null) {
            return user_uid;
        }
        return "";
    }

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // Last resort is displayUid(), so when both names are empty the uid pair decides, ending
        // at "" rather than null.
        return displayUid();
    }

    public String displayInviteCode() {
        if (invite_code != null && !invite_code.isEmpty()) {
            return invite_code;
        }
        if (code != null) {
            return code;
        }
        return "";
    }

    public String displayRegisteredAt() {
        if (registered_at != null && !registered_at.isEmpty()) {
            return registered_at;
        }
        if (created_at != null) {
            return created_at;
        }
        return "";
    }

    public boolean isRealnameVerified() {
        // Only the exact value 1 counts as verified; 0, 2 or negative values all give false.
        return realname_verified == 1;
    }

    /** 关系是否成立：无 status 时视为成立 */
    public boolean isRelationOk() {
        if (status != null && !status.isEmpty()) {
            // A non-empty status fails when it equals either of two StringDecoder constants,
            // ignoring case; any other value passes.
            return !StringDecoder._se_v1("").intern().equalsIgnoreCase(status) && !StringDecoder._se_v1("").intern().equalsIgnoreCase(status);
        }
        return true;
    }

    public String displayStatusName() {
        if (status == null || status.isEmpty()) {
            // isRelationOk() returns true for a missing status, so this branch yields the first
            // constant.
            return isRelationOk() ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        }
        // Two case-insensitive matches share one label, a third value gets another, and any other
        // status is shown unchanged.
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(status) || StringDecoder._se_v1("").intern().equalsIgnoreCase(status)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(status)) {
            return StringDecoder._se_v1("").intern();
        }
        return status;
    }
}
