package com.tencent.rmonitor.memory.leakdetect;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Breaks the system services' known hold on a destroyed activity: the input method manager's focused views and the
 * audio manager's context, which would otherwise keep it alive (and show as a leak that is not the app's).
 */
public final class ActivityLeakSolution {
    static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ActivityLeakSolution() {
    }

    public static void fixInputMethodManagerLeak(Activity activity) {
        Object imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : IMM_VIEW_FIELDS) {
            Field field = findField(imm, name);
            try {
                Object value = field == null ? null : field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public static void fixAudioManagerLeak(Activity activity) {
        Object audio = activity.getSystemService(Context.AUDIO_SERVICE);
        Field field = findField(audio, "mContext");
        try {
            if (field != null && field.get(audio) == activity) {
                field.set(audio, activity.getApplicationContext());
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    static Field findField(Object target, String name) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException ignored) {
            }
        }
        return null;
    }
}
