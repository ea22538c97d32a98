/*
 * Detects which optional vendor push integration is present and forwards calls to it by
 * reflection, so the vendor libraries never need to be on the compile path. getPushLevel and
 * isOtherPushSupported each probe once and cache their answer in static fields, so later calls
 * skip the probing. Vendor classes are loaded by name with Class.forName, and their static methods
 * are found with getMethod and run through invoke. Reflection failures are caught and logged and
 * are not rethrown.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;

import java.lang.reflect.InvocationTargetException;

public class OtherPushHelper {
    /**
     * Candidate vendor class names, probed in array order by isOtherPushSupported; an earlier
     * entry wins over a later one.
     */
    private static final String[] vendorClassNames = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    // -2: not checked yet, -1: no supported vendor, otherwise index into vendorClassNames
    private static int vendorIndex = -2;
    /**
     * Set only when a vendor class both loads and reports support; it stays null otherwise.
     */
    private static String vendorClassName = null;
    // -1: not resolved yet
    private static int pushLevel = -1;

    /**
     * Cached result: 0 when neither brand check matches. On a matching brand it is 4 if the first
     * probe class loads, 2 if only the second one does, and 0 if neither loads.
     */
    public static int getPushLevel() {
        if (pushLevel == -1) {
            if (!ChannelUtils.isBrandHuaWei() && !ChannelUtils.isBrandHonor()) {
                pushLevel = 0;
            } else {
                try {
                    Class.forName(StringDecoder._se_v1("").intern());
                    pushLevel = 4;
                } catch (Throwable e) {
                    try {
                        Class.forName(StringDecoder._se_v1("").intern());
                        pushLevel = 2;
                    } catch (Throwable e1) {
                        pushLevel = 0;
                    }
                }
            }
        }
        return pushLevel;
    }

    private static void invokeVendorMethod(Context context, String value, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // Looks up a public method taking (Context, String). Passing the class object as the
            // receiver only works because the target is expected to be static.
            clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class, String.class).invoke(clazz, context, value);
        } catch (Throwable e) {
            // A missing class or method, or an exception thrown inside the target, is only logged
            // as a warning.
            TLogger.ww(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    public static boolean isOtherPushSupported(Context context) {
        if (vendorIndex == -2) {
            for (int i = 0; i < vendorClassNames.length; i++) {
                try {
                    // Classes that are absent throw ClassNotFoundException and are skipped, so the
                    // loop moves on to the next candidate.
                    Class.forName(vendorClassNames[i]);
                    if (checkVendorSupport(context, vendorClassNames[i])) {
                        vendorIndex = i;
                        vendorClassName = vendorClassNames[i];
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            // Cached as -1 so the probing is not repeated on later calls.
            vendorIndex = -1;
        }
        return vendorIndex > -1;
    }

    public static boolean checkVendorSupport(Context context, String className) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            TLogger.ii(tag, StringDecoder._se_v1("").intern() + className);
            Class<?> clazz = Class.forName(className);
            // The target returns a Boolean that is unboxed here. A null result throws inside this
            // try and falls into the Throwable catch, which returns false.
            return ((Boolean) clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class).invoke(clazz, context)).booleanValue();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + cause.getMessage());
            cause.printStackTrace();
            return false;
        } catch (Throwable e) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + e);
            return false;
        }
    }

    public static void notifyVendor(Context context, String value) {
        // Always targets one fixed class name, independent of the vendor chosen by
        // isOtherPushSupported.
        invokeVendorMethod(context, value, StringDecoder._se_v1("").intern());
    }
}
