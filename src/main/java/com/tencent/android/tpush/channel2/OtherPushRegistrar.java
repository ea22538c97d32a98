/*
 * Registers the app with a third-party push SDK that is reached only through reflection. A static
 * detection step picks one of two API generations by which class loads, and register, unregister
 * and isSupported each run it lazily while the shared mode is still 0, then branch on it. In the
 * first generation the SDK reports results later through dynamic proxies built from the inner
 * handler classes; in the second the token is read synchronously. Either way a new token is cached
 * in the token field, persisted through SharePrefsUtil and handed to XGPushManager as an intent.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OtherPushRegistrar extends BasePushRegister
{
    /**
     * In-memory copy of the token; when it is null or empty, getToken reloads it from preferences.
     */
    private String token;
    /**
     * Callback proxy for first-generation registration, created on the first register call and
     * reused afterwards, so its RegisterHandler keeps the Context from that first call.
     */
    private Object registerProxy;
    /**
     * Callback proxy for first-generation unregistration, created once and reused like
     * registerProxy.
     */
    private Object unregisterProxy;
    /**
     * Static, so shared by every instance; null until detectMode finds one of the two classes.
     */
    private static Class<?> targetClass;

    /**
     * Codes for the two API generations that every public method compares mode against.
     */
    private static int MODE_V2 = 6;
    private static int MODE_V1 = 7;
    /**
     * 0 means detection has not run yet, which is the only value that makes callers run
     * detectMode.
     */
    private static int mode;

    // Looks up the vendor push SDK class and records which API generation is present (-1 if none).
    public static int detectMode() {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            // The first-generation class is tried first, so when both classes are present MODE_V1
            // wins.
            targetClass = Class.forName(StringDecoder._se_v1("").intern());
            mode = MODE_V1;
            TLogger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException e) {
            TLogger.ww(TAG, StringDecoder._se_v1("").intern());
            try {
                // Reached only when the first lookup fails.
                targetClass = Class.forName(StringDecoder._se_v1("").intern());
                mode = MODE_V2;
                TLogger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ClassNotFoundException ex) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern());
                // -1 is nonzero, so once neither class is found, later calls never try detection
                // again and take their unsupported branch.
                mode = -1;
            }
        }
        return mode;
    }

    // Hands the received token to XGPushManager as an other-push registration result.
    private void sendTokenBroadcast(String newToken) {
        // The intent is not broadcast but passed straight to XGPushManager.onOtherPushRegister;
        // with no context set nothing is sent, and any Throwable is swallowed so it never reaches
        // the calling callback.
        try {
            if (XGPushManager.getContext() != null) {
                Intent intent = new Intent(StringDecoder._se_v1("").intern());
                // Result code is 0 for a non-null token and -1 for null; both callers pass only
                // non-empty tokens, so in practice it is 0.
                intent.putExtra(StringDecoder._se_v1("").intern(), newToken != null ? 0 : -1);
                intent.putExtra(StringDecoder._se_v1("").intern(), newToken);
                intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                intent.putExtra(StringDecoder._se_v1("").intern(), 107);
                // Limits the intent to the app's own package.
                intent.setPackage(XGPushManager.getContext().getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void register(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        if (mode == 0) {
            detectMode();
        }
        TLogger.i(TAG, StringDecoder._se_v1("").intern());
        if(mode == MODE_V1) {
            try {
                Method getInstanceMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                // The getter is invoked with the Class object as its receiver, which works only
                // for a static method, since reflection ignores the receiver in that case.
                Object pushClient = getInstanceMethod.invoke(targetClass);

                Method setDebugMode = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class, boolean.class);
                // Debug mode is switched off before each registration.
                setDebugMode.invoke(pushClient, context, Boolean.FALSE);

                Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());

                // Built once so repeated register calls hand the SDK the same callback object.
                if (registerProxy == null) {
                    RegisterHandler handler = new RegisterHandler(context);
                    registerProxy = Proxy.newProxyInstance(
                            callbackClass.getClassLoader(),
                            new Class<?>[] {callbackClass},
                            handler);
                }
                Method registerMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), callbackClass);
                // The token arrives later through RegisterHandler, not from this call; any
                // reflection failure is only logged.
                registerMethod.invoke(pushClient, registerProxy);
            } catch(Throwable e) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + e, e);
            }
        } else if(mode == MODE_V2) {

            try {
                // The second generation's getter needs a Context, unlike the first.
                Method getInstanceMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object pushClient = getInstanceMethod.invoke(targetClass, context);
                Method getTokenMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                // The token is read synchronously here; no proxy is involved in this generation.
                Object pToken = getTokenMethod.invoke(pushClient);
                if (pToken != null && !TextUtils.isEmpty(pToken.toString())) {
                    TLogger.i(TAG, StringDecoder._se_v1("").intern() + pToken.toString());
                    // getToken may reload from preferences, so the compare is against the stored
                    // value and the write happens only when they differ; the token is still
                    // forwarded when unchanged.
                    if(!pToken.toString().equals(this.getToken(context))) {
                        token = pToken.toString();
                        SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), token);
                    }
                    sendTokenBroadcast(pToken.toString());

                    PushManager.saveStringIfChanged(context, TAG, StringDecoder._se_v1("").intern());
                } else {
                    TLogger.ww(TAG, StringDecoder._se_v1("").intern());
                }
            } catch (Throwable t) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t.toString(), t);
            }

        }else {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void unregister(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        if (mode == 0) {
            detectMode();
        }
        TLogger.i(TAG, StringDecoder._se_v1("").intern());
        // The preference key under which both branches clear the stored token.
        String KEY_TOKEN = StringDecoder._se_v1("").intern();
        if(mode == MODE_V1) {
            try {
                Method getInstanceMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                Object pushClient = getInstanceMethod.invoke(targetClass);

                Method setDebugMode = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class, boolean.class);
                setDebugMode.invoke(pushClient, context, Boolean.FALSE);

                Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
                
                if (unregisterProxy == null) {
                    UnregisterHandler handler = new UnregisterHandler();
                    unregisterProxy = Proxy.newProxyInstance(
                            callbackClass.getClassLoader(), 
                            new Class<?>[] { callbackClass }, 
                            handler);
                }
                Method unregisterMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), callbackClass);
                unregisterMethod.invoke(pushClient, unregisterProxy);

                // The cached and stored tokens are cleared as soon as the call returns, without
                // waiting for UnregisterHandler to report the outcome.
                this.token = null;
                SharePrefsUtil.setString(context, KEY_TOKEN, "");
                
            } catch (Throwable t) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t, t);
            }
        }else if(mode == MODE_V2) {

            try {
                Method getInstanceMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object pushClient = getInstanceMethod.invoke(targetClass, context);

                Method unregisterMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                // The second generation unregisters with a no-argument call and no callback.
                unregisterMethod.invoke(pushClient);
                this.token = null;
                SharePrefsUtil.setString(context, KEY_TOKEN, "");
            } catch (Throwable t) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t.toString());
            }

        } else {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
        }
    }

    // Returns the cached token, loading the stored one when none is cached.
    @Override
    public String getToken(Context context) {
        // An empty cached value also triggers the reload, so after unregister sets it to null the
        // next call returns whatever preferences hold, by default an empty string.
        if (StringUtils.isEmpty(this.token)) {
            this.token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return token;
    }

    @Override
    public boolean isSupported(Context context) {
        String TAG = StringDecoder._se_v1("").intern();

        if (mode == 0) {
            detectMode();
        }
        if(mode == MODE_V1) {
            try {
                Method getInstanceMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                Object pushClient = getInstanceMethod.invoke(targetClass);

                Method deviceAvailableMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object result = deviceAvailableMethod.invoke(pushClient, context);

                // A null result counts as unsupported; the unboxing cast expects the SDK method to
                // return a Boolean.
                return result != null ? (boolean) result : false;
            } catch (Throwable t) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t);
            }
        }else if(mode == MODE_V2) {
            try {
                // The second generation asks a separate checker class; only a result of 0 means
                // supported, so for example a returned 3 is logged and the method falls through to
                // false.
                Class<?> checkerClass = Class.forName(StringDecoder._se_v1("").intern());
                Method deviceVersionMethod = checkerClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object brandResult = deviceVersionMethod.invoke(checkerClass, context);

                if (brandResult != null) {
                    int brandNumber = (int) brandResult;
                    if(brandNumber==0) {
                        return true;
                    } else {
                        TLogger.ee(TAG, StringDecoder._se_v1("").intern() + brandNumber + StringDecoder._se_v1("").intern());
                    }
                }

            } catch (Throwable t) {
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + t.toString());
            }

        } else {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
        }

        // Reached on every failure path: an exception, a null or nonzero checker result, or no
        // detected mode.
        return false;
    }

    @Override
    public int getPlatformId(Context context) {
        return 9;
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }

    @Override
    public void onTokenChanged(String token) {
    }

    // Receives the registration callbacks of the vendor SDK.
    private class RegisterHandler implements InvocationHandler {

        /**
         * Context captured from the register call that built the proxy and used for every later
         * preference write.
         */
        private Context context;

        public RegisterHandler(Context context) {
            this.context = context;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method == null) {
                return null;
            }
            String KEY_TOKEN = StringDecoder._se_v1("").intern();
            String TAG = StringDecoder._se_v1("").intern();
            // Callbacks are told apart by name only; a method matching neither name does nothing
            // and returns the Method object.
            if (method.getName().equals(StringDecoder._se_v1("").intern())) {
                // A callback without the expected argument is ignored.
                if (args == null || args.length < 1) {
                    return method;
                }
                String token = (String) args[0];
                if (!TextUtils.isEmpty(token)) {
                    TLogger.ii(TAG, StringDecoder._se_v1("").intern() + token);
                    // The token is written only when it differs from the cached or stored value;
                    // the broadcast and the PushManager write follow either way.
                    if(!StringUtils.isEmpty(token) && !token.equals(getToken(context))) {
                        OtherPushRegistrar.this.token = token;
                        SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), OtherPushRegistrar.this.token);
                    }
                    sendTokenBroadcast(token);

                    PushManager.saveStringIfChanged(context, TAG, StringDecoder._se_v1("").intern());
                } else {
                    TLogger.ww(TAG, StringDecoder._se_v1("").intern());
                    // On an empty token the token key is overwritten with a fixed string instead
                    // of being cleared.
                    SharePrefsUtil.setString(context, KEY_TOKEN, StringDecoder._se_v1("").intern());
                }
            } else if (method.getName().equals(StringDecoder._se_v1("").intern())) {
                if (args == null || args.length < 2) {
                    return method;
                }
                // The second callback carries a status code and message, which are logged and also
                // written into the token key, so for status 5 the stored value becomes a fixed
                // prefix, 5, a fixed separator and the message, not a token.
                int status = (Integer) args[0];
                String msg = (String) args[1];
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + status + StringDecoder._se_v1("").intern() + msg);
                SharePrefsUtil.setString(context, KEY_TOKEN, StringDecoder._se_v1("").intern() + status + StringDecoder._se_v1("").intern() + msg);
            }
            return method;
        }

    }
    
    // Receives the unregistration callbacks of the vendor SDK.
    private class UnregisterHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method == null) {
                return null;
            }
            String TAG = StringDecoder._se_v1("").intern();
            // On the success callback two preference keys are cleared and the cached token
            // dropped, but only when XGPushManager has a context, since this handler holds none of
            // its own.
            if(method.getName().equals(StringDecoder._se_v1("").intern())) {
                TLogger.ii(TAG, StringDecoder._se_v1("").intern());

                if(XGPushManager.getContext() != null) {
                    SharePrefsUtil.setString(XGPushManager.getContext(), StringDecoder._se_v1("").intern(), "");
                    SharePrefsUtil.setString(XGPushManager.getContext(), StringDecoder._se_v1("").intern(), "");
                    OtherPushRegistrar.this.token = null;
                }
            }else if(method.getName().equals(StringDecoder._se_v1("").intern())) {
                if(args == null || args.length < 2) {
                    return method;
                }
                // The failure callback is only logged; nothing is restored, since unregister
                // clears the token whatever the outcome.
                int status = (Integer) args[0];
                String msg = (String) args[1];
                TLogger.ww(TAG, StringDecoder._se_v1("").intern() + status + StringDecoder._se_v1("").intern() + msg);
            }
            return method;
        }

    }
}
