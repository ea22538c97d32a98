package stub;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the backend's customer service: {@code GET customerservice/account} gives the service account
 * {exists, uid, name} set with {@link #setAccount}, or {exists: false} while none is set.
 */
public final class CustomerServiceHandler {

    private static JSONObject account;

    private CustomerServiceHandler() {
    }

    public static synchronized void setAccount(String uid, String name) {
        account = new JSONObject(true);
        account.put("exists", true);
        account.put("uid", uid);
        account.put("name", name);
    }

    public static void register(StubServer s) {
        s.route("GET", "customerservice/account", r -> {
            synchronized (CustomerServiceHandler.class) {
                if (r.token == null) return StubServer.Response.error(401, "not signed in");
                JSONObject none = new JSONObject();
                none.put("exists", false);
                return StubServer.Response.ok(account == null ? none : account);
            }
        });
    }
}
