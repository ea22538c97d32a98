package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push back end: the app's device-token API (user/device_token, user/device_badge: the latest
 * body per signed-in user, failing on demand) and the push server the SDK talks to (push/register hands a
 * device a token, push/poll is its long connection, push/send queues a message for a device, push/stat keeps
 * the SDK's statistics).
 */
public final class PushHandler {
    /** Latest device_token / device_badge body per user token. */
    public static final Map<String, JSONObject> deviceTokens = new LinkedHashMap<>();
    public static final Map<String, JSONObject> badges = new LinkedHashMap<>();
    /** How many device_token / device_badge requests in a row fail with a server error. */
    public static final AtomicInteger failNext = new AtomicInteger();
    public static final AtomicInteger tokenRequests = new AtomicInteger();
    /** Registered devices: device id to the token handed out. */
    public static final Map<String, String> devices = new LinkedHashMap<>();
    public static final Map<String, JSONObject> registrations = new LinkedHashMap<>();
    public static final List<JSONObject> stats = new ArrayList<>();
    private static final Map<String, Deque<JSONObject>> queues = new LinkedHashMap<>();
    private static final AtomicLong msgIds = new AtomicLong(1000);

    private PushHandler() {
    }

    public static void register(StubServer s) {
        s.route("POST", "user/device_token", r -> keep(r, deviceTokens));
        s.route("POST", "user/device_badge", r -> keep(r, badges));
        s.route("POST", "push/register", PushHandler::registerDevice);
        s.route("GET", "push/poll", PushHandler::poll);
        s.route("POST", "push/send", r -> {
            JSONObject o = r.json();
            return StubServer.Response.ok(send(o.getString("device"), o.getString("title"), o.getString("content"), o.getString("custom")));
        });
        s.route("POST", "push/stat", r -> {
            JSONObject o = r.json();
            o.put("device", r.query.get("device"));
            synchronized (stats) {
                stats.add(o);
            }
            return StubServer.Response.ok(new JSONObject());
        });
    }

    private static StubServer.Response keep(StubServer.Request r, Map<String, JSONObject> store) {
        tokenRequests.incrementAndGet();
        if (failNext.get() > 0 && failNext.getAndDecrement() > 0) return StubServer.Response.error(500, "unavailable");
        synchronized (store) {
            store.put(String.valueOf(r.token), r.json());
        }
        JSONObject ok = new JSONObject();
        ok.put("status", 200);
        ok.put("msg", "ok");
        return StubServer.Response.ok(ok);
    }

    private static synchronized StubServer.Response registerDevice(StubServer.Request r) {
        String device = r.query.get("device");
        if (device == null || device.isEmpty()) return StubServer.Response.error(400, "no device");
        registrations.put(device, r.json());
        String token = devices.computeIfAbsent(device, d -> "xg" + Integer.toHexString(d.hashCode()) + devices.size());
        JSONObject o = new JSONObject();
        o.put("ret", 0);
        o.put("token", token);
        o.put("server", "127.0.0.1");
        return StubServer.Response.ok(o);
    }

    /** Queues a message for a device; returns it with its id. */
    public static JSONObject send(String device, String title, String content, String custom) {
        JSONObject m = new JSONObject();
        m.put("msgId", msgIds.incrementAndGet());
        m.put("title", title);
        m.put("content", content);
        m.put("custom", custom);
        synchronized (queues) {
            queues.computeIfAbsent(device, d -> new ArrayDeque<>()).add(m);
            queues.notifyAll();
        }
        return m;
    }

    /** The long poll: the device's queued messages, waiting up to a second for one. */
    private static StubServer.Response poll(StubServer.Request r) throws InterruptedException {
        String device = r.query.get("device");
        JSONArray out = new JSONArray();
        long until = System.currentTimeMillis() + 1000;
        synchronized (queues) {
            Deque<JSONObject> q = queues.computeIfAbsent(device, d -> new ArrayDeque<>());
            while (q.isEmpty() && System.currentTimeMillis() < until) queues.wait(Math.max(1, until - System.currentTimeMillis()));
            while (!q.isEmpty()) out.add(q.poll());
        }
        return StubServer.Response.ok(out);
    }
}
