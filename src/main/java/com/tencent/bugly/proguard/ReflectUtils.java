/*
 * Reads private fields of framework objects such as Message, MessageQueue, Looper and
 * Choreographer by reflection. It returns null instead of throwing when a field is absent, cannot
 * be read or holds an unexpected type. The typed getters go through getFieldValueOrCached with
 * caching on, which resolves each Field once through getCachedField and CachedField and then
 * reuses it. getFieldValue skips the cache and looks the field up on every call. Failures are
 * logged and become null.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Printer;
import android.view.Choreographer;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ReflectUtils {

    public static final String EMPTY = "";

    public static final HashMap<String, CachedField> FIELD_CACHE = new HashMap<>(5);

    public static class CachedField {

        public final String fieldName;

        public final Class<?> clazz;

        public Field field = null;

        /**
         * Set after the first lookup attempt, whether it worked or not, so a failed lookup is not
         * retried and getField() keeps returning null.
         */
        public boolean lookedUp = false;

        public CachedField(Class<?> cls, String str) {
            this.clazz = cls;
            this.fieldName = str;
        }

        public final Field getField() {
            if (this.field == null && !this.lookedUp) {
                try {
                    // getDeclaredField searches only this class and not its superclasses, so the
                    // field must be declared on the exact runtime class of the object.
                    this.field = this.clazz.getDeclaredField(this.fieldName);
                    this.field.setAccessible(true);
                } catch (Throwable th) {
                    log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), this.fieldName, th.getMessage());
                }
                this.lookedUp = true;
            }
            return this.field;
        }
    }

    public static Message getMessageNext(Message message) {
        Object fieldValueOrCached;
        // When AndroidVersion.isOver37() reports true, no reflection is attempted and null is
        // returned; a value of another type also yields null.
        if (AndroidVersion.isOver37() || (fieldValueOrCached = getFieldValueOrCached(message, StringDecoder._se_v1("").intern(), true)) == null || !(fieldValueOrCached instanceof Message)) {
            return null;
        }
        return (Message) fieldValueOrCached;
    }

    public static Message getQueueHead(MessageQueue messageQueue) {
        Object fieldValueOrCached;
        if (AndroidVersion.isOver37() || (fieldValueOrCached = getFieldValueOrCached(messageQueue, StringDecoder._se_v1("").intern(), true)) == null || !(fieldValueOrCached instanceof Message)) {
            return null;
        }
        return (Message) fieldValueOrCached;
    }

    public static Printer getLooperPrinter(Looper looper) {
        Object fieldValueOrCached = getFieldValueOrCached(looper, StringDecoder._se_v1("").intern(), true);
        if (fieldValueOrCached == null || !(fieldValueOrCached instanceof Printer)) {
            return null;
        }
        return (Printer) fieldValueOrCached;
    }

    public static Handler getChoreographerHandler(Choreographer choreographer) {
        Object fieldValueOrCached = getFieldValueOrCached(choreographer, StringDecoder._se_v1("").intern(), true);
        if (fieldValueOrCached == null || !(fieldValueOrCached instanceof Handler)) {
            return null;
        }
        return (Handler) fieldValueOrCached;
    }

    public static MessageQueue getLooperQueue(Looper looper) {
        Object fieldValueOrCached = getFieldValueOrCached(looper, StringDecoder._se_v1("").intern(), true);
        if (fieldValueOrCached == null || !(fieldValueOrCached instanceof MessageQueue)) {
            return null;
        }
        return (MessageQueue) fieldValueOrCached;
    }

    public static Object getFieldValue(Object obj, String str) {
        return getFieldValueOrCached(obj, str, false);
    }

    /**
     * z selects the cached lookup. A null obj yields null without logging, and any exception from
     * the lookup or from Field.get is logged and also yields null.
     */
    public static Object getFieldValueOrCached(Object obj, String str, boolean z) {
        Field field;
        try {
            if (obj == null) {
                field = null;
            } else if (z) {
                field = getCachedField(obj.getClass(), str);
            } else {
                field = obj.getClass().getDeclaredField(str);
                field.setAccessible(true);
            }
            if (field != null) {
                return field.get(obj);
            }
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
        }
        return null;
    }

    // Field lookups are cached per class name and field name
    public static Field getCachedField(Class<?> cls, String str) {
        CachedField cachedField;
        String format = String.format(StringDecoder._se_v1("").intern(), cls.getSimpleName(), str);
        // Lookup and insert share one lock on the map, so concurrent callers end up with the same
        // CachedField for a key.
        synchronized (FIELD_CACHE) {
            cachedField = FIELD_CACHE.get(format);
            if (cachedField == null) {
                cachedField = new CachedField(cls, str);
                FIELD_CACHE.put(format, cachedField);
            }
        }
        return cachedField.getField();
    }
}
