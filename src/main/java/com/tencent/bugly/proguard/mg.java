package com.tencent.bugly.proguard;

/**
 * User sessions as the remote switches define them: when sessions are on, activity after a pause longer than
 * the threshold starts a new session, and the listener is told of each new session id.
 */
public class mg {
    private static final mg INSTANCE = new mg();

    /** Told of each new session. */
    public interface c_2 {
        void a(String sessionId, boolean reported);
    }

    private volatile boolean enabled;
    private c_2 listener;
    private long threshold = 30000L;
    private String sessionId = "";
    private long lastActive;

    public static mg c() {
        return INSTANCE;
    }

    public void a(boolean enable) {
        enabled = enable;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(long thresholdMillis) {
        if (thresholdMillis > 0) threshold = thresholdMillis;
    }

    public boolean d() {
        return enabled;
    }

    public synchronized String b() {
        return sessionId;
    }

    /** Marks activity now, starting a new session after a long enough pause. */
    public void a() {
        if (!enabled) return;
        String started = null;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (sessionId.isEmpty() || now - lastActive > threshold) {
                sessionId = SessionIdUtil.createLongId();
                started = sessionId;
            }
            lastActive = now;
        }
        if (started != null && listener != null) listener.a(started, true);
    }
}
