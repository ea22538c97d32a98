package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's contact labels, each user's own: {@code GET label?page_index&page_size},
 * {@code POST label} {name}, {@code PUT|GET|DELETE label/{label_id}}, {@code GET label/{label_id}/members},
 * {@code POST label/{label_id}/members} {[uids]} (answers added and skipped),
 * {@code DELETE label/{label_id}/members/{member_uid}}. The app sends its body keys hidden (""): the name
 * and the uid list are read from whatever key holds them.
 */
public final class LabelHandler {

    private static final class Label {
        final String id;
        String name;
        final Set<String> members = new LinkedHashSet<>();

        Label(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<String, Map<String, Label>> labels = new HashMap<>();
    private static int nextId = 1;

    private LabelHandler() {
    }

    /** The members of the caller's label, as the server holds them. */
    public static synchronized List<String> members(String token, String labelId) {
        Label l = labels.getOrDefault(token, Map.of()).get(labelId);
        return l == null ? null : new ArrayList<>(l.members);
    }

    private static String name(JSONObject body) {
        for (Object v : body.values()) if (v instanceof String) return ((String) v).trim();
        return "";
    }

    private static JSONArray uids(JSONObject body) {
        for (Object v : body.values()) if (v instanceof JSONArray) return (JSONArray) v;
        return new JSONArray();
    }

    private static StubServer.Response done() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        return StubServer.Response.ok(o);
    }

    private interface LabelRoute {
        StubServer.Response handle(StubServer.Request r, Map<String, Label> mine, Label label);
    }

    /** A route on one of the caller's labels: 401 unsigned, 404 when the label is not the caller's. */
    private static StubServer.Route on(LabelRoute route) {
        return r -> {
            synchronized (LabelHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                Map<String, Label> mine = labels.computeIfAbsent(r.token, k -> new LinkedHashMap<>());
                Label label = mine.get(r.params.get("label_id"));
                if (r.params.containsKey("label_id") && label == null) return StubServer.Response.error(404, "no such label");
                return route.handle(r, mine, label);
            }
        };
    }

    private static JSONObject memberUids(Label l) {
        JSONObject o = new JSONObject();
        o.put("name", l.name);
        o.put("member_uids", new JSONArray(new ArrayList<>(l.members)));
        return o;
    }

    public static void register(StubServer s) {
        s.route("GET", "label", on((r, mine, none) -> {
            int page = Integer.parseInt(r.query.getOrDefault("page_index", "1"));
            int size = Integer.parseInt(r.query.getOrDefault("page_size", "20"));
            JSONArray out = new JSONArray();
            List<Label> all = new ArrayList<>(mine.values());
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JSONObject o = new JSONObject();
                o.put("label_id", all.get(i).id);
                o.put("name", all.get(i).name);
                out.add(o);
            }
            return StubServer.Response.ok(out);
        }));
        s.route("POST", "label", on((r, mine, none) -> {
            String name = name(r.json());
            if (name.isEmpty()) return StubServer.Response.error(400, "name required");
            Label l = new Label(String.valueOf(nextId++), name);
            mine.put(l.id, l);
            JSONObject o = new JSONObject();
            o.put("label_id", l.id);
            return StubServer.Response.ok(o);
        }));
        s.route("PUT", "label/{label_id}", on((r, mine, l) -> {
            String name = name(r.json());
            if (name.isEmpty()) return StubServer.Response.error(400, "name required");
            l.name = name;
            return done();
        }));
        s.route("GET", "label/{label_id}", on((r, mine, l) -> StubServer.Response.ok(memberUids(l))));
        s.route("DELETE", "label/{label_id}", on((r, mine, l) -> {
            mine.remove(l.id);
            return done();
        }));
        s.route("GET", "label/{label_id}/members", on((r, mine, l) -> StubServer.Response.ok(memberUids(l))));
        s.route("POST", "label/{label_id}/members", on((r, mine, l) -> {
            int added = 0;
            int skipped = 0;
            for (Object uid : uids(r.json())) {
                if (l.members.add(String.valueOf(uid))) added++;
                else skipped++;
            }
            JSONObject o = new JSONObject();
            o.put("added", added);
            o.put("skipped", skipped);
            return StubServer.Response.ok(o);
        }));
        s.route("DELETE", "label/{label_id}/members/{member_uid}", on((r, mine, l) ->
                l.members.remove(r.params.get("member_uid")) ? done() : StubServer.Response.error(404, "not a member")));
    }
}
