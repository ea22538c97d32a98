/*
 * Holds the current user's own team-invite profile, where several pairs of fields carry the same
 * value under different keys, and each accessor picks whichever one is filled. Display methods
 * check the primary field first, then fall back to the alternate, and return "" rather than null.
 * Stat getters read the nested Stats object whenever it is non-null and use the flat *_count
 * fields otherwise. fromLegacyAgent builds an instance from two JSON objects by copying selected
 * keys into those fields.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;

/**
 * 团队邀请中的本人信息（缺失字段时给默认值）
 */
public class TeamInviteMe {
    public String code;
    public String invite_code;
    public String invite_url;
    public String share_url;
    public String uid;
    public String user_uid;
    public String nickname;
    public String name;
    public String agent_type;
    public String code_status;
    public int code_status_int;
    public String role;
    public String role_name;
    public String level_name;
    public String identity;
    public int agent_status;
    public int level;
    public int grade;
    public String superior_agent_uid;
    public String superior_uid;
    public String superior_nickname;
    public String superior_name;
    public long direct_count;
    public long total_count;
    public long l2_count;
    public long l3_count;
    public long today_count;
    public long month_count;
    /**
     * When present with non-empty values, this nested block wins over the flat superior_* fields
     * in displaySuperiorNickname and displaySuperiorUid.
     */
    public Superior superior;
    /**
     * When non-null, every stat* getter reads from here, so the flat *_count fields are ignored
     * even if these values are zero.
     */
    public Stats stats;

    public static class Superior {
        public String uid;
        public String nickname;
    }

    public static class Stats {
        public long direct;
        public long total;
        public long l2;
        public long l3;
        public long today;
        public long month;
    }

    public String displayInviteCode() {
        // An empty invite_code falls through to code, and code is returned even when empty; only a
        // null code gives "".
        if (invite_code != null && !invite_code.isEmpty()) {
            return invite_code;
        }
        if (code != null) {
            return code;
        }
        return "";
    }

    public String displayInviteUrl() {
        if (invite_url != null && !invite_url.isEmpty()) {
            return invite_url;
        }
        if (share_url != null) {
            return share_url;
        }
        return "";
    }

    /** 邀请码是否可用 */
    public boolean isCodeEnabled() {
        // A null or empty status counts as enabled; otherwise the trimmed, lower-cased value is
        // compared with four StringDecoder constants, and any match disables the code.
        if (code_status == null || code_status.isEmpty()) {
            return true;
        }
        String s = code_status.trim().toLowerCase();
        return !StringDecoder._se_v1("").intern().equals(s) &&
                !StringDecoder._se_v1("").intern().equals(s) &&
                !StringDecoder._se_v1("").intern().equals(s) &&
                !StringDecoder._se_v1("").intern().equals(s);
    }

    public int displayLevel() {
        // A level of 0 is treated as unset, so grade supplies the value; e.g. level=0 with grade=3
        // gives 3, and both zero gives 0.
        if (level != 0) {
            return level;
        }
        return grade;
    }

    public String displayLevelName() {
        // Tries level_name, then role_name, then role, skipping each one that is null, empty or
        // equal to its StringDecoder constant.
        if (level_name != null && !level_name.isEmpty() && !StringDecoder._se_v1("").intern().equals(level_name)) {
            return level_name;
        }
        if (role_name != null && !role_name.isEmpty() && !StringDecoder._se_v1("").intern().equals(role_name)) {
            return role_name;
        }
        if (role != null && !role.isEmpty() && !StringDecoder._se_v1("").intern().equals(role)) {
            return role;
        }
        // A name is derived from displayLevel() through gradeName only when identity is non-empty
        // and matches neither of two constants; otherwise a fixed constant is returned.
        if (identity != null && !identity.isEmpty() && !StringDecoder._se_v1("").intern().equals(identity) && !StringDecoder._se_v1("").intern().equals(identity)) {
            return gradeName(displayLevel());
        }
        return StringDecoder._se_v1("").intern();
    }

