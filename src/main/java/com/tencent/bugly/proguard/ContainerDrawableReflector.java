/*
 * Reads the intrinsic size of one child drawable through reflection. A static initializer resolves
 * two classes by name, a no-argument method on the first and two declared fields on the second.
 * fromImage takes only a drawable whose exact class is the first, invokes that method, and passes
 * the result to extractInfo only if its exact class is the second. extractInfo reads a flag array
 * and a child array from it. Every failure is logged as a warning and yields null, and
 * fromBackground always returns null.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ContainerDrawableReflector extends DrawableConverter {

    public static final String EMPTY_STRING = "";

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_4 = 4;
    public static final int VALUE_3 = 3;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;


    public static Class<?> drawableClass;
    public static Class<?> containerClass;
    public static Method getStateMethod;
    public static Field flagsField;
    public static Field drawablesField;

    static {
        // Lookups run in order and stop at the first failure, which leaves the remaining members
        // null. The catch only logs, so later use of a null member throws inside fromImage or
        // extractInfo and is logged there.
        try {
            drawableClass = Class.forName(StringDecoder._se_v1("").intern());
            containerClass = Class.forName(StringDecoder._se_v1("").intern());
            getStateMethod = drawableClass.getMethod(StringDecoder._se_v1("").intern());
            getStateMethod.setAccessible(true);

            // getDeclaredField sees only fields declared on that exact class, not inherited ones,
            // and setAccessible lets get read them even when they are private.
            flagsField = containerClass.getDeclaredField(StringDecoder._se_v1("").intern());
            flagsField.setAccessible(true);
            drawablesField = containerClass.getDeclaredField(StringDecoder._se_v1("").intern());
            drawablesField.setAccessible(true);
        } catch (Throwable t) {
            Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),t.toString());
        }
    }

    @Nullable
    @Override
    public ImageInfo fromBackground(@Nullable Drawable drawable) {
        return null;
    }

    @Nullable
    public final ImageInfo extractInfo(Object state) {
        try {
            boolean[] mutated = (boolean[]) flagsField.get(state);
            Drawable[] drawables = (Drawable[]) drawablesField.get(state);
            // Needs both arrays, equal lengths and at least six entries. Example: six entries with
            // flags[2] true and a 40 by 20 child give ImageInfo(1, 40, 20, 0); a false flag or a
            // null child at index 2 gives null.
            if (mutated != null && drawables != null && mutated.length == drawables.length && drawables.length >= VALUE_6) {
                // Use the third child only when its flag is set and it is present
                Drawable drawable = drawables[VALUE_2];
                if (mutated[VALUE_2] && drawable != null)
                    return new ImageInfo(VALUE_1, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), VALUE_0);
            }
        } catch (Throwable t) {
            Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),t.toString());
        }
        return null;
    }
    @Nullable
    @Override
    public ImageInfo fromImage(@Nullable Drawable drawable) {
        // Compares exact classes, so subclasses are rejected. If the class lookup failed,
        // drawableClass is null and every drawable is rejected here.
        if (drawable == null || drawable.getClass() != drawableClass)
            return null;
        try {
            Drawable state = (Drawable) getStateMethod.invoke(drawable);
            if (null != state && state.getClass() == containerClass) {
                return this.extractInfo(state);
            }
        } catch (Throwable t) {
            Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),t.toString());
        }
        return null;
    }

}
