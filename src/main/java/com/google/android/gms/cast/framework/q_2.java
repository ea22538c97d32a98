package com.google.android.gms.cast.framework;

/** The session manager under the short name cast.media calls: b(stopCasting) ends the current session. */
public final class q_2 {
    private final SessionManager manager;

    public q_2(SessionManager manager) {
        this.manager = manager;
    }

    public void b(boolean stopCasting) {
        manager.endCurrentSession(stopCasting);
    }
}
