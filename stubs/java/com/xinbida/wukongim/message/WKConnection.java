// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) connection: signs in at the IM server (the IM address), fetches what is sent to the user while connected (messages and commands), reports its state.
package com.xinbida.wukongim.message;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKConnectStatus;
import com.xinbida.wukongim.interfaces.IConnectionStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton that imitates the SDK's connection: it signs in with one HTTP POST, then polls the
 * IM server over HTTP every 300 ms from a daemon thread. The WuKongIM SDK instead keeps one
 * long-lived TCP socket open. Each connect or disconnect bumps the generation, so a poll loop or
 * main-thread callback from an older attempt is dropped.
 */
public class WKConnection {
    private static final WKConnection INSTANCE = new WKConnection();
    private static final long POLL_INTERVAL_MS = 300;

    /** True while connecting. */
    public volatile boolean isReConnecting;
    private volatile boolean connected;
    /** Counts connections; a fetch loop or answer of an older one is dropped. */
    private volatile int generation;
    private final Map<String, IConnectionStatus> statusListeners = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wkim");
        t.setDaemon(true);
        return t;
    });

    private WKConnection() {
    }

    public static WKConnection getInstance() {
        return INSTANCE;
    }

    public boolean connectionIsNull() {
        return !connected;
    }

    public void reconnection() {
        disconnect(false);
        connection();
    }

    /** Connects when not connected or connecting; the state goes to the status listeners. */
    public void connection() {
        if (connected || isReConnecting) return;
        WKIMApplication app = WKIMApplication.getInstance();
        String server = app.getServerAddress();
        String uid = app.getUid();
        String token = app.getToken();
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            setStatus(WKConnectStatus.FAIL, "no IM address or not signed in");
            return;
        }
        int gen = ++generation;
        isReConnecting = true;
        setStatus(WKConnectStatus.CONNECTING, "");
        long after = MsgDbManager.getInstance().maxReceivedMessageId(uid);
        executor.execute(() -> run(gen, server, uid, token, after));
    }

    /** Closes the connection; logout also forgets the token, so that no reconnection follows. */
    public void disconnect(boolean logout) {
        generation++;
        boolean was = connected || isReConnecting;
        connected = false;
        isReConnecting = false;
        if (logout) WKIMApplication.getInstance().logout();
        if (was) setStatus(WKConnectStatus.FAIL, logout ? "logout" : "disconnected");
    }

    public void addStatusListener(String key, IConnectionStatus listener) {
        synchronized (statusListeners) {
            statusListeners.put(key, listener);
        }
    }

    public void removeStatusListener(String key) {
        synchronized (statusListeners) {
            statusListeners.remove(key);
        }
    }

    private void run(int gen, String server, String uid, String token, long after) {
        try {
            request("POST", server + "im/connect", new JSONObject().put("uid", uid).put("token", token).toString());
            onMain(gen, () -> {
                isReConnecting = false;
                connected = true;
                setStatus(WKConnectStatus.SUCCESS, "");
                WKIM.getInstance().getMsgManager().sendUnsent();
            });
            boolean synced = false;
            while (gen == generation) {
                JSONArray received = new JSONArray(request("GET", server + "im/sync?uid="
                        + URLEncoder.encode(uid, "UTF-8") + "&after=" + after, null));
                for (int i = 0; i < received.length(); i++) {
                    after = Math.max(after, received.getJSONObject(i).optLong("message_id"));
                }
                if (received.length() > 0) onMain(gen, () -> WKIM.getInstance().getMsgManager().received(received));
                if (!synced) {
                    synced = true;
                    onMain(gen, () -> setStatus(WKConnectStatus.SYNC_COMPLETED, ""));
                }
                Thread.sleep(POLL_INTERVAL_MS);
            }
        } catch (Exception e) {
            onMain(gen, () -> {
                isReConnecting = false;
                connected = false;
                setStatus(WKConnectStatus.FAIL, String.valueOf(e));
            });
        }
    }

    private void onMain(int gen, Runnable r) {
        WKIMApplication.getInstance().runOnMain(() -> {
            if (gen == generation) r.run();
        });
    }

    private void setStatus(int status, String reason) {
        ArrayList<IConnectionStatus> listeners;
        synchronized (statusListeners) {
            listeners = new ArrayList<>(statusListeners.values());
        }
        for (IConnectionStatus l : listeners) l.onStatus(status, reason);
    }

    /** Posts the task to the connection's threads. */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** One HTTP exchange with the IM server, carrying the user's token; returns the answer's body. */
    public static String request(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod(method);
            String token = WKIMApplication.getInstance().getToken();
            if (token != null) c.setRequestProperty("token", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    is.transferTo(bytes);
                }
            }
            String text = bytes.toString(StandardCharsets.UTF_8.name());
            if (code >= 400) throw new IOException("HTTP " + code + " " + text);
            return text;
        } finally {
            c.disconnect();
        }
    }
}
