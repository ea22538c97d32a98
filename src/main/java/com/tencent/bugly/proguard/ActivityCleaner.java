package com.tencent.bugly.proguard;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Empties a destroyed activity: sets to null each object field the app's own activity classes declare (those
 * below android's and androidx's, named with the given prefix), so that a leaked activity no longer keeps its
 * views, adapters and images alive.
 */
public final class ActivityCleaner {
    private ActivityCleaner() {
    }

    public static void clean(Activity activity, String prefix) throws IllegalAccessException {
        for (Class<?> c = activity.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            if (!c.getName().startsWith(prefix)) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(activity, null);
                }
            }
        }
    }

    static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
