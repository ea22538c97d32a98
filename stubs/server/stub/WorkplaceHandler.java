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
 * Stand-in for the backend's workplace: banners ({@code GET workplace/banner}), discover entries
 * ({@code GET workplace/discover}), categories ({@code GET workplace/category}) and their apps
 * ({@code GET workplace/categorys/{category_no}/app}, each with is_added for the caller), the caller's own apps
 * ({@code GET workplace/app}), adding and removing one ({@code POST|DELETE workplace/apps/{app_id}}) and its
 * usage ({@code POST workplace/apps/{app_id}/record}, counted per user and app).
 */
public final class WorkplaceHandler {

    private static final JSONArray banners = new JSONArray();
    private static final JSONArray discover = new JSONArray();
    private static final Map<String, String> categories = new LinkedHashMap<>();
    private static final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private static final Map<String, String> appCategory = new HashMap<>();
    private static final Map<String, Set<String>> added = new HashMap<>();
    private static final Map<String, Integer> usage = new HashMap<>();

    private WorkplaceHandler() {
    }

    public static synchronized void putBanner(String cover, String title, int jumpType, String route) {
        JSONObject b = new JSONObject(true);
        b.put("cover", cover);
        b.put("title", title);
        b.put("jump_type", jumpType);
        b.put("route", route);
        banners.add(b);
    }

    public static synchronized void putDiscover(String key, String title, String kind, String url) {
        JSONObject d = new JSONObject(true);
        d.put("key", key);
        d.put("title", title);
        d.put("kind", kind);
        d.put("enabled", 1);
        d.put("url", url);
        discover.add(d);
    }

    public static synchronized void putCategory(String categoryNo, String name) {
        categories.put(categoryNo, name);
    }

    /** Puts an app in a category; jump type 0 opens the web route. */
    public static synchronized void putApp(String categoryNo, String appId, String name, int status, int jumpType, String webRoute, String appRoute) {
        JSONObject a = new JSONObject(true);
        a.put("app_id", appId);
        a.put("name", name);
        a.put("icon", "");
        a.put("status", status);
        a.put("jump_type", jumpType);
        a.put("web_route", webRoute);
        a.put("app_route", appRoute);
        apps.put(appId, a);
        appCategory.put(appId, categoryNo);
    }

    public static synchronized int usage(String token, String appId) {
        return usage.getOrDefault(token + "/" + appId, 0);
    }

    private static JSONObject view(JSONObject app, String token) {
        JSONObject a = new JSONObject(true);
        a.putAll(app);
        a.put("is_added", added.getOrDefault(token, Set.of()).contains(app.getString("app_id")) ? 1 : 0);
        return a;
    }

    private static StubServer.Response done() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        return StubServer.Response.ok(o);
    }

    public static void register(StubServer s) {
        s.route("GET", "workplace/banner", r -> {
            synchronized (WorkplaceHandler.class) {
                return StubServer.Response.ok(banners);
            }
        });
        s.route("GET", "workplace/discover", r -> {
            synchronized (WorkplaceHandler.class) {
                return StubServer.Response.ok(discover);
            }
        });
        s.route("GET", "workplace/category", r -> {
            synchronized (WorkplaceHandler.class) {
                JSONArray out = new JSONArray();
                for (Map.Entry<String, String> c : categories.entrySet()) {
                    JSONObject o = new JSONObject(true);
                    o.put("category_no", c.getKey());
                    o.put("name", c.getValue());
                    out.add(o);
                }
                return StubServer.Response.ok(out);
            }
        });
        s.route("GET", "workplace/categorys/{category_no}/app", r -> {
            synchronized (WorkplaceHandler.class) {
                if (!categories.containsKey(r.params.get("category_no"))) return StubServer.Response.error(404, "no such category");
                JSONArray out = new JSONArray();
                for (JSONObject a : apps.values()) {
                    if (r.params.get("category_no").equals(appCategory.get(a.getString("app_id")))) out.add(view(a, r.token));
                }
                return StubServer.Response.ok(out);
            }
        });
        s.route("GET", "workplace/app", r -> {
            synchronized (WorkplaceHandler.class) {
                JSONArray out = new JSONArray();
                for (String id : added.getOrDefault(r.token, Set.of())) out.add(view(apps.get(id), r.token));
                return StubServer.Response.ok(out);
            }
        });
        s.route("POST", "workplace/apps/{app_id}", r -> {
            synchronized (WorkplaceHandler.class) {
                String id = r.params.get("app_id");
                if (!apps.containsKey(id)) return StubServer.Response.error(404, "no such app");
                added.computeIfAbsent(r.token, k -> new LinkedHashSet<>()).add(id);
                return done();
            }
        });
        s.route("DELETE", "workplace/apps/{app_id}", r -> {
            synchronized (WorkplaceHandler.class) {
                if (!added.getOrDefault(r.token, new LinkedHashSet<>()).remove(r.params.get("app_id"))) {
                    return StubServer.Response.error(404, "not among your apps");
                }
                return done();
            }
        });
        s.route("POST", "workplace/apps/{app_id}/record", r -> {
            synchronized (WorkplaceHandler.class) {
                String id = r.params.get("app_id");
                if (!apps.containsKey(id)) return StubServer.Response.error(404, "no such app");
                usage.merge(r.token + "/" + id, 1, Integer::sum);
                return done();
            }
        });
    }
}
