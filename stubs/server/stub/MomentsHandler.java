// Stand-in for the backend's moments area (app/moments/api/MomentApi): moments per user with text and media,
// likes, comments and replies, notifications, profile covers and search history, all in memory.
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The routes of MomentApi. The caller is the user whose token comes with the request (the stand-in's users sign
 * in with the token "token-" + uid). The feed is newest first and paged (page_index from 1, page_size); a user
 * sees public moments, their own, those that allow them (visibility 3) and those not hidden from them (4).
 * A like counts once per user and can be undone; likes and comments on someone's moment by another user give
 * the owner a notification, marked read by id (or all at once). A search with q keeps q in the caller's history.
 * The app uploads a user's pictures to the base URL + uid + file name (the parts between are hidden, so empty):
 * once a user has called, a multipart "file" posted there is kept and answered with the URL it is kept under.
 *
 * The app writes its request bodies and reads some answers under keys that are hidden in its code, so each is
 * the empty string; this server reads and answers under those same keys (the constants below) and takes from
 * a key the value of the type the field needs: where several fields share a key, the body keeps only the last.
 */
public final class MomentsHandler {
    static final String KEY_CONTENT = "";
    static final String KEY_MEDIA = "";
    static final String KEY_MEDIA_KIND = "";
    static final String KEY_MEDIA_PATH = "";
    static final String KEY_MEDIA_THUMB = "";
    static final String KEY_MEDIA_DURATION = "";
    static final String KEY_PATHS = "";
    static final String KEY_VISIBILITY = "";
    static final String KEY_VISIBILITY_USERS = "";
    static final String KEY_REPLY_TO_COMMENT = "";
    static final String KEY_COVER = "";
    static final String KEY_READ_ALL = "";
    static final String KEY_NOTIFICATION_IDS = "";
    static final String KEY_UNREAD_COUNT = "";

    private final List<JSONObject> moments = new ArrayList<>();
    private final Map<String, List<String>> likes = new HashMap<>();
    private final Map<String, String> covers = new HashMap<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<String, LinkedHashSet<String>> history = new HashMap<>();
    /** Uploaded files: URL to the text of the file part as it arrived. */
    private static final Map<String, String> files = new LinkedHashMap<>();
    private final Set<String> uploaders = new LinkedHashSet<>();
    private final StubServer server;
    private long nextId = 1;

    private MomentsHandler(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        MomentsHandler h = new MomentsHandler(s);
        s.route("GET", "moments/search-history", r -> h.call(r, uid -> h.searchHistory(uid)));
        s.route("DELETE", "moments/search-history", r -> h.call(r, uid -> h.clearHistory(uid)));
        s.route("GET", "moments/notifications/unread-count", r -> h.call(r, uid -> h.unreadCount(uid)));
        s.route("PUT", "moments/notifications/read", r -> h.call(r, uid -> h.markRead(uid, r.json())));
        s.route("GET", "moments/notifications", r -> h.call(r, uid -> h.notifications(uid, r.query)));
        s.route("GET", "moments/cover/{uid}", r -> h.call(r, uid -> h.cover(r.params.get("uid"))));
        s.route("PUT", "moments/cover", r -> h.call(r, uid -> h.setCover(uid, r.json())));
        s.route("GET", "moments", r -> h.call(r, uid -> h.list(uid, r.query)));
        s.route("POST", "moments", r -> h.call(r, uid -> h.publish(uid, r.json())));
        s.route("GET", "moments/{moment_id}", r -> h.call(r, uid -> h.get(uid, r.params.get("moment_id"))));
        s.route("PUT", "moments/{moment_id}", r -> h.call(r, uid -> h.update(uid, r.params.get("moment_id"), r.json())));
        s.route("DELETE", "moments/{moment_id}", r -> h.call(r, uid -> h.delete(uid, r.params.get("moment_id"))));
        s.route("POST", "moments/{moment_id}/like", r -> h.call(r, uid -> h.like(uid, r.params.get("moment_id"), true)));
        s.route("DELETE", "moments/{moment_id}/like", r -> h.call(r, uid -> h.like(uid, r.params.get("moment_id"), false)));
        s.route("GET", "moments/{moment_id}/likes", r -> h.call(r, uid -> h.likers(uid, r.params.get("moment_id"))));
        s.route("POST", "moments/{moment_id}/comments", r -> h.call(r, uid -> h.comment(uid, r.params.get("moment_id"), r.json())));
        s.route("DELETE", "moments/{moment_id}/comments/{comment_id}",
                r -> h.call(r, uid -> h.deleteComment(uid, r.params.get("moment_id"), r.params.get("comment_id"))));
    }

