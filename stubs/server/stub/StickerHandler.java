/*
 * Packs, their sticker lists and each token's own pack ids are kept in three static maps, and
 * every route holds the class lock while it reads or changes them. Deleting a pack removes its
 * stickers and drops its id from every token's set. A created pack gets the next id from a counter
 * (p1, p2 and so on) and no stickers. myPackages hands back a copy of the token's set.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's sticker shop: the packs ({@code GET sticker/packages}, each with whether the caller
 * has it), a pack's stickers ({@code GET sticker/packages/{package_id}/items}), creating and deleting a pack
 * ({@code POST sticker/packages}, {@code DELETE sticker/packages/{package_id}}), and each user's own packs
 * ({@code GET|POST sticker/my/packages}, {@code DELETE sticker/my/packages/{package_id}}). The app's body keys
 * are hidden (""): the pack id or name is read from whatever key holds a string.
 */
public final class StickerHandler {

    private static final Map<String, JSONObject> packs = new LinkedHashMap<>();
    private static final Map<String, JSONArray> items = new HashMap<>();
    private static final Map<String, Set<String>> mine = new HashMap<>();
    private static int nextId = 1;

    private StickerHandler() {
    }

    /** Puts a pack in the shop with the stickers' image paths. */
    public static synchronized void putPackage(String id, String name, boolean system, String... imagePaths) {
        JSONObject p = new JSONObject(true);
        p.put("package_id", id);
        p.put("name", name);
        p.put("is_system", system ? 1 : 0);
        p.put("item_count", imagePaths.length);
        JSONArray list = new JSONArray();
        for (int i = 0; i < imagePaths.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("sticker_id", id + "-" + i);
            item.put("image_url", imagePaths[i]);
            list.add(item);
        }
        packs.put(id, p);
        items.put(id, list);
    }

    public static synchronized Set<String> myPackages(String token) {
        return new LinkedHashSet<>(mine.getOrDefault(token, Set.of()));
    }

    private static JSONObject view(JSONObject pack, String token) {
        JSONObject p = new JSONObject(true);
        p.putAll(pack);
        p.put("added", mine.getOrDefault(token, Set.of()).contains(pack.getString("package_id")));
        return p;
    }

    private static String firstString(JSONObject body) {
        for (Object v : body.values()) if (v instanceof String) return (String) v;
        return null;
    }

    private static StubServer.Response done() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        return StubServer.Response.ok(o);
    }

    public static void register(StubServer s) {
        s.route("GET", "sticker/packages", r -> {
            synchronized (StickerHandler.class) {
                JSONArray out = new JSONArray();
                for (JSONObject p : packs.values()) out.add(view(p, r.token));
                return StubServer.Response.ok(out);
            }
        });
        s.route("GET", "sticker/packages/{package_id}/items", r -> {
            synchronized (StickerHandler.class) {
                JSONArray list = items.get(r.params.get("package_id"));
                return list == null ? StubServer.Response.error(404, "no such pack") : StubServer.Response.ok(list);
            }
        });
        s.route("POST", "sticker/packages", r -> {
            synchronized (StickerHandler.class) {
                String name = firstString(r.json());
                if (name == null || name.isEmpty()) return StubServer.Response.error(400, "name required");
                String id = "p" + nextId++;
                putPackage(id, name, false);
                JSONObject o = new JSONObject();
                o.put("package_id", id);
                return StubServer.Response.ok(o);
            }
        });
        s.route("DELETE", "sticker/packages/{package_id}", r -> {
            synchronized (StickerHandler.class) {
                String id = r.params.get("package_id");
                if (packs.remove(id) == null) return StubServer.Response.error(404, "no such pack");
                items.remove(id);
                for (Set<String> set : mine.values()) set.remove(id);
                return done();
            }
        });
        s.route("GET", "sticker/my/packages", r -> {
            synchronized (StickerHandler.class) {
                JSONArray out = new JSONArray();
                for (String id : mine.getOrDefault(r.token, Set.of())) out.add(view(packs.get(id), r.token));
                return StubServer.Response.ok(out);
            }
        });
        s.route("POST", "sticker/my/packages", r -> {
            synchronized (StickerHandler.class) {
                String id = firstString(r.json());
                if (!packs.containsKey(id)) return StubServer.Response.error(404, "no such pack");
                mine.computeIfAbsent(r.token, k -> new LinkedHashSet<>()).add(id);
                return done();
            }
        });
        s.route("DELETE", "sticker/my/packages/{package_id}", r -> {
            synchronized (StickerHandler.class) {
                if (!mine.getOrDefault(r.token, new LinkedHashSet<>()).remove(r.params.get("package_id"))) {
                    return StubServer.Response.error(404, "not among your packs");
                }
                return done();
            }
        });
    }
}
