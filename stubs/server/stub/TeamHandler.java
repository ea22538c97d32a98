/*
 * register starts with an empty user map and keeps the server's base URL for invite links. addUser
 * hands out codes numbered by how many users exist (the first user gets T1000, the second T1001),
 * links the new user under the inviter and grants every tier the inviter has now reached,
 * crediting each one through WalletHandler. For example, the third direct invite passes the {3,
 * 500} tier and adds 500 cents. Every route goes through answer, which holds the class lock and
 * resolves the token to a user. The tree, the counts and the member lists come from a depth-first
 * walk of the invited lists.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's team invite (team/invite/me, team/invite/reward_progress, team/invite/records,
 * team/tree, team/members): an invite code per user, registrations under a code building the tree, direct and
 * indirect counts, reward tiers granted (and credited to the inviter's wallet balance, WalletHandler's) as direct invites pass them,
 * invite records by month (settled: covered by a granted tier), members by type and keyword, pages of 20.
 * Users are registered with {@link #addUser}; a token of no registered user gets 403. Times come from
 * {@link ServerClock}.
 */
public final class TeamHandler {
    /** Reward tiers: direct invites, reward in cents. */
    static final int[][] TIERS = {{1, 100}, {3, 500}, {5, 1000}, {10, 3000}};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class User {
        String uid;
        String nickname;
        String token;
        String code;
        User inviter;
        LocalDateTime registeredAt;
        final List<User> invited = new ArrayList<>();
        int grantedTiers;
        long granted;
    }

    private static Map<String, User> users = new LinkedHashMap<>();
    private static String shareBase = "";

    private TeamHandler() {
    }

    public static void register(StubServer s) {
        synchronized (TeamHandler.class) {
            users = new LinkedHashMap<>();
            shareBase = s.baseUrl();
        }
        s.route("GET", "team/invite/me", r -> answer(r, TeamHandler::me));
        s.route("GET", "team/invite/reward_progress", r -> answer(r, TeamHandler::progress));
        s.route("GET", "team/invite/records", r -> answer(r, me -> records(me, r)));
        s.route("GET", "team/tree", r -> answer(r, TeamHandler::node));
        s.route("GET", "team/members", r -> answer(r, me -> members(me, r)));
    }

    /**
     * Registers a user (uid, nickname, the token they sign in with) under an inviter's code (null or "" for
     * none) at the server's now, and returns the new user's own invite code.
     */
    public static synchronized String addUser(String uid, String nickname, String token, String inviteCode) {
        User user = new User();
        user.uid = uid;
        user.nickname = nickname;
        user.token = token;
        user.code = "T" + (1000 + users.size());
        user.registeredAt = ServerClock.now();
        if (inviteCode != null && !inviteCode.isEmpty()) {
            for (User u : users.values()) if (u.code.equals(inviteCode)) user.inviter = u;
            if (user.inviter == null) throw new IllegalArgumentException("no such invite code " + inviteCode);
            user.inviter.invited.add(user);
            grantTiers(user.inviter);
        }
        users.put(uid, user);
        return user.code;
    }

    private static void grantTiers(User inviter) {
        while (inviter.grantedTiers < TIERS.length && inviter.invited.size() >= TIERS[inviter.grantedTiers][0]) {
            inviter.granted += TIERS[inviter.grantedTiers][1];
            WalletHandler.credit(WalletHandler.user(inviter.uid), TIERS[inviter.grantedTiers][1], "team_invite", "TI" + inviter.uid + "-" + inviter.grantedTiers, null);
            inviter.grantedTiers++;
        }
    }

    private interface Body {
        Object of(User me);
    }

    private static synchronized StubServer.Response answer(StubServer.Request r, Body body) {
        if (r.token == null || r.token.isEmpty()) return CheckinHandler.error(401, "not signed in");
        for (User u : users.values()) {
            if (r.token.equals(u.token)) return StubServer.Response.ok(body.of(u));
        }
        return CheckinHandler.error(403, "not in the team program");
    }

    /** Everyone below the user, with their depth (1 = invited by the user). */
    private static void collect(User user, int depth, Map<User, Integer> out) {
        for (User u : user.invited) {
            out.put(u, depth);
            collect(u, depth + 1, out);
        }
    }

    private static Map<User, Integer> team(User me) {
        Map<User, Integer> all = new LinkedHashMap<>();
        collect(me, 1, all);
        return all;
    }

    private static JSONObject me(User me) {
        Map<User, Integer> team = team(me);
        LocalDateTime now = ServerClock.now();
        JSONObject stats = new JSONObject(true);
        stats.put("direct", me.invited.size());
        stats.put("total", team.size());
        stats.put("l2", team.values().stream().filter(d -> d == 2).count());
        stats.put("l3", team.values().stream().filter(d -> d == 3).count());
        stats.put("today", me.invited.stream().filter(u -> u.registeredAt.toLocalDate().equals(now.toLocalDate())).count());
        stats.put("month", me.invited.stream().filter(u -> YearMonth.from(u.registeredAt).equals(YearMonth.from(now))).count());
        JSONObject o = new JSONObject(true);
        o.put("uid", me.uid);
        o.put("nickname", me.nickname);
        o.put("invite_code", me.code);
        o.put("invite_url", shareBase + "invite/" + me.code);
        o.put("code_status", "active");
        if (me.inviter != null) {
            JSONObject superior = new JSONObject(true);
            superior.put("uid", me.inviter.uid);
            superior.put("nickname", me.inviter.nickname);
            o.put("superior", superior);
        }
        o.put("stats", stats);
        return o;
    }

