/*
 * Connects the push SDK to a vendor push library that it reaches only through reflection, so
 * nothing here links against that library at compile time. init registers with the configured app
 * credentials, fetchToken reads the vendor token, caches it in memory and in shared preferences,
 * and announces it through a throttled broadcast. subscribeTopics turns the vendor's topic
 * callback into per-topic result codes through a dynamic proxy, and unregister clears the stored
 * state. Failures in these calls are appended to an error buffer and written to shared preferences
 * rather than thrown.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGMiPushSubscribeCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.Util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiPushChannel extends BasePushRegister {

    /**
     * In-memory token cache, filled lazily from preferences by loadToken, replaced by fetchToken
     * or setToken and nulled by a successful unregister.
     */
    String token;
    /**
     * Static, so the three-second throttle in sendRegisterBroadcast is shared by every instance in
     * the process; it starts at 0, so the first broadcast always passes.
     */
    private static long lastBroadcastTime;
    /**
     * Accumulates failure messages, and the whole text is rewritten to preferences on each
     * failure; init replaces it, so history restarts there, while unregister and fetchToken create
     * it only if it is still null.
     */
    StringBuffer errorLog;

    /**
     * Returns null when the bundle is null, its result string is empty or the JSON cannot be
     * parsed, so callers must accept null as well as an empty map. Entries with an empty topic are
     * skipped, and a repeated topic keeps the last value because HashMap.put overwrites.
     */
    private Map<String, Integer> parseResults(int code, Bundle args) {
        String _se = StringDecoder._se_v1("").intern();
        String tag_se = StringDecoder._se_v1("").intern();
        if (args == null) {
            TLogger.ww(tag_se, (StringDecoder._se_v1("").intern() + code));
            return null;
        }
        String command_result = args.getString(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(command_result)) {
            TLogger.ww(tag_se, (StringDecoder._se_v1("").intern() + code));
            return null;
        }
        Map<String, Integer> results = new HashMap<>();
        try {
            JSONArray jsonResults = new JSONArray(command_result);
            for (int i = 0; i < jsonResults.length(); i++) {
                JSONObject jsonObject = jsonResults.getJSONObject(i);
                String topic = jsonObject.optString(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(topic)) {
                    TLogger.ww(tag_se, (StringDecoder._se_v1("").intern() + i));
                } else {
                    if (!jsonObject.has(_se)) {
                        TLogger.ww(tag_se, (StringDecoder._se_v1("").intern() + topic + StringDecoder._se_v1("").intern()));
                    }
                    // A missing result field is logged above and then stored as -100; for example,
                    // an array with two entries, the second lacking the field, maps the second
                    // topic to -100.
                    results.put(topic, jsonObject.optInt(_se, -100));
                }
            }
        } catch (Throwable e) {
            TLogger.ee(tag_se, (StringDecoder._se_v1("").intern() + code), e);
            return null;
        }
        return results;
    }

    /**
     * Any Throwable is swallowed, so a failed broadcast never disturbs token fetching.
     */
    private void sendRegisterBroadcast(String message) {
        try {
            Context context = XGPushManager.getContext();
            if (context != null) {
                long currentTime = System.currentTimeMillis();
                // Throttle: at most one register broadcast every 3 seconds
                if (currentTime - lastBroadcastTime > 3 * 1000) {
                    lastBroadcastTime = currentTime;
                    Intent intent = new Intent(StringDecoder._se_v1("").intern());
                    // The status extra is 0 when a message is present and -1 when it is null.
                    intent.putExtra(StringDecoder._se_v1("").intern(), (message != null ? 0 : -1));
                    intent.putExtra(StringDecoder._se_v1("").intern(), message);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 103);
                    intent.setPackage(XGPushManager.getContext().getPackageName());
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Reads preferences only when the cached token is null or empty, and the default keeps the
     * result non-null after the lookup.
     */
    private String loadToken(Context context) {
        if (StringUtils.isNullOrEmpty(token)) {
            token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return token;
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void init(Context context) {
        String key = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (StringUtils.isNullOrEmpty(PushManager.token)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (StringUtils.isNullOrEmpty(PushManager.account)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return;
        }
        errorLog = new StringBuffer();
        // Registration happens only in the main process; other processes only get a fresh error
        // buffer.
        if (Util.isMainProcess(context)) {
            try {
                // Register through the vendor SDK via reflection
                Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
                Class<?> parameterTypes[] = new Class[]{Context.class, String.class, String.class};
                Method registerMethod = clazz.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
                TLogger.i(tag, (StringDecoder._se_v1("").intern() + PushManager.token + StringDecoder._se_v1("").intern() + PushManager.account));
                // The class object is passed as the receiver, which reflection ignores for a
                // static method, so the target method is expected to be static.
                registerMethod.invoke(clazz, context, PushManager.token, PushManager.account);
                TLogger.ii(tag, StringDecoder._se_v1("").intern());
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                TLogger.ee(tag, (StringDecoder._se_v1("").intern() + cause.getMessage()));
                SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            } catch (Throwable e) {
                TLogger.ee(tag, StringDecoder._se_v1("").intern(), e);
                SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
        }
    }

    /**
     * Every failure path reports through the callback except a null callback, which is only
     * logged. -600 means bad input, -10001 means the vendor class or method was not found, and
     * -900 means the call itself failed.
     */
    public void subscribeTopics(final Context context, ArrayList<String> topics, final XGMiPushSubscribeCallback callback) {
        String _se = StringDecoder._se_v1("").intern();
        if (callback == null) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern());
            callback.onResult(-600, null);
            return;
        }
        if (topics == null || topics.isEmpty()) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern());
            callback.onResult(-600, null);
            return;
        }
        try {
            Class<?> mMicrosAgent = Class.forName(StringDecoder._se_v1("").intern());
            Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
            // The vendor callback interface is implemented through a dynamic proxy
            Object proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (StringDecoder._se_v1("").intern().equals(method.getName())) {
                                String showErrorLog = StringDecoder._se_v1("").intern();
                                // With fewer than two arguments the callback is not notified at
                                // all, so the caller waits for a result that never comes.
                                if (args == null || args.length < 2) {
                                    TLogger.ee(showErrorLog, (StringDecoder._se_v1("").intern() + (args == null ? StringDecoder._se_v1("").intern() : String.valueOf(args.length)) + StringDecoder._se_v1("").intern()));
                                } else {
                                    // The cast unboxes the first argument as an Integer result
                                    // code; the second is the bundle that parseResults reads.
                                    int code = (int)args[0];
                                    Bundle bundle = (Bundle)args[1];
                                    Map<String, Integer> results = parseResults(code, bundle);
                                    TLogger.ii(showErrorLog, (StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + results));
                                    callback.onResult(code, results);
                                }
                            }
                            return null;
                        }
                    });
            Method subscribeMethod = mMicrosAgent.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class, ArrayList.class, callbackClass});
            // A null receiver marks the subscribe method as static; topics and the proxy are
            // handed over as they are.
            subscribeMethod.invoke(null, context, topics, proxy);
            TLogger.ii(_se, (StringDecoder._se_v1("").intern() + topics));
        } catch (ClassNotFoundException e) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern() + e.getMessage());
            callback.onResult(-10001, null);
        } catch (NoSuchMethodException e) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern() + e.getMessage());
            callback.onResult(-10001, null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(_se, StringDecoder._se_v1("").intern() + (cause != null ? cause.getMessage() : e.getMessage()));
            callback.onResult(-900, null);
        } catch (Throwable e) {
            TLogger.ee(_se, StringDecoder._se_v1("").intern(), e);
            callback.onResult(-900, null);
        }
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void unregister(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        String tag_se = StringDecoder._se_v1("").intern();
        if (null == errorLog) {
            errorLog = new StringBuffer();
        }
        try {
            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
            Class<?> parameterTypes[] = new Class[]{Context.class};
            Method unregisterMethod = clazz.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
            unregisterMethod.invoke(clazz, context);
            TLogger.ii(tag_se, StringDecoder._se_v1("").intern());
            // Stored state is cleared only after the vendor call succeeds and only when a context
            // is present; a null context leaves the preferences and the cached token untouched.
            if (null != context) {
                SharePrefsUtil.setString(context.getApplicationContext(), tag, "");
                SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
                token = null;
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(tag_se, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(context, tag, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) {
            TLogger.ee(tag_se, StringDecoder._se_v1("").intern() + e);
            SharePrefsUtil.setString(context, tag, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public String fetchToken(Context context) {
        String key = StringDecoder._se_v1("").intern();
        // This local variable shadows the field, so the value returned is tracked separately from
        // the cache.
        String token = "";
        String tag = StringDecoder._se_v1("").intern();
        if (StringUtils.isNullOrEmpty(PushManager.token)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return token;
        }
        if (StringUtils.isNullOrEmpty(PushManager.account)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return token;
        }
        if (null == errorLog) {
            errorLog = new StringBuffer();
        }
        try {
            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
            Class<?> parameterTypes[] = new Class[]{Context.class};
            Method getTokenMethod = clazz.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
            Object ret = getTokenMethod.invoke(clazz, context);
            // Called after the vendor call, so the comparison uses the cached or stored token from
            // before this fetch.
            String oldToken = loadToken(context);
            // Persist the token only when it changed
            if (ret != null && !StringUtils.isNullOrEmpty(ret.toString()) && !ret.toString().equals(oldToken)) {
                this.token = ret.toString();
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), ret.toString());
                token = this.token;
            } else {
                token = oldToken;
            }
            // The broadcast follows every non-empty result, changed or not, and is limited only by
            // the three-second throttle.
            if (ret != null && !StringUtils.isNullOrEmpty(ret.toString())) {
                sendRegisterBroadcast(ret.toString());
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
        return token;
    }

    @Override
    public boolean isAvailable(Context context) {
    	if (StringUtils.isNullOrEmpty(PushManager.token) || StringUtils.isNullOrEmpty(PushManager.account)) {
    	  StringUtils.reportMissingConfig(context, 1);
    	}
    	
    	if (StringUtils.isNullOrEmpty(PushManager.token) || StringUtils.isNullOrEmpty(PushManager.account)) {
    	  StringUtils.handleMissingConfig(context);
    	}
    	
        if (StringUtils.isNullOrEmpty(PushManager.token)) {
          return false;
        }
      
        return StringUtils.isNullOrEmpty(PushManager.account) ? false : true;
    }

    @Override
    public int getChannelType(Context context) {
        // Fixed channel type 1 for this channel, whatever context is passed.
        return 1;
    }

    @Override
    public String queryRegistrationId(Context context) {
        try {
            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
			Class<?>[] parameterTypes = new Class[] {Context.class};
			Method getRegId = clazz.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
			Object ret = getRegId.invoke(clazz, context);
			if(ret != null) {
				String result = ret.toString();
				if(!TextUtils.isEmpty(result)) {
					return result;
				}
			}
		} catch (Throwable t) {
			String _se = StringDecoder._se_v1("").intern() + t;
			TLogger.e(StringDecoder._se_v1("").intern(), _se);
		}
		return "";
    }
}
