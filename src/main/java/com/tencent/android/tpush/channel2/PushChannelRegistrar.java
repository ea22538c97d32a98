/*
 * Registers a device with an external push channel that is reached only through reflection, and
 * hands the resulting token to the rest of the push SDK. loadPushClass probes for one of two
 * classes once and stores the outcome in pushMode: 3 for the first, 2 for the fallback, -1 for
 * neither. start records appContext and errorLog, registers a broadcast receiver, then either asks
 * for a token directly (mode 3) or initialises the channel with a proxy callback handled by
 * ProxyHandler (mode 2). Tokens are cached in the token field and shared preferences and forwarded
 * through sendTokenIntent and PushManager.onRegistered. start must run before the receiver,
 * ProxyHandler or registerCallback do any work, because they read appContext and errorLog.
 */
package com.tencent.android.tpush.channel2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.common.StringUtil;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PushChannelRegistrar extends com.tencent.android.tpush.channel.BasePushRegister {

    /**
     * Stays null until registerReceiver builds it; once it is non-null, later start calls skip
     * registration.
     */
    BroadcastReceiver receiver = null;

    /**
     * In-memory token. getToken fills it lazily from preferences, a new registration overwrites
     * it, and clearState resets it to null in mode 3.
     */
    String token;

    /**
     * Context passed to start. The receiver's background task, ProxyHandler and registerCallback
     * read it later, so it must be set first.
     */
    Context appContext;
    /**
     * Running error text. Each failure appends to it and writes the whole accumulated text to
     * preferences, so the stored value grows with every failure since the last start.
     */
    StringBuffer errorLog;

    /**
     * 0 means the class probe has not run yet. Any other value, including -1, is kept, so a failed
     * probe is not retried.
     */
    private int pushMode = 0;

    private Class<?> pushClass = null;

    /**
     * Hands a token to XGPushManager.onOtherPushRegister as an intent with fixed integer extras.
     * The step is skipped when the SDK has no context, and any failure is swallowed so token
     * delivery never breaks the caller.
     */
    private void sendTokenIntent(String token) {
        try {
            Context context = XGPushManager.getContext();
            if (context != null) {
                Intent intent = new Intent(H61d49017._se_v1("").intern());
                // The result code is 0 for a real token and -1 for null, so a null token is
                // reported as a failure.
                intent.putExtra(H61d49017._se_v1("").intern(), token != null ? 0 : -1);
                intent.putExtra(H61d49017._se_v1("").intern(), token);
                intent.putExtra(H61d49017._se_v1("").intern(), 1);
                intent.putExtra(H61d49017._se_v1("").intern(), 102);
                // Limits the intent to this app's own package.
                intent.setPackage(context.getPackageName());
                intent.putExtra(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
                intent.putExtra(H61d49017._se_v1("").intern(), 1);
                XGPushManager.onOtherPushRegister(context, intent);
            }
        }catch (Throwable ignored){}
    }

    /**
     * Tries the first class name (mode 3) and falls back to the second (mode 2). If both fail, it
     * returns -1, clears pushClass and persists the second failure's message only.
     */
    private int loadPushClass() {
        int mode;
        try {
            pushClass = Class.forName(H61d49017._se_v1("").intern());
            mode = 3;
        }catch (Throwable ee) {
            try{
                pushClass = Class.forName(H61d49017._se_v1("").intern());
                mode = 2;
            }catch (Throwable e) {
                mode = -1;
                pushClass = null;
                SharePrefsUtil.setString(appContext, H61d49017._se_v1("").intern(), errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
        }
        return mode;
    }


    /**
     * 注册广播接收 收消息
     */
    private void registerReceiver(Context context) {
        // Registration happens once per instance; the null check prevents a second receiver for
        // the same filter.
        if (receiver == null) {
            // Register a receiver to handle the push channel's broadcasts
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context,final  Intent intent) {
                    // The application context is captured because the work runs later on another
                    // thread, after onReceive has returned.
                    final Context appContext = context.getApplicationContext();
                    // Parsing and preference writes run on CommonWorkingThread, so onReceive
                    // returns at once.
                    CommonWorkingThread.getInstance().execute(new TTask() {
                        @Override
                        public void TRun() {
                            String tag = H61d49017._se_v1("").intern();
                            try {
                                if (intent != null) {
                                    String action = intent.getAction();
                                    if (!StringUtil.isEmpty(action)) {
                                        TLogger.i(tag, H61d49017._se_v1("").intern() + action);
                                        // Only the first of the three filtered actions carries a
                                        // registration id, sent as bytes and decoded with a named
                                        // charset.
                                        if (H61d49017._se_v1("").intern().equals(action)) {
                                            byte[] data = intent
                                                    .getByteArrayExtra(H61d49017._se_v1("").intern());
                                            if (data != null) {
                                                String registrationId = new String(
                                                        data, H61d49017._se_v1("").intern());
                                                TLogger.i(tag, H61d49017._se_v1("").intern() + registrationId);
                                                if (!StringUtil.isEmpty(registrationId)) {
                                                    // Preferences are written only when the id differs
                                                    // from the cached token; for example, receiving the
                                                    // same id twice writes once.
                                                    if (!registrationId.equals(getToken(appContext))) {
                                                        token = registrationId;
                                                        SharePrefsUtil.setString(appContext, H61d49017._se_v1("").intern(), registrationId);
                                                    }
                                                    // Forwarding still happens for an unchanged id, so
                                                    // listeners hear about every successful
                                                    // registration.
                                                    sendTokenIntent(registrationId);
                                                    String vendorId = H61d49017._se_v1("").intern();
                                                    // Uses the outer appContext field, not the local
                                                    // application context taken from the broadcast.
                                                    com.tencent.android.tpush.channel.PushManager.onRegistered(PushChannelRegistrar.this.appContext, tag, vendorId);
                                                }
                                            }
                                        } else if (H61d49017._se_v1("").intern().equals(action)) {
                                            // The other two actions are only logged.
                                            TLogger.d(tag, H61d49017._se_v1("").intern());
                                        } else if (H61d49017._se_v1("").intern().equals(action)) {
                                            TLogger.d(tag, H61d49017._se_v1("").intern());
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                // Any failure in the task, including an unsupported charset, is
                                // logged and appended to errorLog.
                                TLogger.e(tag, H61d49017._se_v1("").intern(), e);
                                SharePrefsUtil.setString(appContext, H61d49017._se_v1("").intern(), errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
                            }
                        }
                    });
                }
            };
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(H61d49017._se_v1("").intern());
                filter.addAction(H61d49017._se_v1("").intern());
                filter.addAction(H61d49017._se_v1("").intern());
                // From API 33 the flag form is used; RECEIVER_EXPORTED lets broadcasts sent by
                // other apps reach this receiver.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
            } catch (Throwable e) {
                // A failed registration leaves receiver non-null, so a later start does not try
                // again.
                TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
                SharePrefsUtil.setString(context, H61d49017._se_v1("").intern(), errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
        }
    }

    @Override
    public String getTag() {
        return H61d49017._se_v1("").intern();
    }

    @Override
    public void start(Context context) {
        // Preference key under which errorLog is persisted.
        String logError = H61d49017._se_v1("").intern();
        appContext = context;
        errorLog = new StringBuffer();
        String startTip = H61d49017._se_v1("").intern();
        String tag = H61d49017._se_v1("").intern();
        TLogger.i(tag, startTip);
        registerReceiver(context);
        if (pushMode == 0) {
            // The first probe decides the mode for the rest of this instance's life.
            pushMode = loadPushClass();
        }
        TLogger.ii(tag, H61d49017._se_v1("").intern() + pushMode);
        try {
            if (pushMode == 3) {
                // The init method is invoked with the Class as target, which Java ignores for
                // static methods. Its return value becomes the instance o used for the token call.
                Method vInit = pushClass.getDeclaredMethod(H61d49017._se_v1("").intern(), Context.class);
                Object o = vInit.invoke(pushClass, context);
                Method tokenMethod = pushClass.getDeclaredMethod(H61d49017._se_v1("").intern(), String.class, String.class);
                String vendorId = fetchVendorId(context);
                TLogger.i(tag, H61d49017._se_v1("").intern() + vendorId);
                Object o2 = tokenMethod.invoke(o, vendorId, H61d49017._se_v1("").intern());
                // A null or empty token ends start without forwarding anything.
                if (o2 == null || TextUtils.isEmpty(o2.toString())) {
                    TLogger.i(tag, H61d49017._se_v1("").intern());
                    return;
                } else {
                    TLogger.i(tag, H61d49017._se_v1("").intern() + o2.toString());
                    // Same compare-then-store rule as the receiver: preferences change only for a
                    // new token, but the token is always forwarded.
                    if (!o2.toString().equals(getToken(context))) {
                        token = o2.toString();
                        SharePrefsUtil.setString(context, H61d49017._se_v1("").intern(), o2.toString());
                    }
                    sendTokenIntent(o2.toString());
                    com.tencent.android.tpush.channel.PushManager.onRegistered(context, tag, H61d49017._se_v1("").intern());
                }
            } else if (pushMode == 2) {
                // Mode 2 gets no token here. It initialises with the application context, then
                // registers with a null Activity and a proxy whose callbacks reach ProxyHandler.
                Method init = pushClass.getDeclaredMethod(H61d49017._se_v1("").intern(), Application.class);
                init.invoke(pushClass, context.getApplicationContext());
                Method activityReg = pushClass
                        .getDeclaredMethod(
                                H61d49017._se_v1("").intern(),
                                new Class[] {
                                        Activity.class,
                                        Class.forName(H61d49017._se_v1("").intern())
                                }
                        );
                activityReg.invoke(pushClass, null, Proxy.newProxyInstance(pushClass.getClassLoader(),
                        new Class[]{Class.forName(H61d49017._se_v1("").intern())},new ProxyHandler()));
            }else if(pushMode == -1){
                SharePrefsUtil.setString(context, logError, errorLog.append(H61d49017._se_v1("").intern()).toString());
                TLogger.ww(tag, H61d49017._se_v1("").intern());
                // Throwing sends control to the catch below, which appends a second entry. Because
                // Exception() has no message, that entry ends in the text null.
                throw new Exception();
            }
        } catch (Throwable e) {
            // For failures inside reflected calls, getCause gives the underlying error, since
            // invoke wraps it in InvocationTargetException.
            TLogger.e(tag, ""+e.getCause(), e);
            SharePrefsUtil.setString(context, logError, errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public void onMessage(String s) {
        //暂时无需支持此方法
    }


    /**
     * Receives every call made on the mode 2 proxy and dispatches on method name. A result code of
     * 0 from the first method triggers registerCallback, and every call returns null.
     */
    public class ProxyHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String logError = H61d49017._se_v1("").intern();
            // Guards against a null method so that getName below cannot fail.
            if (method == null) {
                return null;
            }
            String tag = H61d49017._se_v1("").intern();
            TLogger.d(tag, H61d49017._se_v1("").intern() + method);
            try {
                if(method.getName().equals(H61d49017._se_v1("").intern()))
                {
                    if(args != null && args.length > 0)
                    {
                        try{
                            // If args[0] is not an Integer, the cast throws; the inner catch
                            // records it without affecting the outer handler.
                            Integer res_code = (Integer) args[0];
                            TLogger.i(tag, H61d49017._se_v1("").intern() + res_code);
                            if(res_code == 0)
                            {
                                // A zero result from the registration callback registers the
                                // second callback, again through a new ProxyHandler.
                                registerCallback();
                            }else
                            {
                                // A non-zero code is recorded between two fixed strings; for
                                // example, code 7 appends those strings around 7.
                                SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern() + res_code + H61d49017._se_v1("").intern()).toString());
                            }
                        }catch (Throwable e) {
                            SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
                        }
                    }
                }else if(method.getName().equals(H61d49017._se_v1("").intern()))
                {
                    if(args != null && args.length > 0)
                    {
                        try{
                            Integer res_code = (Integer) args[0];
                            TLogger.i(tag, H61d49017._se_v1("").intern() + res_code);
                            // The result code is only logged; unboxing rejects a missing code
                            if(res_code == 0)
                            {
                            }else
                            {
                            }
                        }catch (Throwable e) {
                            SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
                        }
                    }
                }
            } catch (Throwable e) {
                // Failures outside the per-method try blocks, such as in the debug log call, land
                // here.
                TLogger.e(tag, H61d49017._se_v1("").intern(), e);
                SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
            return null;
        }

    }

    /**
     * Reflectively calls a static registration method with a fresh ProxyHandler proxy. Its replies
     * come back through the same dispatch as the first proxy's.
     */
    public void registerCallback(){
        try {
           Method registerCallback = Class.forName(H61d49017._se_v1("").intern()).getDeclaredMethod(H61d49017._se_v1("").intern(), Class.forName(H61d49017._se_v1("").intern()));
            registerCallback.invoke(Class.forName(H61d49017._se_v1("").intern()), Proxy.newProxyInstance(Class.forName(H61d49017._se_v1("").intern()).getClassLoader(),
                    new Class[]{Class.forName(H61d49017._se_v1("").intern())}, new ProxyHandler()));
        }catch (Throwable e) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
            SharePrefsUtil.setString(appContext, H61d49017._se_v1("").intern(), errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public void clearState(Context context) {
        String logError = H61d49017._se_v1("").intern();
        // Checks only the in-memory field, not getToken. A token stored in preferences but not yet
        // loaded therefore skips unregistering.
        if(!StringUtil.isEmpty(token))
        {
            if (errorLog == null) {
                // Created here because clearState can run before start has set errorLog.
                errorLog = new StringBuffer();
            }
            String startTip = H61d49017._se_v1("").intern();
            String tag = H61d49017._se_v1("").intern();
            TLogger.i(tag, startTip);
            if(pushMode == 0){
                pushMode = loadPushClass();
            }
            try {
                if(pushMode == 3) {
                    Method vInit = pushClass.getDeclaredMethod(H61d49017._se_v1("").intern(), Context.class);
                    // The init call uses appContext from start rather than the context argument.
                    Object o = vInit.invoke(pushClass, appContext);
                    Method tokenMethod = pushClass.getDeclaredMethod(H61d49017._se_v1("").intern(), String.class, String.class);
                    // Calls the same token method as start, but with two fixed strings in place of
                    // the vendor id.
                    tokenMethod.invoke(o, H61d49017._se_v1("").intern(),H61d49017._se_v1("").intern());
                    // Stored error text and token are wiped, and the in-memory token cleared, only
                    // when a context was passed.
                    if(context != null)
                    {
                        SharePrefsUtil.setString(context.getApplicationContext(), logError, "");
                        SharePrefsUtil.setString(context.getApplicationContext(), H61d49017._se_v1("").intern(), "");
                        token = null;
                    }
                }else if(pushMode == 2){
                    Method clearState = Class.forName(H61d49017._se_v1("").intern()).getDeclaredMethod(H61d49017._se_v1("").intern(),
                            new Class[]{String.class,
                            Class.forName(H61d49017._se_v1("").intern())});

                    // Mode 2 passes the current token and a new proxy to a static method on a
                    // reflected class.
                    clearState.invoke(Class.forName(H61d49017._se_v1("").intern()),new Object[]{token, Proxy.newProxyInstance(Class.forName(H61d49017._se_v1("").intern()).getClassLoader(),
                            new Class[]{Class.forName(H61d49017._se_v1("").intern())}, new ProxyHandler())});
                }else if(pushMode == -1){
                    TLogger.w(tag, H61d49017._se_v1("").intern());
                    SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern()).toString());
                    // As in start, throwing routes the -1 case into the catch, which appends a
                    // second entry.
                    throw new Exception();
                }
            } catch (Throwable e) {
                TLogger.e(tag, H61d49017._se_v1("").intern(), e);
                SharePrefsUtil.setString(appContext, logError, errorLog.append(H61d49017._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
        }
    }

    @Override
    public String getToken(Context context) {
        // An empty field triggers a preference read on every call. The default is "", so a device
        // with no stored token keeps re-reading.
        if(StringUtil.isEmpty(token))
        {
            token = SharePrefsUtil.getString(context, H61d49017._se_v1("").intern(), "");
        }
        return token;
    }
    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public int getChannelId(Context context) {
        // Fixed channel number that this registrar reports.
        return 5;
    }

    @Override
    public String getVendorKey(Context context) {
        // No vendor key is supplied for this channel.
        return "";
    }

    /**
     * Returns a vendor id only in mode 3 and "" in every other mode. The value is cached in the
     * static PushManager.brandName, which other code can read.
     */
    public String fetchVendorId(Context context){
        if(pushMode == 0){
            pushMode = loadPushClass();
        }
        if(pushMode == 3){
            try {
                String cache = com.tencent.android.tpush.channel.PushManager.brandName;
                // A cached non-empty value skips reflection entirely.
                if(!TextUtils.isEmpty(cache)){
                    return cache;
                }
                Class utilsConfigInfo = Class.forName(H61d49017._se_v1("").intern());
                Method getInstance = utilsConfigInfo.getDeclaredMethod(H61d49017._se_v1("").intern(), Context.class);
                // The getter is static and is invoked with the Class as target. A null instance
                // falls through to "".
                Object configInfo = getInstance.invoke(utilsConfigInfo, context);
                if(configInfo != null){
                    Method methodGet = utilsConfigInfo.getDeclaredMethod(H61d49017._se_v1("").intern(), String.class);
                    Object result = methodGet.invoke(configInfo, H61d49017._se_v1("").intern());
                    // A null result is not cached, so the next call runs the reflection again.
                    if(result != null){
                        String vendorId = result.toString();
                        com.tencent.android.tpush.channel.PushManager.brandName = vendorId;
                        return vendorId;
                    }
                }
            } catch (Throwable e) {
                // Any reflection failure is logged as a warning and the method returns "".
                TLogger.ww(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
            }
        }
        return "";
    }
}
