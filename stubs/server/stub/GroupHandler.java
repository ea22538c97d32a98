package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backend's groups and channel settings: {@code POST group/create} {name, members,
 * member_names} makes a group (its number, its members) and answers {group_no, name}; {@code PUT
 * groups/{group_no}/setting} and {@code PUT users/{uid}/setting} keep the body's keys and values as that
 * channel's settings and answer {status: 200}, a group that is not there 404.
 */
public final class GroupHandler {
    /** Groups by number: name, members, settings. */
    public static final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** Settings the signed-in users gave for other users, by "token/uid". */
    public static final Map<String, JSONObject> userSettings = new LinkedHashMap<>();

    private GroupHandler() {
    }

    public static void register(StubServer s) {
        s.route("POST", "group/create", r -> {
            JSONObject body = r.json();
            JSONArray members = body.getJSONArray("members");
            if (body.getString("name") == null || body.getString("name").trim().isEmpty() || members == null || members.isEmpty()) {
                return StubServer.Response.error(400, "name and members needed");
            }
            JSONObject group = new JSONObject(true);
            synchronized (groups) {
                group.put("group_no", "g" + (groups.size() + 1));
                group.put("name", body.getString("name").trim());
                group.put("members", members);
                group.put("settings", new JSONObject());
                groups.put(group.getString("group_no"), group);
            }
            JSONObject out = new JSONObject(true);
            out.put("group_no", group.getString("group_no"));
            out.put("name", group.getString("name"));
            return StubServer.Response.ok(out);
        });
        s.route("PUT", "groups/{group_no}/setting", r -> {
            synchronized (groups) {
                JSONObject group = groups.get(r.params.get("group_no"));
                if (group == null) return StubServer.Response.error(404, "no group " + r.params.get("group_no"));
                group.getJSONObject("settings").putAll(r.json());
            }
            return ok();
        });
        s.route("PUT", "users/{uid}/setting", r -> {
            synchronized (userSettings) {
                userSettings.computeIfAbsent(r.token + "/" + r.params.get("uid"), k -> new JSONObject()).putAll(r.json());
            }
            return ok();
        });
    }

    private static StubServer.Response ok() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        return StubServer.Response.ok(o);
    }
}
