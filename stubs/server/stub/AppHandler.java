package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's app area: third-party apps ({@code GET apps/{app_id}}), their authorisation
 * codes for the signed-in user ({@code GET openapi/authcode?app_id=}), and the module config the app's
 * start loads ({@code GET common/appmodule}: each module's sid, name and status, 0 meaning off).
 */
public final class AppHandler {

    private static final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private static final Map<String, JSONObject> modules = new LinkedHashMap<>();

    private AppHandler() {
    }

    /** Registers (or replaces) a third-party app. */
    public static synchronized void putApp(String appId, String name, String logo) {
        JSONObject app = new JSONObject(true);
        app.put("app_id", appId);
        app.put("app_name", name);
        app.put("app_logo", logo);
        apps.put(appId, app);
    }

    /** Switches a module on (status 1) or off (status 0) in the config the server gives. */
    public static synchronized void setModule(String sid, String name, int status) {
        JSONObject module = new JSONObject(true);
        module.put("sid", sid);
        module.put("name", name);
        module.put("status", status);
        module.put("checked", status != 0);
        modules.put(sid, module);
    }

    public static void register(StubServer s) {
        s.route("GET", "apps/{app_id}", r -> {
            synchronized (AppHandler.class) {
                JSONObject app = apps.get(r.params.get("app_id"));
                return app == null ? StubServer.Response.error(404, "no such app") : StubServer.Response.ok(app);
            }
        });
        s.route("GET", "openapi/authcode", r -> {
            if (r.token == null || r.token.isEmpty()) return StubServer.Response.error(401, "not signed in");
            String appId = r.query.get("app_id");
            synchronized (AppHandler.class) {
                if (!apps.containsKey(appId)) return StubServer.Response.error(400, "no such app");
                JSONObject answer = new JSONObject();
                answer.put("authcode", UUID.randomUUID().toString().replace("-", ""));
                return StubServer.Response.ok(answer);
            }
        });
        s.route("GET", "common/appmodule", r -> {
            synchronized (AppHandler.class) {
                return StubServer.Response.ok(new JSONArray(new ArrayList<>(modules.values())));
            }
        });
    }
}
