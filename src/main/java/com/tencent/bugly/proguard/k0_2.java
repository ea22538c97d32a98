/*
 * Reads a fixed declared field of Thread as a Long for a given thread by reflection, and caches
 * non-zero results per thread so later calls skip reflection; a() empties the cache.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public class k0_2 {
    public static final String a = "";
    /**
     * Weak keys let an entry go once its thread is no longer referenced elsewhere.
     */
    public static WeakHashMap<Thread, Long> b = new WeakHashMap<>();

    public static long a(Thread thread) {
        try {
            Long result = b.get(thread);
            // A cached 0 counts as missing, and intValue checks only the low 32 bits, so
            // 4294967296L is also read again each time.
            if (result != null && result.intValue() != 0) {
                return result;
            }
            Long fieldValue = (Long) a(thread, StringDecoder._se_v1("").intern());
            if (fieldValue != null) {
                b.put(thread, fieldValue);
                return fieldValue;
            }
        } catch (Throwable e) {
            String[] messages = new String[2];
            log.Logger2 logger = log.Logger2.INSTANCE;
            String detail = ThrowableFormatter.format(StringDecoder._se_v1("").intern(), e);
            messages[0] = StringDecoder._se_v1("").intern();
            messages[1] = detail;
            logger.e(messages);
        }
        // -1 means the field could not be read, was null, or was not a Long.
        return -1L;
    }

    /**
     * Reads a declared field of {@link Thread} from the given object by reflection.
     */
    public static Object a(Object thread, String name) {
        // Any failure, such as a missing field or a null object for an instance field, is logged
        // and gives null.
        try {
            Field field = Thread.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(thread);
        } catch (Throwable e) {
            String[] messages = new String[2];
            log.Logger2 logger = log.Logger2.INSTANCE;
            String detail = ThrowableFormatter.format(StringDecoder._se_v1("").intern(), e);
            messages[0] = StringDecoder._se_v1("").intern();
            messages[1] = detail;
            logger.e(messages);
            return null;
        }
    }

    /**
     * After clearing, each thread's value is read again by reflection on its next lookup.
     */
    public static void a() {
        b.clear();
    }
}
