/*
 * Swaps the binder registered under a service name in a static Map<String, IBinder>, reached by
 * reflection, for a proxy, so that calls on that service can be observed or answered by a b_2
 * callback. a() builds an a_2 handler, which fetches the real binder and wraps it. It then
 * installs the proxy and records the proxy in e and the original binder in d. b() puts the
 * original back and needs a successful a() first, since it gives up while either field is null.
 * The class, field and method names used for the reflection come from H61d49017._se_v1.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.H61d49017;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class bh {

    public static final String f = "";

    @Nullable
    public IBinder e;

    @Nullable
    public IBinder d;

    public final b_2 c;
    public final String b;
    public final String a;

    // Callback contract: a(method, args) is told about each interface call first, then a(service,
    // method, args) may return a replacement result; returning null lets the call go on to the
    // real service object.
    public interface b_2 {

        @Nullable
        Object a(Object service, Method method, Object[] args)
                throws Throwable;

        void a(Method method, Object[] args);
    }

    public bh(String serviceName, String interfaceName, b_2 callback) {
        this.a = serviceName;
        this.b = interfaceName;
        this.c = callback;
    }

    // Any Throwable along the way, from the class lookup to the map write, is logged and turns
    // into false, leaving e and d as they were.
    public boolean a() {
        String message = H61d49017._se_v1("").intern();
        String tag = H61d49017._se_v1("").intern();
        LogUtil2.info(tag, message, new Object[]{a, b});
        try {
            a_2 handler = new a_2(a, b, c);
            IBinder proxy = handler.a();
            Class<?> cls = Class.forName(H61d49017._se_v1("").intern());
            Field field = cls.getDeclaredField(H61d49017._se_v1("").intern());
            field.setAccessible(true);
            // Puts the proxy binder under the service name into the static binder map
            Map<String, IBinder> binders = (Map<String, IBinder>) field.get(null);
            binders.put(a, proxy);
            e = proxy;
            d = handler.a;
            return true;
        } catch (Throwable t) {
            LogUtil2.error(tag, H61d49017._se_v1("").intern() + t.getLocalizedMessage());
            return false;
        }
    }

    public boolean b() {
        String tag = H61d49017._se_v1("").intern();
        if (d == null) {
            LogUtil2.warn(tag, H61d49017._se_v1("").intern(), new Object[0]);
            return false;
        }
        if (e == null) {
            LogUtil2.warn(tag, H61d49017._se_v1("").intern(), new Object[0]);
            return false;
        }
        try {
            IBinder binder = a_2.a(a);
            // Restoring only while the map still holds this proxy keeps an entry placed there
            // after a() from being overwritten.
            if (e != binder) {
                LogUtil2.warn(tag, H61d49017._se_v1("").intern());
                return false;
            }
            Class<?> cls = Class.forName(H61d49017._se_v1("").intern());
            Field field = cls.getDeclaredField(H61d49017._se_v1("").intern());
            field.setAccessible(true);
            // Puts the original binder back into the static binder map
            Map<String, IBinder> binders = (Map<String, IBinder>) field.get(null);
            binders.put(a, d);
            return true;
        } catch (Throwable t) {
            LogUtil2.error(tag, H61d49017._se_v1("").intern() + t.getLocalizedMessage());
            return false;
        }
    }

    public static final class a_2
            implements InvocationHandler {
        public final IBinder a;
        public final Object b;

        /**
         * The real binder must be fetched first, because the interface proxy built next wraps it.
         */
        public a_2(String serviceName, String interfaceName, b_2 callback)
                throws Exception {
            a = a(serviceName);
            b = a(interfaceName, a, callback);
        }

        public static IBinder a(String serviceName)
                throws Exception {
            Class<?> cls = Class.forName(H61d49017._se_v1("").intern());
            Method method = cls.getDeclaredMethod(H61d49017._se_v1("").intern(), String.class);
            return (IBinder) method.invoke(null, serviceName);
        }

        /**
         * Loads the interface and a companion class named interfaceName plus a fixed suffix; that
         * class's static factory method turns the binder into the real service object target. The
         * returned proxy implements IBinder, IInterface and the interface. When there is no
         * callback, or the callback returns null, each call is replayed on target by reflection.
         */
        public static Object a(String interfaceName, IBinder binder, final b_2 callback)
                throws Exception {
            Class<?> interfaceClass = Class.forName(interfaceName);
            Class<?> factoryClass = Class.forName(interfaceName + H61d49017._se_v1("").intern());
            ClassLoader classLoader = factoryClass.getClassLoader();
            if (classLoader == null) {
                throw new IllegalStateException(H61d49017._se_v1("").intern());
            }
            Method factoryMethod = factoryClass.getDeclaredMethod(H61d49017._se_v1("").intern(), IBinder.class);
            final Object target = factoryMethod.invoke(null, binder);
            return Proxy.newProxyInstance(classLoader, new Class[]{
                            IBinder.class,
                            IInterface.class,
                            interfaceClass},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            b_2 listener = callback;
                            if (listener != null) {
                                listener.a(method, args);
                                Object result = callback.a(target, method, args);
                                if (result != null) {
                                    return result;
                                }
                            }
                            return method.invoke(target, args);
                        }
                    });
        }

        /**
         * The outer proxy implements only IBinder. It is defined in the class loader of a named
         * class, with this object handling every call, and a null loader is refused before Proxy
         * is reached.
         */
        public IBinder a()
                throws Exception {
            Class<?> loaderClass = Class.forName(H61d49017._se_v1("").intern());
            ClassLoader classLoader = loaderClass.getClassLoader();
            if (classLoader == null) {
                throw new IllegalStateException(H61d49017._se_v1("").intern() + loaderClass.getName());
            }
            return (IBinder) Proxy.newProxyInstance(classLoader, new Class[]{IBinder.class},
                    this);
        }

        public IBinder b() {
            return a;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            String methodName = method.getName();
            // One method name is answered with the wrapping interface proxy
            if (H61d49017._se_v1("").intern().equals(methodName)) {
                return b;
            }
            // All other binder calls go to the real binder through reflection, so an exception it
            // throws reaches the caller wrapped rather than as thrown.
            return method.invoke(a, args);
        }
    }

}
