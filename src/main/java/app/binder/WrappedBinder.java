/*
 * Lets any object travel as a RemoteService and be recovered later. wrap stores the object in a
 * new WrappedBinder, and unwrap returns it directly when handed that same local instance. For any
 * other service, unwrap reflects on the binder behind it, expects exactly one non-synthetic
 * declared field, and reads that field's value.
 */
package app.binder;

import android.os.IBinder;

import apkmanager.stringen.v1.H61d49017;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.reflect.Field;

public final class WrappedBinder extends RemoteService.Stub {
    private final Object target;

    private WrappedBinder(Object obj) {
        this.target = obj;
    }

    public static Object unwrap(RemoteService remoteService) {
        if (remoteService instanceof WrappedBinder) {
            return ((WrappedBinder) remoteService).target;
        }
        // Otherwise read the binder's single non-synthetic field via reflection.
        IBinder binder = remoteService.asBinder();
        Field[] declaredFields = binder.getClass().getDeclaredFields();
        Field field = null;
        int i = 0;
        for (Field candidate : declaredFields) {
            if (!candidate.isSynthetic()) {
                i++;
                field = candidate;
            }
        }
        // Zero or several non-synthetic fields leave the target ambiguous; the error message
        // carries the count of all declared fields, synthetic ones included.
        if (i != 1) {
            int length = declaredFields.length;
            StringBuilder sb = new StringBuilder(H61d49017._se_v1("").intern());
            sb.append(length);
            throw new IllegalArgumentException(sb.toString());
        }
        Preconditions.checkNotNull(field);
        // A field that is already accessible is rejected rather than read.
        if (field.isAccessible()) {
            throw new IllegalArgumentException(H61d49017._se_v1("").intern());
        }
        field.setAccessible(true);
        try {
            // Reflection failures are rethrown as IllegalArgumentException with the original
            // exception attached as the cause.
            return field.get(binder);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(H61d49017._se_v1("").intern(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(H61d49017._se_v1("").intern(), e);
        }
    }

    public static RemoteService wrap(Object obj) {
        return new WrappedBinder(obj);
    }
}
