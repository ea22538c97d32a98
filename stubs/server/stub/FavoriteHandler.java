package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's favourites, each user's own: {@code GET favorite/my?page_index&page_size} (newest
 * first), {@code POST favorite} {message_id, channel_id, channel_type, msg_type, from_uid, from_name, content,
 * extra, file_url, file_name, file_size} (a message saved twice stays one favourite), {@code DELETE favorite/{favorite_id}}.
 */
public final class FavoriteHandler {

    private static final Map<String, List<JSONObject>> favorites = new HashMap<>();
    private static int nextId = 1;

    private FavoriteHandler() {
    }

    public static synchronized List<JSONObject> of(String token) {
        return new ArrayList<>(favorites.getOrDefault(token, List.of()));
    }

    public static void register(StubServer s) {
        s.route("GET", "favorite/my", r -> {
            synchronized (FavoriteHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                int page = Integer.parseInt(r.query.getOrDefault("page_index", "1"));
                int size = Integer.parseInt(r.query.getOrDefault("page_size", "20"));
                List<JSONObject> all = favorites.getOrDefault(r.token, List.of());
                JSONArray out = new JSONArray();
                for (int i = all.size() - 1 - (page - 1) * size; i >= Math.max(0, all.size() - page * size); i--) out.add(all.get(i));
                return StubServer.Response.ok(out);
            }
        });
        s.route("POST", "favorite", r -> {
            synchronized (FavoriteHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                JSONObject body = r.json();
                if (body.getString("message_id") == null || body.getString("message_id").isEmpty()) {
                    return StubServer.Response.error(400, "message_id required");
                }
                List<JSONObject> list = favorites.computeIfAbsent(r.token, k -> new ArrayList<>());
                JSONObject fav = null;
                for (JSONObject f : list) if (f.getString("message_id").equals(body.getString("message_id"))) fav = f;
                if (fav == null) {
                    fav = new JSONObject(true);
                    fav.put("favorite_id", String.valueOf(nextId++));
                    fav.putAll(body);
                    list.add(fav);
                }
                JSONObject o = new JSONObject();
                o.put("favorite_id", fav.getString("favorite_id"));
                return StubServer.Response.ok(o);
            }
        });
        s.route("DELETE", "favorite/{favorite_id}", r -> {
            synchronized (FavoriteHandler.class) {
                List<JSONObject> list = favorites.getOrDefault(r.token, new ArrayList<>());
                if (!list.removeIf(f -> f.getString("favorite_id").equals(r.params.get("favorite_id")))) {
                    return StubServer.Response.error(404, "no such favorite");
                }
                JSONObject o = new JSONObject();
                o.put("status", 200);
                return StubServer.Response.ok(o);
            }
        });
    }
}
