package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.common.utils.StringUtil;

import java.util.Random;
import java.util.UUID;

public class SessionIdUtil {
    public static final int BYTE_RANGE = 255;
    public static final String TAG = "";
    public static final int LONG_KEY_BYTES = 16;
    public static final Random RANDOM = new Random();
    public static final int SHORT_KEY_BYTES = 8;
    public static final String SESSION_ID = generateMd5Id();

    public static String generateMd5Id() {
        String random = UUID.randomUUID().toString() + UUID.randomUUID().toString() + System.currentTimeMillis();
        return StringUtil.getMD5(random);
    }

    public static String getSessionId(Context context) {
        String result;
        if (ProcessUtil.isMainProcess(context)) {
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
                sessionId = SharedPreferencesManager.getInstance().getPreferences(context).getString(StringDecoder._se_v1("").intern(), SESSION_ID);
            }
        } catch (Throwable e) {
            BuglyLog2.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), ExceptionUtil.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
            sessionId = "";
        }
        if (TextUtils.isEmpty(sessionId)) {
            return SESSION_ID;
        }
        return sessionId;
    }

    @SuppressLint({"ApplySharedPref"})
    public static void saveId(Context context) {
        boolean isMainProcess = ProcessUtil.isMainProcess(context);
        String tag = StringDecoder._se_v1("").intern();
        if (isMainProcess) {
            try {
                SharedPreferencesManager.getInstance().getPreferences(context).edit().putString(StringDecoder._se_v1("").intern(), SESSION_ID).commit();
            } catch (Throwable e) {
                BuglyLog2.Logger2.INSTANCE.error(tag, ExceptionUtil.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
        BuglyLog2.Logger2.INSTANCE.info(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(SESSION_ID).append(StringDecoder._se_v1("").intern()).append(isMainProcess).toString());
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
            buf[i] = (byte) (RANDOM.nextInt(BYTE_RANGE) - 128);
        }
        return StringUtil.bytes2HexStr(buf).toLowerCase();
    }
}