    /** The files a user uploaded to the server at baseUrl, in the order they came. */
    public static List<String> filesOf(String baseUrl, String uid) {
        List<String> out = new ArrayList<>();
        synchronized (files) {
            files.forEach((url, text) -> {
                if (url.startsWith(baseUrl + "moments/files/" + uid + "/")) out.add(text);
            });
        }
        return out;
    }

    private interface Action {
        StubServer.Response run(String uid);
    }

    /** Runs the action for the signed-in caller, one request at a time. */
    private synchronized StubServer.Response call(StubServer.Request r, Action action) {
        if (r.token == null || r.token.isEmpty()) return StubServer.Response.error(401, "not signed in");
        String uid = r.token.startsWith("token-") ? r.token.substring("token-".length()) : r.token;
        if (uploaders.add(uid)) server.route("POST", uid + "{name}", u -> call(u, caller -> upload(caller, uid, u)));
        return action.run(uid);
    }

    /** A multipart upload to base + uid + name: the file part is kept under a URL of the uploader's files. */
    private StubServer.Response upload(String caller, String uid, StubServer.Request r) {
        if (!caller.equals(uid)) return StubServer.Response.error(403, "not your folder");
        String body = r.body;
        int header = body.indexOf("name=\"file\"");
        int start = header < 0 ? -1 : body.indexOf("\r\n\r\n", header);
        if (start < 0 || !body.startsWith("--")) return StubServer.Response.error(400, "no file part");
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int end = body.indexOf("\r\n" + boundary, start + 4);
        if (end < 0) return StubServer.Response.error(400, "no file part");
        String url = server.baseUrl() + "moments/files/" + uid + "/" + r.path.substring(r.path.indexOf(uid) + uid.length());
        synchronized (files) {
            files.put(url, body.substring(start + 4, end));
        }
        JSONObject out = new JSONObject();
        out.put("path", url);
        return StubServer.Response.ok(out);
    }

    private StubServer.Response publish(String uid, JSONObject body) {
        JSONObject m = new JSONObject(true);
        m.put("moment_id", "m" + nextId++);
        m.put("uid", uid);
        m.put("created_at", now());
        m.put("comments", new JSONArray());
        fill(m, body);
        moments.add(m);
        return StubServer.Response.ok(view(uid, m));
    }

    private StubServer.Response update(String uid, String momentId, JSONObject body) {
        JSONObject m = find(momentId);
        if (m == null) return StubServer.Response.error(404, "no such moment");
        if (!m.getString("uid").equals(uid)) return StubServer.Response.error(403, "not your moment");
        fill(m, body);
        return StubServer.Response.ok(view(uid, m));
    }

    /** Content, media (with the list of their paths, kept as the moment's images) and visibility as the body gives them. */
    private static void fill(JSONObject m, JSONObject body) {
        m.put("content", str(body, KEY_CONTENT));
        JSONArray media = new JSONArray();
        for (Object o : arr(body, KEY_MEDIA)) {
            if (!(o instanceof JSONObject) || str((JSONObject) o, KEY_MEDIA_PATH).isEmpty()) continue;
            JSONObject item = (JSONObject) o;
            JSONObject out = new JSONObject(true);
            out.put("kind", str(item, KEY_MEDIA_KIND));
            out.put("path", str(item, KEY_MEDIA_PATH));
            out.put("thumb_path", str(item, KEY_MEDIA_THUMB));
            out.put("duration", num(item, KEY_MEDIA_DURATION, 0));
            media.add(out);
        }
        m.put("media", media);
        m.put("media_kind", media.isEmpty() ? null : media.getJSONObject(0).getString("kind"));
        JSONArray images = new JSONArray();
        for (Object o : arr(body, KEY_PATHS)) if (o instanceof String) images.add(o);
        m.put("images", images);
        m.put("visibility", num(body, KEY_VISIBILITY, 1));
        JSONArray users = new JSONArray();
        for (Object o : arr(body, KEY_VISIBILITY_USERS)) if (o instanceof String) users.add(o);
        m.put("visibility_users", users);
    }

