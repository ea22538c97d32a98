/*
 * Connects an external push SDK, found at runtime by reflection, to the BasePushRegister contract.
 * On first use, detectVersion tries three sets of class names in a fixed order and records a mode.
 * getService then builds or fetches the SDK's service object in the way that mode requires, and
 * caches it. start creates a notification channel once on Android 8.0 and later, then registers
 * with PushManager's topic and region. It passes a dynamic proxy of the SDK's callback interface,
 * whose CallbackHandler stores the token and broadcasts the result. checkAvailable and stop reuse
 * the same cached service, and every failure is logged and appended to errorLog, which is written
 * to shared preferences.
 */
package com.tencent.android.tpush.channel2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;


import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.BroadcastAgent;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceLoader extends BasePushRegister {
    /**
     * Dynamic proxy implementing callbackClass; it is created on the first start that reaches
     * registration and reused after that.
     */
    private Object proxy = null;
    /**
     * Cached SDK service instance; it stays null until getService succeeds and is reset to null
     * after a failed attempt, so the next call tries again.
     */
    private Object service = null;
    /**
     * Set only after createNotificationChannel succeeds, so a failed or skipped attempt is tried
     * again on the next start.
     */
    private boolean channelCreated = false;
    // Detected SDK variant: 0 = not detected yet, -1 = no SDK classes found, otherwise 1, 2, 210 or 300
    private int mode = 0;
    /**
     * Cached push token: getToken loads it lazily from preferences, CallbackHandler updates it on
     * a successful registration, and stop clears it.
     */
    private String token;
    /**
     * Set by whichever loader succeeds in detectVersion; both class fields are nulled when none
     * does.
     */
    private Class<?> serviceClass = null;
    private Class<?> callbackClass = null;
    /**
     * Collects failure messages across calls: each failure appends to it and writes the whole text
     * to preferences, and start replaces it with an empty buffer.
     */
    StringBuffer errorLog = new StringBuffer();

    /**
     * Tries loadClassesV2 first, then probeVersion, then loadClassesV1, and the first one that
     * loads both classes decides mode. Each loader sets serviceClass before callbackClass, so a
     * loader that fails on the second class can leave serviceClass set. That is why the last
     * fallback clears both fields before returning -1.
     */
    private int detectVersion() {
        try {
            return this.loadClassesV2();
        } catch (Throwable t) {
            String LOG_TAG = StringDecoder._se_v1("").intern();
            String TAG = StringDecoder._se_v1("").intern();
            TLogger.ww(TAG, LOG_TAG);
            try {
                return this.probeVersion();
            } catch (Throwable tt) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern());
                try {
                    return this.loadClassesV1();
                } catch (Throwable ttt) {
                    TLogger.ww(TAG, StringDecoder._se_v1("").intern());
                    this.serviceClass = null;
                    this.callbackClass = null;
                    TLogger.i(TAG, StringDecoder._se_v1("").intern());
                    return -1;
                }
            }
        }
    }

    /**
     * Loads the first class pair; returning 1 makes getService fetch the service through a static
     * no-argument method rather than a constructor.
     */
    private int loadClassesV1() throws ClassNotFoundException {
        this.serviceClass = Class.forName(StringDecoder._se_v1("").intern());
        this.callbackClass = Class.forName(StringDecoder._se_v1("").intern());
        TLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        return 1;
    }

    /**
     * Works like loadClassesV1 with a second pair of names; mode 2 also enables the debug call in
     * start, which tests mode >= 2.
     */
    private int loadClassesV2() throws ClassNotFoundException {
        this.serviceClass = Class.forName(StringDecoder._se_v1("").intern());
        this.callbackClass = Class.forName(StringDecoder._se_v1("").intern());
        TLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        return 2;
    }

    /**
     * Loads a third class pair and asks the SDK for its version string through a static
     * no-argument method. A null version, a version that sorts below the decoded threshold, or any
     * failure of that call gives 210; otherwise the result is 300. Failures to load the classes
     * are not caught here, so detectVersion falls through to loadClassesV1.
     */
    private int probeVersion() throws ClassNotFoundException {
        String TAG = StringDecoder._se_v1("").intern();
        this.serviceClass = Class.forName(StringDecoder._se_v1("").intern());
        this.callbackClass = Class.forName(StringDecoder._se_v1("").intern());

        try {
            String version = (String) this.serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                    (Class[]) null).invoke(this.serviceClass, (Object[]) null);
            TLogger.i(TAG, StringDecoder._se_v1("").intern() + version);
            // compareTo compares the lower-cased strings character by character, not as numbers,
            // so for example "10.1" sorts before "9.0".
            if (version == null
                    || StringDecoder._se_v1("").intern().compareTo(version.toLowerCase()) > 0) {
                return 210;
            }
        } catch (Throwable t) {
            TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t.getMessage());
            return 210;
        }

        return 300;
    }

    /**
     * Detects the mode once, since 0 means not yet tried, and returns null without detecting again
     * when the mode is -1. For modes 210 and 300 it builds the service with a no-argument
     * constructor and then calls a static (Context, boolean) initializer with true; for modes 1
     * and 2, a static no-argument method returns the service. The labelled blocks send an
     * InvocationTargetException to logging of its cause and saving in errorLog, and any other
     * Throwable to a plain error log.
     */
    private Object getService(Context context) {
        Object result;
        if (this.mode == 0) {
            this.mode = this.detectVersion();
        }

        String ERROR_LOG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        if (this.mode == -1) {
            TLogger.ww(TAG, StringDecoder._se_v1("").intern());
            return null;
        }

        if (this.service == null) {
            Throwable t;
            failed:
            {
                InvocationTargetException e;
                invocationFailed:
                {
                    try {
                        if (this.mode == 210 || this.mode == 300) {
                            // service is assigned before the initializer runs, so if the
                            // initializer throws, the reset below is what keeps a half-initialized
                            // instance out of the cache.
                            this.service = this.serviceClass.getConstructor((Class[]) null).newInstance((Object[]) null);
                            this.serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                                    new Class[]{Context.class, Boolean.TYPE}).invoke(this.serviceClass,
                                    new Object[]{context, true});
                        } else {
                            this.service = this.serviceClass
                                    .getDeclaredMethod(StringDecoder._se_v1("")
                                            .intern(), (Class[]) null).invoke(this.serviceClass, (Object[]) null);
                        }

                        TLogger.i(TAG, StringDecoder._se_v1("").intern() + this.service);
                        result = this.service;
                        return result;
                    } catch (InvocationTargetException ite) {
                        e = ite;
                        break invocationFailed;
                    } catch (Throwable other) {
                        t = other;
                    }

                    TLogger.ee(TAG, StringDecoder._se_v1("").intern(), t);
                    break failed;
                }

                Throwable cause = e.getCause();
                TLogger.ee(TAG, StringDecoder._se_v1("").intern()
                        + cause.getMessage());
                String log = this.errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage())
                        .toString();
                SharePrefsUtil.setString(context, ERROR_LOG, log);
            }

            // Reached only from a failure path, because a successful attempt has already returned
            // above.
            this.service = null;
        }

        // Reached when service was already cached, or after a failure, in which case it returns
        // the null set just above.
        result = this.service;
        return result;
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void start(Context context) {
        // errorLog is replaced first, so messages saved during this call start fresh instead of
        // carrying earlier failures.
        this.errorLog = new StringBuffer();
        String ERROR_LOG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        // NotificationChannel exists only from API 26. A null NotificationManager leaves
        // channelCreated false, so the next start tries again.
        if (!this.channelCreated && Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager e = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
                // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
                NotificationChannel channel = new NotificationChannel(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 4);
                if (e != null) {
                    e.createNotificationChannel(channel);
                    this.channelCreated = true;
                    TLogger.ii(TAG, StringDecoder._se_v1("").intern());
                }
            } catch (Throwable t) {
                TLogger.ee(TAG, StringDecoder._se_v1("").intern(), t);
                SharePrefsUtil.setString(context, ERROR_LOG, this.errorLog.append(StringDecoder._se_v1("").intern() + t.getLocalizedMessage()).toString());
            }
        }

        // Registration needs both topic and region; if either is missing, this is only logged and
        // no service is created.
        if (StringUtils.isEmpty(PushManager.topic)) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
        } else if (StringUtils.isEmpty(PushManager.region)) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
        } else {
            Object service = this.getService(context);
            if (service != null) {
                try {
                    TLogger.ii(TAG,
                            StringDecoder._se_v1("").intern()
                                    + PushManager.topic + StringDecoder._se_v1("").intern()
                            + PushManager.region);
                    // The proxy is built once with the callback interface's own class loader and
                    // reused, so every later registration reports to a CallbackHandler bound to
                    // the first context passed in.
                    if (this.proxy == null) {
                        CallbackHandler method = new CallbackHandler(context);
                        this.proxy = Proxy.newProxyInstance(this.callbackClass.getClassLoader(),
                                new Class[]{this.callbackClass}, method);
                    }

                    // The method is looked up with the exact parameter types (Context, String,
                    // String, callback interface); a mismatch throws NoSuchMethodException, which
                    // the catch below logs and records in errorLog.
                    Method register = this.serviceClass
                            .getDeclaredMethod(StringDecoder._se_v1("").intern(),
                                    new Class[]{Context.class, String.class, String.class, this.callbackClass});
                    register.invoke(service, new Object[]{context, PushManager.topic, PushManager.region, this.proxy});
                    TLogger.ii(TAG, StringDecoder._se_v1("").intern());
                    // An extra no-argument call on the service, made only for modes 2, 210 and 300
                    // and only while PushManager.debugEnabled is set.
                    if (this.mode >= 2 && PushManager.debugEnabled) {
                        this.serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                                (Class[]) null).invoke(service, (Object[]) null);
                    }
                } catch (Throwable t) {
                    TLogger.ee(TAG, StringDecoder._se_v1("").intern()
                            + t.getMessage());
                    SharePrefsUtil.setString(context, ERROR_LOG,
                            this.errorLog.append(StringDecoder._se_v1("").intern()
                                    + t.getLocalizedMessage()).toString());
                }

            }
        }
    }

    /**
     * Incoming data is ignored by this channel.
     */
    @Override
    public void onData(String data) {
    }

    @Override
    public void stop(Context context) {
        String LOG_TAG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        if (this.errorLog == null) {
            this.errorLog = new StringBuffer();
        }

        // getService may detect the SDK and create the service here if start never did.
        Object service = this.getService(context);
        if (service != null) {
            // Calls a no-argument method on the service. When context is non-null, it then blanks
            // two preference entries and drops the cached token, so getToken reads preferences
            // again.
            try {
                this.serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                        (Class[]) null).invoke(service, (Object[]) null);
                TLogger.ii(TAG, StringDecoder._se_v1("").intern());
                if (context != null) {
                    SharePrefsUtil.setString(context.getApplicationContext(), LOG_TAG, "");
                    SharePrefsUtil.setString(context.getApplicationContext(),
                            StringDecoder._se_v1("").intern(), "");
                    this.token = null;
                }
            } catch (Throwable t) {
                TLogger.ee(TAG, StringDecoder._se_v1("").intern() + t.getMessage());
                SharePrefsUtil.setString(context, LOG_TAG,
                        this.errorLog.append(StringDecoder._se_v1("").intern()
                                + t.getLocalizedMessage()).toString());
            }

        }
    }

    @Override
    public String getToken(Context context) {
        // The stored token is read only while StringUtils.isEmpty reports the cached one empty; if
        // the stored value is also empty, the next call reads preferences again.
        if (StringUtils.isEmpty(this.token)) {
            this.token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(),
                    "");
        }

        return this.token;
    }

    @Override
    public boolean checkAvailable(Context context) {
        // Reports missing configuration with type 6, the value getType returns, before the
        // separate checks below log which field is missing.
        if (StringUtils.isEmpty(PushManager.topic) || StringUtils.isEmpty(PushManager.region)) {
            StringUtils.reportMissingConfig(context, 6);
        }

        String TAG = StringDecoder._se_v1("").intern();
        if (StringUtils.isEmpty(PushManager.topic)) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return false;
        } else if (StringUtils.isEmpty(PushManager.region)) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return false;
        } else {
            // Returns false when the service cannot be found or built. Mode 210 calls a
            // no-argument availability method, and every other mode calls one that takes a
            // Context. The result is the SDK's own Boolean, and a false result is logged before it
            // is returned.
            Object service = this.getService(context);
            if (service == null) {
                return false;
            } else {
                InvocationTargetException invocationError;
                invocationFailed:
                {
                    boolean ret;
                    Throwable t;
                    failed:
                    {
                        try {
                            if (this.mode == 210) {
                                ret = ((Boolean) this.serviceClass
                                        .getDeclaredMethod(StringDecoder._se_v1("").intern(),
                                                (Class[]) null).invoke(service, (Object[]) null)).booleanValue();
                            } else {
                                ret = ((Boolean) this.serviceClass
                                        .getDeclaredMethod(StringDecoder._se_v1("").intern(),
                                                new Class[]{Context.class}).invoke(service, new Object[]{context}))
                                        .booleanValue();
                            }

                            if (!ret) {
                                TLogger.ee(TAG, StringDecoder._se_v1("").intern());
                            }

                            return ret;
                        } catch (InvocationTargetException ite) {
                            invocationError = ite;
                            break invocationFailed;
                        } catch (Throwable e) {
                            t = e;
                        }

                        TLogger.ee(TAG, StringDecoder._se_v1("").intern(), t);
                        break failed;
                    }

                    // Reached after a non-invocation failure such as a missing method or a wrong
                    // return type, once it has been logged.
                    return false;
                }

                // Logs the exception raised inside the SDK method rather than the reflection
                // wrapper around it.
                Throwable cause = invocationError.getCause();
                TLogger.ee(TAG, StringDecoder._se_v1("").intern()
                        + cause.getMessage());
                return false;
            }
        }
    }

    @Override
    public int getType(Context context) {
        // Channel type code 6, the same value passed to reportMissingConfig in checkAvailable.
        return 6;
    }

    @Override
    public String getKey(Context context) {
        // This channel supplies no key, whatever context is passed.
        return "";
    }

    /**
     * Receives every call made on the SDK callback proxy and acts on two method names. The first
     * is a registration result carrying (Integer code, String token); the second is a result
     * carrying only an Integer code. Calls to any other method, and calls with too few arguments,
     * change nothing and return the Method object itself.
     */
    public class CallbackHandler implements InvocationHandler {
        private Context context;

        public CallbackHandler(Context context) {
            this.context = context;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method == null) {
                return null;
            } else {
                boolean isRegisterResult = method.getName().equals(StringDecoder._se_v1("").intern());
                String suffix = StringDecoder._se_v1("").intern();
                String errorKey = StringDecoder._se_v1("").intern();
                String prefix = StringDecoder._se_v1("").intern();
                String TAG = StringDecoder._se_v1("").intern();
                if (isRegisterResult) {
                    if (args == null || args.length < 2) {
                        return method;
                    }

                    // The casts expect a boxed Integer first and a String second; any other type
                    // throws ClassCastException out of invoke.
                    int code = ((Integer) args[0]).intValue();
                    String receivedToken = (String) args[1];
                    // Code 0 means success: a non-empty token that differs from the one getToken
                    // returns is cached and saved, so a repeated identical token writes nothing.
                    if (code == 0) {
                        TLogger.ii(TAG, StringDecoder._se_v1("").intern() + receivedToken);
                        if (!StringUtils.isEmpty(receivedToken)
                                && !receivedToken.equals(ServiceLoader.this.getToken(this.context))) {
                            ServiceLoader.this.token = receivedToken;
                            SharePrefsUtil.setString(this.context, StringDecoder._se_v1("")
                                    .intern(), ServiceLoader.this.token);
                        }

                        // The result text is the prefix, the code and a decoded suffix; for
                        // example, code 0 gives prefix + "0" + suffix. It is handed to
                        // PushManager.saveStringIfChanged with TAG as the key.
                        String RESULT_CODE = prefix + code + StringDecoder._se_v1("").intern();
                        PushManager.saveStringIfChanged(this.context, TAG, RESULT_CODE);
                    } else {
                        // A nonzero code is logged with the token and appended to errorLog as
                        // prefix, code and suffix, and the whole log is saved under errorKey.
                        TLogger.ww(TAG, StringDecoder._se_v1("").intern() + code
                                + StringDecoder._se_v1("").intern() + receivedToken);
                        SharePrefsUtil.setString(this.context, errorKey,
                                ServiceLoader.this.errorLog
                                        .append(prefix + code + suffix).toString());
                    }

                    // The broadcast is sent after both success and failure, carrying the code,
                    // whatever token was passed, and the fixed integers 1 and 105; setPackage
                    // limits it to this app's own package.
                    String action = StringDecoder._se_v1("").intern();

                    try {
                        Intent intent = new Intent(action);
                        intent.putExtra(StringDecoder._se_v1("").intern(), code);
                        intent.putExtra(StringDecoder._se_v1("").intern(), receivedToken);
                        intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                        intent.putExtra(StringDecoder._se_v1("").intern(), 105);
                        intent.setPackage(this.context.getPackageName());
                        BroadcastAgent.sendBroadcast(this.context, intent);
                    } catch (Throwable t) {
                        TLogger.w(TAG, StringDecoder._se_v1("").intern()
                                + t.getMessage());
                    }
                } else if (method.getName().equals(StringDecoder._se_v1("").intern())) {
                    if (args == null || args.length < 1) {
                        return method;
                    }

                    // The second callback carries only a code: success is just logged, while a
                    // failure is added to errorLog in the same way as a failed registration.
                    int code = ((Integer) args[0]).intValue();
                    if (code == 0) {
                        TLogger.ii(TAG,
                                StringDecoder._se_v1("").intern());
                    } else {
                        TLogger.ww(TAG, StringDecoder._se_v1("").intern() + code);
                        SharePrefsUtil.setString(this.context, errorKey,
                                ServiceLoader.this.errorLog.append(prefix + code + suffix).toString());
                    }
                }

                return method;
            }
        }
    }
}
