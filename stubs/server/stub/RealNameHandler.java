package stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

/**
 * Stand-in for the backend's real-name verification, one record per user: {@code GET user/realname}
 * {status, name, idNumber, submitTime, rejectReason} (status unverified, pending, approved or rejected) and
 * {@code POST user/realname} {name, id_number, front_url, back_url}, taken while none is pending or approved and
 * only with both photos. {@link #review} approves or rejects what is pending, as the back office would.
 */
public final class RealNameHandler {

    private static final Map<String, JSONObject> records = new HashMap<>();
    /** ID photos as posted: URL to the multipart body. */
    private static final Map<String, String> photos = new HashMap<>();
    private static final Set<String> uploaders = new HashSet<>();

    private RealNameHandler() {
    }

    private static JSONObject record(String token) {
        return records.computeIfAbsent(token, k -> {
            JSONObject o = new JSONObject(true);
            o.put("status", "unverified");
            return o;
        });
    }

    /** Reviews the user's pending submission: approved, or rejected with the reason; false when none is pending. */
    public static synchronized boolean review(String token, boolean approve, String reason) {
        JSONObject r = record(token);
        if (!"pending".equals(r.getString("status"))) return false;
        r.put("status", approve ? "approved" : "rejected");
        r.put("rejectReason", approve ? null : reason);
        return true;
    }

    public static synchronized JSONObject of(String token) {
        return (JSONObject) record(token).clone();
    }

    public static void register(StubServer s) {
        s.route("GET", "user/realname", r -> {
            synchronized (RealNameHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                acceptPhotos(s, r.token);
                return StubServer.Response.ok(record(r.token));
            }
        });
        s.route("POST", "user/realname", r -> {
            synchronized (RealNameHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                JSONObject rec = record(r.token);
                String status = rec.getString("status");
                if ("pending".equals(status) || "approved".equals(status)) {
                    return StubServer.Response.error(400, "already " + status);
                }
                JSONObject body = r.json();
                for (String key : new String[]{"name", "id_number", "front_url", "back_url"}) {
                    if (body.getString(key) == null || body.getString(key).isEmpty()) return StubServer.Response.error(400, key + " required");
                }
                rec.put("status", "pending");
                rec.put("name", body.getString("name"));
                rec.put("idNumber", body.getString("id_number"));
                rec.put("front_url", body.getString("front_url"));
                rec.put("back_url", body.getString("back_url"));
                rec.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                rec.put("rejectReason", null);
                JSONObject o = new JSONObject();
                o.put("status", "pending");
                return StubServer.Response.ok(o);
            }
        });
    }

    /** The app posts the ID photos to the base URL + uid + a time (the parts between are hidden): each is kept under its URL. */
    private static synchronized void acceptPhotos(StubServer s, String token) {
        String uid = token.startsWith("token-") ? token.substring("token-".length()) : token;
        if (!uploaders.add(s.baseUrl() + uid)) return;
        s.route("POST", uid + "{name}", u -> {
            if (!token.equals(u.token)) return StubServer.Response.error(403, "not your folder");
            if (u.body == null || !u.body.contains("name=\"file\"")) return StubServer.Response.error(400, "no file part");
            String url = s.baseUrl() + "realname/files/" + uid + "/" + u.params.get("name");
            synchronized (RealNameHandler.class) {
                photos.put(url, u.body);
            }
            JSONObject o = new JSONObject();
            o.put("path", url);
            return StubServer.Response.ok(o);
        });
    }

    public static synchronized int photoCount() {
        return photos.size();
    }
}