    private StubServer.Response list(String uid, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page_index", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "20")));
        String author = query.get("author_uid");
        String q = query.get("q");
        if (q != null && !q.isEmpty()) {
            LinkedHashSet<String> mine = history.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            mine.remove(q);
            mine.add(q);
        }
        List<JSONObject> seen = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            JSONObject m = moments.get(i);
            if (!visible(uid, m)) continue;
            if (author != null && !author.isEmpty() && !author.equals(m.getString("uid"))) continue;
            if (q != null && !q.isEmpty() && !m.getString("content").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            seen.add(m);
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(seen.size(), page * size); i++) out.add(view(uid, seen.get(i)));
        return StubServer.Response.ok(out);
    }

    private StubServer.Response get(String uid, String momentId) {
        JSONObject m = find(momentId);
        if (m == null || !visible(uid, m)) return StubServer.Response.error(404, "no such moment");
        return StubServer.Response.ok(view(uid, m));
    }

    private StubServer.Response delete(String uid, String momentId) {
        JSONObject m = find(momentId);
        if (m == null) return StubServer.Response.error(404, "no such moment");
        if (!m.getString("uid").equals(uid)) return StubServer.Response.error(403, "not your moment");
        moments.remove(m);
        likes.remove(momentId);
        notifications.removeIf(n -> momentId.equals(n.getString("moment_id")));
        return ok();
    }

    private StubServer.Response like(String uid, String momentId, boolean like) {
        JSONObject m = find(momentId);
        if (m == null || !visible(uid, m)) return StubServer.Response.error(404, "no such moment");
        List<String> likers = likes.computeIfAbsent(momentId, k -> new ArrayList<>());
        if (like == likers.contains(uid)) return StubServer.Response.error(400, like ? "already liked" : "not liked");
        if (like) {
            likers.add(uid);
            notify(m, uid, "like");
        } else {
            likers.remove(uid);
        }
        return ok();
    }

    private StubServer.Response likers(String uid, String momentId) {
        JSONObject m = find(momentId);
        if (m == null || !visible(uid, m)) return StubServer.Response.error(404, "no such moment");
        JSONArray out = new JSONArray();
        for (String liker : likes.getOrDefault(momentId, List.of())) {
            JSONObject u = new JSONObject(true);
            u.put("uid", liker);
            out.add(u);
        }
        return StubServer.Response.ok(out);
    }

    private StubServer.Response comment(String uid, String momentId, JSONObject body) {
        JSONObject m = find(momentId);
        if (m == null || !visible(uid, m)) return StubServer.Response.error(404, "no such moment");
        JSONArray comments = m.getJSONArray("comments");
        JSONObject c = new JSONObject(true);
        c.put("comment_id", "c" + nextId++);
        c.put("uid", uid);
        c.put("content", str(body, KEY_CONTENT));
        String replyTo = str(body, KEY_REPLY_TO_COMMENT);
        for (int i = 0; i < comments.size(); i++) {
            if (comments.getJSONObject(i).getString("comment_id").equals(replyTo)) {
                c.put("reply_to_uid", comments.getJSONObject(i).getString("uid"));
                c.put("reply_to_name", comments.getJSONObject(i).getString("uid"));
            }
        }
        comments.add(c);
        notify(m, uid, "comment");
        return StubServer.Response.ok(c);
    }

