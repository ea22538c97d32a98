/*
 * Holds one team member row; its display methods choose between alternate fields and turn a level
 * number or a status into label text made from StringDecoder constants. isActive decides from the
 * string status when one is present and from status_int otherwise, and displayStatusName maps that
 * result to one of two labels.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

public class TeamMember {
    public String uid;
    public String nickname;
    public String name;
    public String invite_code;
    public String registered_at;
    public String created_at;
    public int level;
    public String level_name;
    public String mobile;
    public String phone;
    public String status;
    public int status_int;
    public long direct_count;
    public long team_count;
    public long total_count;
    public long direct_children;
    public String invited_at;
    public String invite_time;

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // The final fallback is uid, then "", so the result is never null.
        return uid != null ? uid : "";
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

    public String displayLevelName() {
        // A supplied level_name wins; otherwise levels 1 to 3 have fixed labels, and higher levels
        // wrap the number in two constants, e.g. level 5 gives prefix+"5"+suffix, while zero or
        // negative gives "".
        if (level_name != null && !level_name.isEmpty()) {
            return level_name;
        }
        switch (level) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            default:
                if (level > 0) {
                    return StringDecoder._se_v1("").intern() + level + StringDecoder._se_v1("").intern();
                }
                return "";
        }
    }

    public long displayDirectCount() {
        // A direct_count of 0 is treated as missing, so direct_children is used; both zero gives
        // 0.
        if (direct_count != 0) {
            return direct_count;
        }
        return direct_children;
    }

    public String displayPhone() {
        if (phone != null && !phone.isEmpty()) {
            return phone;
        }
        if (mobile != null) {
            return mobile;
        }
        return "";
    }

    public String displayInvitedAt() {
        if (invited_at != null && !invited_at.isEmpty()) {
            return invited_at;
        }
        if (invite_time != null) {
            return invite_time;
        }
        return "";
    }

    public boolean isActive() {
        if (status != null && !status.isEmpty()) {
            // The trimmed, lower-cased status is active if it matches any of four constants; a
            // non-empty status that matches none is inactive even when status_int is non-zero.
            String s = status.trim().toLowerCase();
            return StringDecoder._se_v1("").intern().equals(s)
                    || StringDecoder._se_v1("").intern().equals(s)
                    || StringDecoder._se_v1("").intern().equals(s)
                    || StringDecoder._se_v1("").intern().equals(s);
        }
        // Consulted only when status is null or empty; any non-zero value, negatives included,
        // counts as active.
        return status_int != 0;
    }

    public String displayStatusName() {
        if (isActive()) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }
}