    private static JSONObject progress(User me) {
        JSONObject o = new JSONObject(true);
        int count = me.invited.size();
        o.put("invite_count", count);
        o.put("next_count", 0);
        o.put("next_reward_cents", 0);
        o.put("total_granted_cents", me.granted);
        JSONArray tiers = new JSONArray();
        for (int i = 0; i < TIERS.length; i++) {
            JSONObject t = new JSONObject(true);
            t.put("invite_count", TIERS[i][0]);
            t.put("reward_cents", TIERS[i][1]);
            t.put("granted", i < me.grantedTiers);
            tiers.add(t);
        }
        if (me.grantedTiers < TIERS.length) {
            o.put("next_count", TIERS[me.grantedTiers][0] - count);
            o.put("next_reward_cents", TIERS[me.grantedTiers][1]);
        }
        o.put("tiers", tiers);
        return o;
    }

    private static boolean matches(User u, String keyword) {
        return keyword == null || keyword.isEmpty() || u.uid.contains(keyword) || u.nickname.contains(keyword);
    }

    private static int intOf(String v, int dflt) {
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    /** Direct invites registered in the month ("yyyy-MM..."; empty: this month), newest first. */
    private static JSONObject records(User me, StubServer.Request r) {
        String m = r.query.get("month");
        YearMonth month = m == null || m.length() < 7 ? YearMonth.from(ServerClock.now()) : YearMonth.parse(m.substring(0, 7));
        String settled = r.query.get("settled");
        int page = intOf(r.query.get("page"), 1);
        int size = intOf(r.query.get("page_size"), 20);
        // The first invites up to the last granted tier are settled.
        int settledUpTo = me.grantedTiers == 0 ? 0 : TIERS[me.grantedTiers - 1][0];
        List<JSONObject> all = new ArrayList<>();
        long settledCount = 0;
        for (int i = me.invited.size() - 1; i >= 0; i--) {
            User u = me.invited.get(i);
            if (!YearMonth.from(u.registeredAt).equals(month) || !matches(u, r.query.get("keyword"))) continue;
            boolean isSettled = i < settledUpTo;
            if (isSettled) settledCount++;
            if (settled != null && !settled.isEmpty() && isSettled != settled.equals("1")) continue;
            JSONObject o = new JSONObject(true);
            o.put("uid", u.uid);
            o.put("nickname", u.nickname);
            o.put("invite_code", me.code);
            o.put("registered_at", TIME.format(u.registeredAt));
            o.put("realname_verified", 0);
            o.put("status", isSettled ? "settled" : "unsettled");
            all.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("items", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)))));
        o.put("total_count", all.size());
        o.put("settled_count", settledCount);
        return o;
    }

    private static JSONObject node(User u) {
        JSONObject o = new JSONObject(true);
        o.put("uid", u.uid);
        o.put("nickname", u.nickname);
        o.put("direct_count", u.invited.size());
        o.put("team_count", team(u).size());
        JSONArray children = new JSONArray();
        for (User c : u.invited) children.add(node(c));
        o.put("children", children);
        return o;
    }

    /** Members of a type ("" or all, direct, l2, l3, today, month) matching the keyword, a page of them. */
    private static JSONObject members(User me, StubServer.Request r) {
        String type = r.query.getOrDefault("type", "");
        LocalDateTime now = ServerClock.now();
        int page = intOf(r.query.get("page"), 1);
        int size = intOf(r.query.get("page_size"), 20);
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<User, Integer> e : team(me).entrySet()) {
            User u = e.getKey();
            int depth = e.getValue();
            boolean ofType;
            switch (type) {
                case "direct": ofType = depth == 1; break;
                case "l2": ofType = depth == 2; break;
                case "l3": ofType = depth == 3; break;
                case "today": ofType = u.registeredAt.toLocalDate().equals(now.toLocalDate()); break;
                case "month": ofType = YearMonth.from(u.registeredAt).equals(YearMonth.from(now)); break;
                default: ofType = true;
            }
            if (!ofType || !matches(u, r.query.get("keyword"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("uid", u.uid);
            o.put("nickname", u.nickname);
            o.put("invite_code", u.code);
            o.put("registered_at", TIME.format(u.registeredAt));
            o.put("level", depth);
            o.put("status", "active");
            o.put("direct_count", u.invited.size());
            o.put("team_count", team(u).size());
            o.put("invited_at", TIME.format(u.registeredAt));
            all.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("items", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)))));
        o.put("total", all.size());
        return o;
    }
}