    private StubServer.Response deleteComment(String uid, String momentId, String commentId) {
        JSONObject m = find(momentId);
        if (m == null) return StubServer.Response.error(404, "no such moment");
        JSONArray comments = m.getJSONArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (!c.getString("comment_id").equals(commentId)) continue;
            if (!uid.equals(c.getString("uid")) && !uid.equals(m.getString("uid"))) {
                return StubServer.Response.error(403, "not your comment");
            }
            comments.remove(i);
            return ok();
        }
        return StubServer.Response.error(404, "no such comment");
    }

    private StubServer.Response cover(String uid) {
        JSONObject out = new JSONObject();
        out.put(KEY_COVER, covers.getOrDefault(uid, ""));
        return StubServer.Response.ok(out);
    }

    private StubServer.Response setCover(String uid, JSONObject body) {
        String cover = str(body, KEY_COVER);
        if (cover.isEmpty()) return StubServer.Response.error(400, "no cover");
        covers.put(uid, cover);
        return cover(uid);
    }

    private StubServer.Response notifications(String uid, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page_index", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "20")));
        List<JSONObject> mine = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (uid.equals(notifications.get(i).getString("owner"))) mine.add(notifications.get(i));
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JSONObject n = (JSONObject) mine.get(i).clone();
            n.remove("owner");
            out.add(n);
        }
        return StubServer.Response.ok(out);
    }

    private StubServer.Response unreadCount(String uid) {
        int unread = 0;
        for (JSONObject n : notifications) {
            if (uid.equals(n.getString("owner")) && n.getIntValue("is_read") == 0) unread++;
        }
        JSONObject out = new JSONObject();
        out.put(KEY_UNREAD_COUNT, unread);
        return StubServer.Response.ok(out);
    }

    private StubServer.Response markRead(String uid, JSONObject body) {
        boolean all = Boolean.TRUE.equals(body.get(KEY_READ_ALL));
        Set<String> ids = new LinkedHashSet<>();
        for (Object o : arr(body, KEY_NOTIFICATION_IDS)) ids.add(String.valueOf(o));
        for (JSONObject n : notifications) {
            if (uid.equals(n.getString("owner")) && (all || ids.contains(n.getString("notif_id")))) n.put("is_read", 1);
        }
        return ok();
    }

    private StubServer.Response searchHistory(String uid) {
        List<String> out = new ArrayList<>(history.getOrDefault(uid, new LinkedHashSet<>()));
        java.util.Collections.reverse(out);
        return StubServer.Response.ok(out);
    }

    private StubServer.Response clearHistory(String uid) {
        history.remove(uid);
        return ok();
    }

    /** A like or comment by someone else on a moment tells its owner. */
    private void notify(JSONObject m, String actor, String kind) {
        if (actor.equals(m.getString("uid"))) return;
        JSONObject n = new JSONObject(true);
        n.put("notif_id", "n" + nextId++);
        n.put("owner", m.getString("uid"));
        n.put("moment_id", m.getString("moment_id"));
        n.put("actor_uid", actor);
        n.put("kind", kind);
        n.put("is_read", 0);
        n.put("created_at", now());
        notifications.add(n);
    }

    private JSONObject find(String momentId) {
        for (JSONObject m : moments) if (m.getString("moment_id").equals(momentId)) return m;
        return null;
    }

    private static boolean visible(String uid, JSONObject m) {
        if (uid.equals(m.getString("uid"))) return true;
        List<String> users = m.getJSONArray("visibility_users").toJavaList(String.class);
        switch (m.getIntValue("visibility")) {
            case 2:
                return false;
            case 3:
                return users.contains(uid);
            case 4:
                return !users.contains(uid);
            default:
                return true;
        }
    }

    /** The moment as the caller sees it: whether they liked it, the counts. */
    private JSONObject view(String uid, JSONObject m) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(m));
        List<String> likers = likes.getOrDefault(m.getString("moment_id"), List.of());
        v.put("liked", likers.contains(uid) ? 1 : 0);
        v.put("like_count", likers.size());
        v.put("comment_count", m.getJSONArray("comments").size());
        return v;
    }

    private static String str(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof String ? (String) v : "";
    }

    private static JSONArray arr(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
    }

    private static int num(JSONObject o, String key, int fallback) {
        Object v = o.get(key);
        return v instanceof Number ? ((Number) v).intValue() : fallback;
    }

    private static StubServer.Response ok() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        o.put("msg", "ok");
        return StubServer.Response.ok(o);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
