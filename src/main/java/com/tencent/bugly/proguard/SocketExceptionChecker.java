/*
 * Lazily created singleton that tells whether an exception is a SocketException whose message
 * contains a decoded marker text. Failures inside the check are logged and reported as false.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.net.SocketException;

public class SocketExceptionChecker {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile SocketExceptionChecker instance;
    
    public static final String EMPTY = "";

    public static final int ERROR_CODE_900 = 900;

    public static final int ERROR_CODE_903 = 903;

    public static final int ERROR_CODE_904 = 904;

    public static final int ERROR_CODE_911 = 911;

    public static final int ERROR_CODE_907 = 907;

    public static final int ERROR_CODE_908 = 908;

    public static final int ERROR_CODE_917 = 917;

    public static final int ERROR_CODE_902 = 902;

    public static final int ERROR_CODE_901 = 901;

    public static SocketExceptionChecker getInstance() {
        if (instance == null) {
            // Second null check under the class lock stops two threads from each creating an
            // instance.
            synchronized (SocketExceptionChecker.class) {
                if (instance == null) {
                    instance = new SocketExceptionChecker();
                }
            }
        }
        return instance;
    }

    // 检查异常是否为消息匹配的 SocketException
    public boolean isKnownSocketException(Exception e) {
        try {
            if (e != null && e instanceof SocketException) {
                // A null message throws here; the catch below logs it and the method returns
                // false.
                if (e.getMessage().contains(StringDecoder._se_v1("").intern())) {
                    return true;
                }
            }
        } catch (Exception e2) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e2);
        }
        return false;
    }
    
}