    private static String gradeName(int g) {
        // Zero or negative grades and grade 1 each map to their own constant before the table is
        // built.
        if (g <= 0) {
            return StringDecoder._se_v1("").intern();
        }
        if (g == 1) {
            return StringDecoder._se_v1("").intern();
        }
        // The table has 13 entries, but the checks around it leave only indices 2 to 10 reachable,
        // so the two leading "" entries are never returned.
        String[] cn = new String[]{"", "", StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        String tail = StringDecoder._se_v1("").intern();
        // Grades 2 to 10 use a table entry plus tail, e.g. g=4 gives cn[4]+tail; above 10 the
        // number itself is used, e.g. g=12 gives "12"+tail.
        if (g <= 10) {
            return cn[g] + tail;
        }
        return g + tail;
    }

    public String displaySuperiorNickname() {
        // Priority is the nested superior.nickname, then superior_nickname, then superior_name
        // even if empty, else "".
        if (superior != null && superior.nickname != null && !superior.nickname.isEmpty()) {
            return superior.nickname;
        }
        if (superior_nickname != null && !superior_nickname.isEmpty()) {
            return superior_nickname;
        }
        if (superior_name != null) {
            return superior_name;
        }
        return "";
    }

    public String displaySuperiorUid() {
        // The same three-step order as the nickname: nested superior.uid, then superior_uid, then
        // superior_agent_uid.
        if (superior != null && superior.uid != null && !superior.uid.isEmpty()) {
            return superior.uid;
        }
        if (superior_uid != null && !superior_uid.isEmpty()) {
            return superior_uid;
        }
        if (superior_agent_uid != null) {
            return superior_agent_uid;
        }
        return "";
    }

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
        if (name != null) {
            return name;
        }
        return "";
    }

    public long statDirect() {
        if (stats != null) return stats.direct;
        return direct_count;
    }

    public long statTotal() {
        if (stats != null) return stats.total;
        return total_count;
    }

    public long statL2() {
        if (stats != null) return stats.l2;
        return l2_count;
    }

    public long statL3() {
        if (stats != null) return stats.l3;
        return l3_count;
    }

    public long statToday() {
        if (stats != null) return stats.today;
        return today_count;
    }

    public long statMonth() {
        if (stats != null) return stats.month;
        return month_count;
    }

    /** 从旧版代理数据拼装 */
    public static TeamInviteMe fromLegacyAgent(JSONObject ai, JSONObject ic) {
        // ai fills the agent-side fields and ic the invite-code side; either may be null, which
        // leaves that group at its Java defaults (null, 0).
        TeamInviteMe m = new TeamInviteMe();
        if (ai != null) {
            m.user_uid = ai.getString(StringDecoder._se_v1("").intern());
            m.name = ai.getString(StringDecoder._se_v1("").intern());
            m.grade = ai.getIntValue(StringDecoder._se_v1("").intern());
            m.superior_agent_uid = ai.getString(StringDecoder._se_v1("").intern());
            m.direct_count = ai.getLongValue(StringDecoder._se_v1("").intern());
            m.total_count = ai.getLongValue(StringDecoder._se_v1("").intern());
        }
        if (ic != null) {
            // ic's uid is used only when ai gave none, so ai's value takes priority.
            if (m.user_uid == null || m.user_uid.isEmpty()) {
                m.user_uid = ic.getString(StringDecoder._se_v1("").intern());
            }
            m.superior_uid = ic.getString(StringDecoder._se_v1("").intern());
            m.level = ic.getIntValue(StringDecoder._se_v1("").intern());
            m.invite_code = ic.getString(StringDecoder._se_v1("").intern());
            // Set to 1 whenever ic is present; code_status stays null, so isCodeEnabled reports
            // enabled for legacy data.
            m.code_status_int = 1;
        }
        return m;
    }
}
