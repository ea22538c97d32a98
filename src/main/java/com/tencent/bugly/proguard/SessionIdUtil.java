/*
 * Creates and shares a per-process session id and random hex ids. SESSION_ID is hashed once at
 * class load. The main process uses it directly and saveId writes it to shared preferences. Other
 * processes read the stored value through loadStoredId and fall back to their own SESSION_ID when
 * nothing usable is stored.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.StringUtil;

import java.util.Random;
import java.util.UUID;

public class SessionIdUtil {
    public static final int BYTE_RANGE = 255;
    public static final String TAG = "";
    public static final int LONG_KEY_BYTES = 16;
    public static final Random RANDOM = new Random();
    public static final int SHORT_KEY_BYTES = 8;
    /**
     * Built once per process when the class initializes, so every call in that process returns the
     * same value.
     */
    public static final String SESSION_ID = generateMd5Id();

    public static String generateMd5Id() {
        String random = UUID.randomUUID().toString() + UUID.randomUUID().toString() + System.currentTimeMillis();
        return StringUtil.getMD5(random);
    }

    public static String getSessionId(Context context) {
        String result;
        // context must not be null here, because getSystemService is called on it directly.
        if (ProcessUtils.isMainProcess((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))) {
            result = SESSION_ID;
        } else {
            result = loadStoredId(context);
        }
        return result;
    }

    public static String getDefaultId() {
        return SESSION_ID;
    }

    public static String loadStoredId(Context context) {
        String sessionId = "";
        try {
            if (context != null) {
                // The read defaults to SESSION_ID, so a missing entry yields this process's own
                // id.
                sessionId = SharedPreferencesManager.getInstance().getPreferences(context).getString(StringDecoder._se_v1("").intern(), SESSION_ID);
            }
        } catch (Throwable e) {
            log.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), e));
            sessionId = "";
        }
        // A null context, a read failure or an empty stored string all end with SESSION_ID.
        if (TextUtils.isEmpty(sessionId)) {
            return SESSION_ID;
        }
        return sessionId;
    }

    @SuppressLint({"ApplySharedPref"})
    public static void saveId(Context context) {
        boolean isMainProcess = ProcessUtils.isMainProcess((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String tag = StringDecoder._se_v1("").intern();
        if (isMainProcess) {
            try {
                // commit() writes synchronously, hence the ApplySharedPref suppression; only the
                // main process writes, so other processes never overwrite its id.
                SharedPreferencesManager.getInstance().getPreferences(context).edit().putString(StringDecoder._se_v1("").intern(), SESSION_ID).commit();
            } catch (Throwable e) {
                log.Logger2.INSTANCE.e(tag, MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), e));
            }
        }
        // The id and the process flag are logged whether or not anything was written.
        log.Logger2.INSTANCE.i(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(SESSION_ID).append(StringDecoder._se_v1("").intern()).append(isMainProcess).toString());
    }

    public static String createShortId() {
        return randomHex(8);
    }

    public static String createLongId() {
        return randomHex(16);
    }

    public static String randomHex(int count) {
        byte[] buf = new byte[count];
        for (int i = 0; i < count; i++) {
            // nextInt(255) gives 0 to 254, so after subtracting 128 each byte lies in -128 to 126;
            // a draw of 200 gives 72, which is 0x48.
            buf[i] = (byte) (RANDOM.nextInt(BYTE_RANGE) - 128);
        }
        return StringUtil.bytes2HexStr(buf).toLowerCase();
    }
}
