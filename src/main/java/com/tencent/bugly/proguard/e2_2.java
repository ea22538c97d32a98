package com.tencent.bugly.proguard;

import java.util.UUID;

/** The monitor session: one id for this process (a) and the app id it reports for (b). */
public final class e2_2 {
    private static final String sessionId = UUID.randomUUID().toString();

    public static String a() {
        return sessionId;
    }

    public static String b() {
        return AppVersionHelper.getUserMeta().appId;
    }
}
