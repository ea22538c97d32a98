package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

/**
 * Stands in for the backend's live rooms (live/rooms...): rooms with their viewers, likes and chat, and a heartbeat
 * that bills each viewer's watched time, a minute at a time, against the viewer's wallet balance (WalletHandler).
 * The app reads every field of a room, message or notice under the key "": a room carries "" = "" (so it parses as
 * empty), a message carries its id there, a like answer the like count, and a heartbeat puts the low-balance notice
 * there (its "" = the balance in cents) when the balance cannot pay the next minute.
 */
public final class LiveHandler {

    static final class Viewer {
        long since;
        long usedSeconds;
        long paidSeconds;
    }

    static final class Room {
        final long id;
        final String ownerUid;
        final String name;
        final long price;
        final String playUrl;
        int likes;
        final Map<String, Viewer> viewers = new LinkedHashMap<>();
        final List<JSONObject> messages = new ArrayList<>();

        Room(long id, String ownerUid, String name, long price, String playUrl) {
            this.id = id;
            this.ownerUid = ownerUid;
            this.name = name;
            this.price = price;
            this.playUrl = playUrl;
        }
    }

    private static final Map<Long, Room> rooms = new LinkedHashMap<>();
    private static long nextRoom = 1;
    private static long nextMessage = 1;
    /** The server's clock in milliseconds (tests move it to bill watched time). */
    public static LongSupplier clock = System::currentTimeMillis;

    private LiveHandler() {
    }

    public static void register(StubServer s) {
        s.route("GET", "live/rooms", r -> list());
        s.route("GET", "live/rooms/{id}", r -> room(r, false));
        s.route("POST", "live/rooms/{id}/join", r -> room(r, true));
        s.route("POST", "live/rooms/{id}/leave", LiveHandler::leave);
        s.route("POST", "live/rooms/{id}/like", LiveHandler::like);
        s.route("POST", "live/rooms/{id}/heartbeat", LiveHandler::heartbeat);
        s.route("POST", "live/rooms/{id}/messages", LiveHandler::post);
        s.route("GET", "live/rooms/{id}/messages", LiveHandler::messages);
    }

    public static synchronized void reset() {
        rooms.clear();
    }

    /** Opens a room; price is what a minute of watching costs, in cents (0: free). */
    public static synchronized long createRoom(String ownerUid, String name, long price, String playUrl) {
        Room room = new Room(nextRoom++, ownerUid, name, price, playUrl);
        rooms.put(room.id, room);
        return room.id;
    }

    public static synchronized int viewers(long roomId) {
        return rooms.get(roomId).viewers.size();
    }

    public static synchronized int likes(long roomId) {
        return rooms.get(roomId).likes;
    }

    public static synchronized List<JSONObject> chat(long roomId) {
        return new ArrayList<>(rooms.get(roomId).messages);
    }

    private static String uid(StubServer.Request r) {
        String token = r.token == null ? "" : r.token;
        return token.startsWith("token-") ? token.substring(6) : token;
    }

    private static Room find(StubServer.Request r) {
        return rooms.get(Long.parseLong(r.params.get("id")));
    }

    private static JSONObject json(Room room) {
        JSONObject o = new JSONObject();
        o.put("", "");
        o.put("room_id", room.id);
        o.put("name", room.name);
        o.put("owner_id", room.ownerUid);
        o.put("play_url", room.playUrl);
        o.put("price", room.price);
        o.put("viewer_count", room.viewers.size());
        o.put("like_count", room.likes);
        o.put("status", 1);
        return o;
    }

    private static synchronized StubServer.Response list() {
        JSONArray array = new JSONArray();
        for (Room room : rooms.values()) array.add(json(room));
        JSONObject o = new JSONObject();
        o.put("", array);
        return StubServer.Response.ok(o);
    }

    private static synchronized StubServer.Response room(StubServer.Request r, boolean join) {
        Room room = find(r);
        if (room == null) return StubServer.Response.error(404, "no such room");
        if (join && !room.viewers.containsKey(uid(r))) {
            Viewer v = new Viewer();
            v.since = clock.getAsLong();
            room.viewers.put(uid(r), v);
        }
        return StubServer.Response.ok(json(room));
    }

    private static synchronized StubServer.Response leave(StubServer.Request r) {
        Room room = find(r);
        if (room == null) return StubServer.Response.error(404, "no such room");
        room.viewers.remove(uid(r));
        return StubServer.Response.ok(json(room));
    }

    private static synchronized StubServer.Response like(StubServer.Request r) {
        Room room = find(r);
        if (room == null) return StubServer.Response.error(404, "no such room");
        room.likes++;
        JSONObject o = new JSONObject();
        o.put("", room.likes);
        return StubServer.Response.ok(o);
    }

    /** Bills the time watched since the last heartbeat: each started minute is paid from the wallet while it can. */
    private static StubServer.Response heartbeat(StubServer.Request r) {
        synchronized (WalletHandler.class) {
            synchronized (LiveHandler.class) {
                Room room = find(r);
                Viewer v = room == null ? null : room.viewers.get(uid(r));
                if (v == null) return StubServer.Response.error(400, "not in the room");
                long now = clock.getAsLong();
                v.usedSeconds += (now - v.since) / 1000;
                v.since = now;
                WalletHandler.User user = WalletHandler.user(uid(r));
                while (room.price > 0 && v.paidSeconds < v.usedSeconds && user.balance >= room.price) {
                    user.balance -= room.price;
                    v.paidSeconds += 60;
                }
                JSONObject billing = new JSONObject();
                billing.put("enabled", room.price > 0);
                billing.put("used_seconds", v.usedSeconds);
                billing.put("paid_seconds", v.paidSeconds);
                billing.put("price", room.price);
                JSONObject o = new JSONObject();
                o.put("billing", billing);
                if (room.price > 0 && user.balance < room.price) {
                    JSONObject notice = new JSONObject();
                    notice.put("", user.balance);
                    notice.put("amount", user.balance);
                    o.put("", notice);
                }
                return StubServer.Response.ok(o);
            }
        }
    }

    private static synchronized StubServer.Response post(StubServer.Request r) {
        Room room = find(r);
        if (room == null) return StubServer.Response.error(404, "no such room");
        String content = r.json().getString("");
        if (content == null || content.isEmpty()) return StubServer.Response.error(400, "empty message");
        JSONObject m = new JSONObject();
        m.put("id", nextMessage++);
        m.put("uid", uid(r));
        m.put("content", content);
        m.put("created_at", clock.getAsLong());
        room.messages.add(m);
        return StubServer.Response.ok(m);
    }

    private static synchronized StubServer.Response messages(StubServer.Request r) {
        Room room = find(r);
        if (room == null) return StubServer.Response.error(404, "no such room");
        String q = r.query.get("since_id");
        long since = q == null || q.isEmpty() ? 0 : Long.parseLong(q);
        JSONArray array = new JSONArray();
        for (JSONObject m : room.messages) {
            if (m.getLongValue("id") > since) {
                JSONObject out = new JSONObject(m);
                out.put("", m.getLongValue("id"));
                array.add(out);
            }
        }
        JSONObject o = new JSONObject();
        o.put("", array);
        return StubServer.Response.ok(o);
    }
}
