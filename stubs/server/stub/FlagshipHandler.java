package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's message extras: reads ({@code POST flagship/read} and {@code POST message/synced}
 * record the message ids of the body as read by the caller; {@code POST flagship/read/counts} and {@code flagship/like/counts} answer
 * [{message_id, count}] for the ids of the body, counted from the reads and likes it got), the readers of a
 * message ({@code GET message/receipt/{message_id}?page_index=&page_size=}: [{uid, name, read_at}]) and pins
 * ({@code POST message/pin} pins a message of a channel or unpins it; {@code POST message/pinned} answers the
 * channel's pins as {pinned_messages: [{message_id, message_seq, is_deleted, version}], messages: []}).
 * A reader is known by the token of the request.
 */
public final class FlagshipHandler {
    /** Readers (tokens) of each message id, with when they read it (seconds). */
    public static final Map<String, Map<String, Long>> reads = new LinkedHashMap<>();
    /** Likers (tokens) of each message id: the app sends no like, so every like count it asks for is 0. */
    public static final Map<String, List<String>> likes = new LinkedHashMap<>();
    /** Pinned messages: "channelType/channelId/messageId" to the pin request. */
    public static final Map<String, JSONObject> pins = new LinkedHashMap<>();

    private FlagshipHandler() {
    }

    public static void register(StubServer s) {
        s.route("POST", "flagship/read", r -> {
            synchronized (reads) {
                for (String id : ids(r.json())) {
                    reads.computeIfAbsent(id, k -> new LinkedHashMap<>()).putIfAbsent(String.valueOf(r.token), System.currentTimeMillis() / 1000);
                }
            }
            JSONObject ok = new JSONObject();
            ok.put("status", 200);
            return StubServer.Response.ok(ok);
        });
        s.route("POST", "flagship/read/counts", r -> {
            synchronized (reads) {
                return StubServer.Response.ok(counts(r.json(), id -> reads.containsKey(id) ? reads.get(id).size() : 0));
            }
        });
        s.route("POST", "flagship/like/counts", r -> {
            synchronized (likes) {
                return StubServer.Response.ok(counts(r.json(), id -> likes.containsKey(id) ? likes.get(id).size() : 0));
            }
        });
        s.route("POST", "message/synced", r -> {
            synchronized (reads) {
                for (String id : ids(r.json())) {
                    reads.computeIfAbsent(id, k -> new LinkedHashMap<>()).putIfAbsent(String.valueOf(r.token), System.currentTimeMillis() / 1000);
                }
            }
            JSONObject ok = new JSONObject();
            ok.put("status", 200);
            return StubServer.Response.ok(ok);
        });
        s.route("GET", "message/receipt/{message_id}", r -> {
            int page = Integer.parseInt(r.query.getOrDefault("page_index", "1"));
            int size = Integer.parseInt(r.query.getOrDefault("page_size", "20"));
            JSONArray out = new JSONArray();
            synchronized (reads) {
                List<Map.Entry<String, Long>> readers = new ArrayList<>(reads.getOrDefault(r.params.get("message_id"), Map.of()).entrySet());
                for (int i = (page - 1) * size; i < Math.min(readers.size(), page * size); i++) {
                    JSONObject o = new JSONObject(true);
                    o.put("uid", readers.get(i).getKey());
                    o.put("name", readers.get(i).getKey());
                    o.put("read_at", String.valueOf(readers.get(i).getValue()));
                    out.add(o);
                }
            }
            return StubServer.Response.ok(out);
        });
        s.route("POST", "message/pin", r -> {
            JSONObject body = r.json();
            String key = body.getString("channel_type") + "/" + body.getString("channel_id") + "/" + body.getString("message_id");
            synchronized (pins) {
                if (pins.remove(key) == null) pins.put(key, body);
            }
            JSONObject ok = new JSONObject();
            ok.put("status", 200);
            return StubServer.Response.ok(ok);
        });
        s.route("POST", "message/pinned", r -> {
            JSONObject body = r.json();
            String prefix = body.getString("channel_type") + "/" + body.getString("channel_id") + "/";
            JSONArray pinned = new JSONArray();
            synchronized (pins) {
                int version = 0;
                for (Map.Entry<String, JSONObject> e : pins.entrySet()) {
                    if (!e.getKey().startsWith(prefix)) continue;
                    JSONObject o = new JSONObject(true);
                    o.put("message_id", e.getValue().getString("message_id"));
                    o.put("message_seq", e.getValue().getLongValue("message_seq"));
                    o.put("is_deleted", 0);
                    o.put("version", ++version);
                    pinned.add(o);
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("pinned_messages", pinned);
            out.put("messages", new JSONArray());
            return StubServer.Response.ok(out);
        });
    }

    /** The message ids of a body: every string in its arrays (the app's keys are hidden, so any key). */
    private static List<String> ids(JSONObject body) {
        List<String> ids = new ArrayList<>();
        for (Object value : body.values()) {
            if (value instanceof JSONArray) {
                for (Object id : (JSONArray) value) if (id != null) ids.add(id.toString());
            }
        }
        return ids;
    }

    private static JSONArray counts(JSONObject body, java.util.function.ToIntFunction<String> count) {
        JSONArray out = new JSONArray();
        for (String id : ids(body)) {
            JSONObject o = new JSONObject(true);
            o.put("message_id", id);
            o.put("count", count.applyAsInt(id));
            out.add(o);
        }
        return out;
    }
}
