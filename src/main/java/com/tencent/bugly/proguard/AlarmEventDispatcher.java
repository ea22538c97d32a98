/*
 * Forwards intercepted calls on a proxied service to registered listeners. The proxy is built once
 * at class load with proxyCallback, which routes one matched method name to dispatchAlarm and
 * another to dispatchPendingIntent. dispatchAlarm pulls a PendingIntentHolder and a window length
 * and percent out of the call's arguments and passes them to onAlarmEvent. dispatchPendingIntent
 * passes either a hash code or a PendingIntent to onIntentEvent. Listeners are added and removed
 * under the class lock: the first one added calls proxy.a(), and removing the last one calls
 * proxy.b().
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AlarmEventDispatcher {

    public static final String EMPTY_STRING = "";

    /**
     * Set by syncRegistration and cleared by unregisterIfEmpty, so proxy.a() and proxy.b() are
     * each called once for each change between having no listeners and having some.
     */
    public static boolean registered = false;
    /**
     * Changed only through the synchronized add, remove and clear methods; both dispatch methods
     * iterate it.
     */
    public static List<AlarmListener> listeners = new ArrayList<>();
    public static bh proxy;
    public static bh.b_2 proxyCallback = new bh.b_2() {
        @Override
        @Nullable
        public Object a(Object service, Method method, Object[] args) {
            return null;
        }

        @Override
        public void a(Method method, Object[] args) {
            // Picks the path by the called method's name: one name goes to the register path, a
            // second to the release path, and calls to any other method are ignored.
            String methodName = method.getName();
            if ((StringDecoder._se_v1("")
                    .intern().equals(methodName))) {
                onProxyRegister(args);
            } else {
                String methodName2 = method.getName();
                if ((StringDecoder._se_v1("")
                        .intern().equals(methodName2))) {
                    onProxyRelease(args);
                }
            }
        }
    };

    static {
        // Created eagerly with two names and the callback; only syncRegistration and
        // unregisterIfEmpty act on it.
        proxy = new bh(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("")
                .intern(), proxyCallback);
    }

    public static void onProxyRegister(Object[] args) {
        dispatchAlarm(args);
    }

    public static void onProxyRelease(Object[] args) {
        dispatchPendingIntent(args);
    }

    /**
     * Scans every argument for one of a matching class and reads its window values through two
     * no-argument methods. If no argument matches or reflection fails, the values stay -1.
     * Listeners are called only if args[1] yields a non-zero hash code or args[2] is a matching
     * PendingIntent. For example, a two-element array whose args[1] matches but has hashCode 0
     * dispatches nothing.
     */
    public static void dispatchAlarm(Object[] args) {
        PendingIntentHolder holder = new PendingIntentHolder();

        long windowMillis = -1;
        float windowPercent = -1;

        if (args != null) {
            for (Object arg : args) {

                if (arg == null) {
                    continue;
                }

                String argClassName = arg.getClass().getName();

                if (StringDecoder._se_v1("")
                        .intern().equals(argClassName)) {
                    try {
                        Method ms = arg.getClass().getDeclaredMethod(StringDecoder._se_v1("")
                                .intern());
                        ms.setAccessible(true);
                        // The casts unbox the reflected results. A failure on the second read
                        // still keeps the first value, so windowMillis can be set while
                        // windowPercent stays -1.
                        windowMillis = (long) ms.invoke(arg);

                        Method mp = arg.getClass().getDeclaredMethod(StringDecoder._se_v1("")
                                .intern());
                        mp.setAccessible(true);
                        windowPercent = (float) mp.invoke(arg);
                    } catch (Throwable e) {
                        LogUtil2.logThrowable(StringDecoder._se_v1("")
                                .intern(), e, EMPTY_STRING, new Object[0]);
                    }
                }
            }
        }

        if (args != null && args.length > 1) {
            Object argObj = args[1];
            if (argObj != null) {
                String argClassName = argObj.getClass().getName();
                if ((StringDecoder._se_v1("")
                        .intern().equals(argClassName))) {
                    holder.flags = args[1].hashCode();
                }
            }
        }

        if (args != null && args.length > 2) {
            Object argObj = args[2];
            if (argObj != null) {
                String argClassName = argObj.getClass().getName();
                if ((StringDecoder._se_v1("")
                        .intern().equals(argClassName))) {
                    holder.pendingIntent = (PendingIntent) args[2];
                }
            }
        }

        if (holder.pendingIntent != null || holder.flags != 0) {
            for (AlarmListener listener : listeners) {
                listener.onAlarmEvent(holder, windowMillis, windowPercent);
            }
        }
    }

    /**
     * A non-null args[0] takes priority: listeners get its hash code with a null intent, and
     * args[1] is not examined. Only when args[0] is null does a matching args[1] get passed as the
     * intent, with flags 0. Null or empty args do nothing.
     */
    public static void dispatchPendingIntent(Object[] args) {
        if (args == null || args.length < 1) {
            return;
        }

        if (args[0] != null) {
            for (AlarmListener listener : listeners) {
                listener.onIntentEvent(args[0].hashCode(), null);
            }
            return;
        }

        if (args.length > 1 && args[1] != null) {
            String argClassName = args[1].getClass().getName();
            if ((StringDecoder._se_v1("")
                    .intern().equals(argClassName))) {
                for (AlarmListener listener : listeners) {
                    listener.onIntentEvent(0, (PendingIntent) args[1]);
                }
            }
        }
    }

    public static synchronized void addListener(AlarmListener listener) {
        // Duplicates are detected with equals through contains, so a listener equal to one already
        // present is not added twice.
        if (listener == null || listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
        syncRegistration();
    }

    public static synchronized void removeListener(AlarmListener listener) {
        if (listener == null) {
            return;
        }

        // Removing a listener that is absent still runs unregisterIfEmpty, which does nothing
        // unless the list is empty and the proxy is registered.
        listeners.remove(listener);
        unregisterIfEmpty();
    }

    public static synchronized void clearListeners() {
        listeners.clear();
        unregisterIfEmpty();
    }

    /**
     * Not synchronized itself. Callers in this class hold the class lock. The result of proxy.a()
     * is only logged, and registered is set either way.
     */
    public static void syncRegistration() {
        if (!registered && !listeners.isEmpty()) {
            boolean result = proxy.a();
            LogUtil2.info(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern(), result);
            registered = true;
        }
    }

    public static void unregisterIfEmpty() {
        if (registered && listeners.isEmpty()) {
            boolean result = proxy.b();
            LogUtil2.info(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern(), result);
            registered = false;
        }
    }

    /**
     * Both methods are called synchronously from the dispatch methods, on whatever thread the
     * proxied call arrives on.
     */
    public interface AlarmListener {

        @AnyThread
        void onAlarmEvent(PendingIntentHolder holder, long windowTimeMillis, float windowPercent);

        @AnyThread
        void onIntentEvent(int flags, @Nullable PendingIntent intent);
    }
}
