/*
 * The directory, token-to-uid logins, passwords and blacklists are static maps, and every route
 * and accessor holds the class lock while using them. Routes that need a caller resolve the
 * request token through the token map. user/search matches a uid only when it equals the keyword,
 * but a name when it contains the keyword. directory returns a copy, which SearchHandler uses.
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
 * Stand-in for the backend's user area: the user directory searched by keyword ({@code GET user/search?keyword=}:
 * the first user whose uid or name holds the keyword), the signed-in user's login password ({@code PUT
 * user/password} {old_password, new_password}, changed only when the old one is right) and blacklist
 * ({@code GET user/blacklists}, {@code POST|DELETE user/blacklist/{uid}}), and a user's profile ({@code GET
 * users/{uid}}: uid and name, 404 for a uid not in the directory). The caller is known by its token.
 */
public final class UserHandler {

    private static final Map<String, String> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();

    private UserHandler() {
    }

    /** Adds a user to the directory; with a token and password, that user can sign in and change it. */
    public static synchronized void putUser(String uid, String name, String token, String password) {
        users.put(uid, name);
        if (token != null) {
            tokens.put(token, uid);
            passwords.put(uid, password);
        }
    }

    public static synchronized String password(String uid) {
        return passwords.get(uid);
    }

    static synchronized String name(String uid) {
        return users.get(uid);
    }

    static synchronized Map<String, String> directory() {
        return new LinkedHashMap<>(users);
    }

    private static String caller(StubServer.Request r) {
        return r.token == null ? null : tokens.get(r.token);
    }

    private static StubServer.Response done() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        o.put("msg", "ok");
        return StubServer.Response.ok(o);
    }

    public static void register(StubServer s) {
        s.route("GET", "user/search", r -> {
            synchronized (UserHandler.class) {
                String keyword = r.query.getOrDefault("keyword", "");
                JSONObject answer = new JSONObject();
                answer.put("exist", 0);
                for (Map.Entry<String, String> u : users.entrySet()) {
                    if (!keyword.isEmpty() && (u.getKey().equals(keyword) || u.getValue().contains(keyword))) {
                        JSONObject data = new JSONObject();
                        data.put("uid", u.getKey());
                        data.put("name", u.getValue());
                        answer.put("exist", 1);
                        answer.put("data", data);
                        break;
                    }
                }
                return StubServer.Response.ok(answer);
            }
        });
        s.route("GET", "users/{uid}", r -> {
            synchronized (UserHandler.class) {
                String uid = r.params.get("uid");
                if (!users.containsKey(uid)) return StubServer.Response.error(404, "no such user");
                JSONObject answer = new JSONObject();
                answer.put("uid", uid);
                answer.put("name", users.get(uid));
                return StubServer.Response.ok(answer);
            }
        });
        s.route("PUT", "user/password", r -> {
            synchronized (UserHandler.class) {
                String uid = caller(r);
                if (uid == null) return StubServer.Response.error(401, "not signed in");
                JSONObject body = r.json();
                String newPassword = body.getString("new_password");
                if (!String.valueOf(passwords.get(uid)).equals(body.getString("old_password"))) {
                    return StubServer.Response.error(400, "wrong old password");
                }
                passwords.put(uid, newPassword);
                return done();
            }
        });
        s.route("GET", "user/blacklists", r -> {
            synchronized (UserHandler.class) {
                String uid = caller(r);
                if (uid == null) return StubServer.Response.error(401, "not signed in");
                JSONArray list = new JSONArray();
                for (String blocked : blacklists.getOrDefault(uid, Set.of())) {
                    JSONObject u = new JSONObject();
                    u.put("uid", blocked);
                    u.put("name", users.getOrDefault(blocked, blocked));
                    list.add(u);
                }
                return StubServer.Response.ok(list);
            }
        });
        s.route("POST", "user/blacklist/{uid}", r -> {
            synchronized (UserHandler.class) {
                String uid = caller(r);
                if (uid == null) return StubServer.Response.error(401, "not signed in");
                String other = r.params.get("uid");
                if (!users.containsKey(other)) return StubServer.Response.error(404, "no such user");
                if (other.equals(uid)) return StubServer.Response.error(400, "cannot block yourself");
                blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(other);
                return done();
            }
        });
        s.route("DELETE", "user/blacklist/{uid}", r -> {
            synchronized (UserHandler.class) {
                String uid = caller(r);
                if (uid == null) return StubServer.Response.error(401, "not signed in");
                if (!blacklists.getOrDefault(uid, new LinkedHashSet<>()).remove(r.params.get("uid"))) {
                    return StubServer.Response.error(404, "not on the blacklist");
                }
                return done();
            }
        });
    }
}
