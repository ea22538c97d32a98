/*
 * Swaps the Instrumentation held in a field of a reflectively obtained host object for an inner
 * subclass that forwards each activity destroy to the saved original, then passes the activity to
 * handleActivityDestroyed. installHook resolves the host and field through findInstrumentation,
 * then writes the replacement, and release writes the saved original back. Host, field and
 * original are static, so every instance shares them, while the hooked flag belongs to each
 * instance.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InstrumentationHook extends BaseStrategy {
    public static final String EMPTY = "";
    public static Object instrumentationHost = null;
    public static Instrumentation originalInstrumentation = null;
    /**
     * Set only after the original passes its class check; while it is null, replaceInstrumentation
     * returns false.
     */
    public static Field instrumentationField = null;
    /**
     * Stops installHook from installing twice; release clears it after restoring the original.
     */
    public boolean hooked = false;

    // Forwards to the original Instrumentation and reports each destroyed activity.
    public class HookInstrumentation extends Instrumentation {
        public HookInstrumentation() {
        }

        @Override
        public void callActivityOnDestroy(@NonNull Activity activity) {
            // The original runs first, so the activity has finished its destroy callbacks before
            // it is handed on.
            InstrumentationHook.getOriginalInstrumentation().callActivityOnDestroy(activity);
            InstrumentationHook.this.handleActivityDestroyed(activity);
        }
    }

    public InstrumentationHook(HeapLeakDetector heapLeakDetector) {
        super(heapLeakDetector);
    }

    @Override
    public boolean isReady() {
        return !AndroidVersion.isOverIceScreamSandwich();
    }

    @Override
    public boolean isSuspended() {
        // True only when this call installed the hook; false if already hooked or the write
        // failed.
        return installHook();
    }

    @Override
    public void release() {
        // Restores only when an original was captured and isReady holds; otherwise hooked is left
        // unchanged.
        if (originalInstrumentation != null && isReady()) {
            replaceInstrumentation(originalInstrumentation);
            hooked = false;
        }
    }

    /**
     * Returns false without writing when host or field is unresolved, and logs and returns false
     * when the write is denied.
     */
    public final boolean replaceInstrumentation(Instrumentation instrumentation) {
        try {
            if (!(instrumentationField == null || instrumentationHost == null)) {
                instrumentationField.set(instrumentationHost, instrumentation);
                return true;
            }
        } catch (IllegalAccessException e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    // Looks up the host object and its Instrumentation field via reflection and keeps the original instance.
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final void findInstrumentation() {
        String fieldName = StringDecoder._se_v1("").intern();
        try {
            Method declaredMethod = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            // Called with a null receiver, so the looked-up method must be static; its result
            // becomes the shared host.
            instrumentationHost = declaredMethod.invoke(null, new Object[0]);
            if (instrumentationHost != null) {
                Field declaredField = instrumentationHost.getClass().getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                Instrumentation instrumentation = (Instrumentation) declaredField.get(instrumentationHost);
                if (instrumentation != null) {
                    // Exact class comparison, so an instance of any Instrumentation subclass is
                    // rejected with IllegalStateException instead of being saved.
                    if (instrumentation.getClass().equals(Instrumentation.class)) {
                        if (instrumentation.getClass().equals(HookInstrumentation.class)) {
                            throw new RuntimeException(StringDecoder._se_v1("").intern());
                        }
                        originalInstrumentation = instrumentation;
                        // The field is stored only after the original is saved, so a non-null
                        // field implies an original to restore.
                        instrumentationField = instrumentationHost.getClass().getDeclaredField(fieldName);
                        instrumentationField.setAccessible(true);
                        return;
                    }
                    throw new IllegalStateException(StringDecoder._se_v1("").intern());
                }
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }

    public final boolean installHook() {
        if (this.hooked) {
            return false;
        }
        // The lookup runs only while unresolved; if it fails, the replacement below returns false
        // and a later call retries.
        if (instrumentationField == null || instrumentationHost == null) {
            findInstrumentation();
        }
        if (!replaceInstrumentation(new HookInstrumentation())) {
            return false;
        }
        this.hooked = true;
        return true;
    }

    public static Instrumentation getOriginalInstrumentation() {
        return originalInstrumentation;
    }
}
