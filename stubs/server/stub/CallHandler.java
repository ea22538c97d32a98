package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the backend's call service (rtc/...): 1:1 call sessions (dialing, in_call, ended) and group calls,
 * the signals each change sends to the other side (queued per user: ImHandler delivers them over the user's IM
 * connection; takeSignals hands them over), and the room tokens {url, token}. The token is an unsigned JWT-shaped
 * text naming the room and the identity (the uid) with join/publish/subscribe grants; no media server stands
 * behind the url.
 * The app's bodies carry one value each (every key is ""): an invite names only the call type, so the peer is
 * learnt when it answers; a group create or invite only the type (so the app's invites name no one), a group token
 * the group id, a group reject the uid.
 */
public final class CallHandler {

    static final class Call {
        final String caller;
        String peer;
        final int type;
        String state = "dialing";

        Call(String caller, int type) {
            this.caller = caller;
            this.type = type;
        }
    }

    static final class GroupCall {
        final String creator;
        String groupId;
        final int type;
        int invites;
        final Set<String> joined = new LinkedHashSet<>();
        boolean ended;

        GroupCall(String creator, int type) {
            this.creator = creator;
            this.type = type;
        }
    }

    private static final Map<String, Call> calls = new LinkedHashMap<>();
    private static final List<GroupCall> groups = new ArrayList<>();
    private static final Map<String, List<JSONObject>> signals = new LinkedHashMap<>();
    private static String roomUrl = "";

    private CallHandler() {
    }

    public static void register(StubServer s) {
        roomUrl = s.baseUrl().replaceFirst("^http", "ws") + "rtc";
        s.route("POST", "rtc/invite", r -> invite(uid(r), r.json().getIntValue("")));
        s.route("POST", "rtc/accept", r -> accept(uid(r), value(r)));
        s.route("POST", "rtc/reject", r -> end(uid(r), value(r), "reject"));
        s.route("POST", "rtc/cancel", r -> end(uid(r), value(r), "cancel"));
        s.route("POST", "rtc/hangup", r -> end(uid(r), value(r), "hangup"));
        s.route("POST", "rtc/token", r -> token(uid(r), value(r)));
        s.route("POST", "rtc/group/create", r -> groupCreate(uid(r), r.json().getIntValue("")));
        s.route("POST", "rtc/group/invite", r -> groupInvite(uid(r), names(r)));
        s.route("POST", "rtc/group/token", r -> groupToken(uid(r), value(r)));
        s.route("POST", "rtc/group/reject", r -> groupLeave(uid(r)));
        s.route("POST", "rtc/group/cancel", r -> groupCancel(uid(r)));
    }

    public static synchronized void reset() {
        calls.clear();
        groups.clear();
        signals.clear();
    }

    /** The signals waiting for a user, in order; they are handed over once. */
    public static synchronized List<JSONObject> takeSignals(String uid) {
        List<JSONObject> list = signals.remove(uid);
        return list == null ? new ArrayList<>() : list;
    }

    public static synchronized String state(String callerUid) {
        Call c = calls.get(callerUid);
        return c == null ? null : c.state;
    }

    public static synchronized Set<String> joined(String groupId) {
        GroupCall g = group(groupId);
        return g == null ? new LinkedHashSet<>() : new LinkedHashSet<>(g.joined);
    }

    public static synchronized int invites(String groupId) {
        GroupCall g = group(groupId);
        return g == null ? 0 : g.invites;
    }

    // ---- 1:1 ----

    public static synchronized StubServer.Response invite(String caller, int type) {
        if (busy(caller, null)) return StubServer.Response.error(409, "busy");
        Call c = new Call(caller, type);
        calls.put(caller, c);
        return ok("state", c.state);
    }

    /** The peer answers: the call is on, and the caller hears "accept". */
    public static synchronized StubServer.Response accept(String peer, String caller) {
        Call c = calls.get(caller);
        if (c == null || !"dialing".equals(c.state) || (c.peer != null && !c.peer.equals(peer)))
            return StubServer.Response.error(404, "no call to answer");
        if (busy(peer, c)) return StubServer.Response.error(409, "busy");
        c.peer = peer;
        c.state = "in_call";
        signal(caller, "accept", peer, c.type);
        return ok("state", c.state);
    }

    /** Ends the call between the two (reject, cancel or hangup); the other side hears why. */
    public static synchronized StubServer.Response end(String uid, String other, String why) {
        Call c = between(uid, other);
        if (c == null) return StubServer.Response.error(404, "no such call");
        c.state = "ended";
        signal(other, why, uid, c.type);
        return ok("state", c.state);
    }

    /** A call placed by another user (the peer's side of a call to the app's user). */
    public static synchronized StubServer.Response call(String caller, String peer, int type) {
        if (busy(peer, null)) return StubServer.Response.error(409, "busy");
        StubServer.Response r = invite(caller, type);
        if (r.status != 200) return r;
        calls.get(caller).peer = peer;
        signal(peer, "invite", caller, type);
        return r;
    }

    public static synchronized StubServer.Response token(String uid, String other) {
        Call c = between(uid, other);
        if (c == null || !"in_call".equals(c.state)) return StubServer.Response.error(403, "not in a call with " + other);
        return room("call-" + c.caller + "-" + c.peer, uid);
    }

    private static Call between(String uid, String other) {
        Call c = calls.get(uid);
        if (c != null && !"ended".equals(c.state) && (c.peer == null || c.peer.equals(other))) {
            if (c.peer == null) c.peer = other;
            return c;
        }
        c = calls.get(other);
        if (c != null && !"ended".equals(c.state) && (c.peer == null || c.peer.equals(uid))) {
            if (c.peer == null) c.peer = uid;
            return c;
        }
        return null;
    }

    /** Whether uid is in a call other than the one being answered. */
    private static boolean busy(String uid, Call answered) {
        for (Call c : calls.values()) {
            if (c != answered && !"ended".equals(c.state) && (uid.equals(c.caller) || uid.equals(c.peer))) return true;
        }
        for (GroupCall g : groups) {
            if (!g.ended && g.joined.contains(uid)) return true;
        }
        return false;
    }

    // ---- group ----

    public static synchronized StubServer.Response groupCreate(String creator, int type) {
        if (busy(creator, null)) return StubServer.Response.error(409, "busy");
        GroupCall g = new GroupCall(creator, type);
        groups.add(g);
        return ok("state", "created");
    }

    /** Invites more users into uid's group call; each one named hears "group_invite". */
    public static synchronized StubServer.Response groupInvite(String uid, List<String> invitees) {
        GroupCall g = open(uid);
        if (g == null) return StubServer.Response.error(404, "no group call");
        g.invites++;
        for (String to : invitees) groupSignal(to, "group_invite", g, uid);
        return ok("invites", g.invites);
    }

    /** Joins the group's call (its creator names the group with the first token); the others hear "group_join". */
    public static synchronized StubServer.Response groupToken(String uid, String groupId) {
        GroupCall g = group(groupId);
        if (g == null) {
            g = open(uid);
            if (g == null || g.groupId != null) return StubServer.Response.error(404, "no call in " + groupId);
            g.groupId = groupId;
        }
        if (g.joined.add(uid)) {
            for (String other : g.joined) if (!other.equals(uid)) groupSignal(other, "group_join", g, uid);
        }
        return room("group-" + groupId, uid);
    }

    /** Leaves (or declines) the user's group call; the others hear "group_leave", the last one out ends it. */
    public static synchronized StubServer.Response groupLeave(String uid) {
        for (GroupCall g : groups) {
            if (!g.ended && g.joined.remove(uid)) {
                for (String other : g.joined) groupSignal(other, "group_leave", g, uid);
                if (g.joined.isEmpty()) g.ended = true;
                return ok("left", g.groupId);
            }
        }
        return ok("left", "");
    }

    private static synchronized StubServer.Response groupCancel(String uid) {
        GroupCall g = open(uid);
        if (g == null) return StubServer.Response.error(404, "no group call");
        g.ended = true;
        for (String other : g.joined) if (!other.equals(uid)) groupSignal(other, "group_end", g, uid);
        return ok("state", "ended");
    }

    private static GroupCall open(String creator) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            GroupCall g = groups.get(i);
            if (!g.ended && g.creator.equals(creator)) return g;
        }
        return null;
    }

    private static GroupCall group(String groupId) {
        for (GroupCall g : groups) if (!g.ended && groupId.equals(g.groupId)) return g;
        return null;
    }

    // ---- shared ----

    private static void signal(String to, String type, String from, int callType) {
        JSONObject s = new JSONObject();
        s.put("type", type);
        s.put("from_uid", from);
        s.put("call_type", callType);
        signals.computeIfAbsent(to, k -> new ArrayList<>()).add(s);
    }

    private static void groupSignal(String to, String type, GroupCall g, String from) {
        signal(to, type, from, g.type);
        List<JSONObject> list = signals.get(to);
        list.get(list.size() - 1).put("group_id", g.groupId);
    }

    private static StubServer.Response room(String room, String identity) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JSONObject grants = new JSONObject();
        grants.put("room", room);
        grants.put("roomJoin", true);
        grants.put("canPublish", true);
        grants.put("canSubscribe", true);
        JSONObject claims = new JSONObject();
        claims.put("sub", identity);
        claims.put("video", grants);
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toJSONString().getBytes(StandardCharsets.UTF_8)) + ".";
        JSONObject o = new JSONObject();
        o.put("url", roomUrl);
        o.put("token", token);
        return StubServer.Response.ok(o);
    }

    private static String uid(StubServer.Request r) {
        String token = r.token == null ? "" : r.token;
        return token.startsWith("token-") ? token.substring(6) : token;
    }

    /** The uids a request names (a list under ""). */
    private static List<String> names(StubServer.Request r) {
        Object v = r.json().get("");
        return v instanceof JSONArray ? ((JSONArray) v).toJavaList(String.class) : new ArrayList<>();
    }

    private static String value(StubServer.Request r) {
        String v = r.json().getString("");
        return v == null ? "" : v;
    }

    private static StubServer.Response ok(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return StubServer.Response.ok(o);
    }
}
