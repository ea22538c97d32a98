package com.tencent.android.tpush.stat;

import android.content.Context;

import java.util.UUID;

/** The statistics session: one id per run of the app; Wi-Fi details are not collected. */
public class AttaEvent {
    private static volatile AttaEvent instance;
    private final String sessionId = UUID.randomUUID().toString();

    public static AttaEvent getInstance(Context context) {
        if (instance == null) {
            synchronized (AttaEvent.class) {
                if (instance == null) instance = new AttaEvent();
            }
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isWifiCollectEnabled() {
        return false;
    }
}
