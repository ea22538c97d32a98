/*
 * Connects the app to a device vendor's push service entirely through reflection, keeps the
 * resulting token in memory and in shared preferences, and passes it on to XGPushManager as an
 * Intent. createServiceInstance loads the service class and calls a factory method with the
 * application context. Every public operation starts from that instance and does nothing when it
 * is null. registerPush and unregisterPush hand the service one shared dynamic proxy backed by
 * CallbackHandler, which routes callbacks by method name to record errors, save the token or clear
 * it. getToken reads the token directly when it can, and otherwise registers a second callback
 * proxy and returns the saved value.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class VendorPushRegister extends BasePushRegister{
	/**
	 * Built once and reused, so unregisterPush passes the same receiver object that registerPush
	 * registered on this instance.
	 */
	private Object receiverProxy = null;
	private Object callbackProxy = null;
	/**
	 * Set as a side effect of createServiceInstance; the later null checks only reload it.
	 */
	private Class<?> serviceClass = null;
	private Class<?> receiverClass = null;
	private Class<?> callbackClass = null;
	/**
	 * In-memory token: set to null after register or unregister succeeds and to "" by the clearing
	 * callback, then refilled from preferences by getSavedToken.
	 */
	private String token;
	/**
	 * Static, so the five-second throttle in sendTokenBroadcast covers every instance in the
	 * process.
	 */
	private static long lastBroadcastTime = 0L;
	/**
	 * Collects error text across calls; registerPush replaces it, getToken and unregisterPush
	 * create it only when null, and each failure stores the whole text so far.
	 */
	StringBuffer errorLog;

	/**
	 * Any exception is swallowed, so a failed broadcast never reaches the caller.
	 */
	private void sendTokenBroadcast(String token) {
		try {
			if (XGPushManager.getContext() != null) {
				long curTime = System.currentTimeMillis();
				// Lets at most one broadcast through per 5000 ms: calls at 10000 and 13000 send
				// only the first, while one at 16000 passes. The first call always passes because
				// the timestamp starts at 0.
				if (curTime - lastBroadcastTime > 5 * 1000) {
					lastBroadcastTime = curTime;
					Intent intent = new Intent(StringDecoder._se_v1("").intern());
					// Status is 0 for any non-null token, including an empty one, and -1 only for
					// null.
					intent.putExtra(StringDecoder._se_v1("").intern(), token != null ? 0 : -1);
					intent.putExtra(StringDecoder._se_v1("").intern(), token);
					intent.putExtra(StringDecoder._se_v1("").intern(), 1);
					intent.putExtra(StringDecoder._se_v1("").intern(), 104);
					// Limits the Intent to the host app's own package before it goes to
					// onOtherPushRegister.
					intent.setPackage(XGPushManager.getContext().getPackageName());
					intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					intent.putExtra(StringDecoder._se_v1("").intern(), 1);
					XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Backs both proxy types; invoke picks its branch by method name and returns the Method object
	 * for every call except a null method.
	 */
	public class CallbackHandler implements InvocationHandler {

		private Context context;

		public CallbackHandler(Context context) {
			this.context = context;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String TAG = StringDecoder._se_v1("").intern();
			try {
				if (method == null) {
					return null;
				}
				if (method.getName().equals(StringDecoder._se_v1("").intern())) {
					// With no arguments the call returns early and records nothing.
					if (args == null || args.length <= 0) {
						return method;
					}
					// A first argument that is not an Integer throws ClassCastException, which the
					// catch below swallows, so the callback is dropped silently.
					int errorCode = (Integer) (args[0]);
					String token_key = StringDecoder._se_v1("").intern();

					// A zero code is stored through saveStringIfChanged; a nonzero code is
					// appended to errorLog and the whole log is written to preferences.
					if (errorCode == 0) {
						TLogger.ii(TAG, StringDecoder._se_v1("").intern() + errorCode);
						String info = token_key + errorCode + StringDecoder._se_v1("").intern();
						PushManager.saveStringIfChanged(context, TAG, info);
					} else {
						TLogger.ww(TAG, StringDecoder._se_v1("").intern() + errorCode);
						SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), errorLog.append(token_key + errorCode + StringDecoder._se_v1("").intern()).toString());
					}
				} else if (method.getName().equals(StringDecoder._se_v1("").intern())) {
					String s = (String) (args[0]);
					String token_key = StringDecoder._se_v1("").intern();
					TLogger.i(TAG, StringDecoder._se_v1("").intern() + s);
					// The token goes into memory and preferences before the throttled broadcast,
					// so it is kept even if the broadcast is skipped.
					token = s;
					SharePrefsUtil.setString(context, token_key, token);
					sendTokenBroadcast(token);
				} else if (method.getName().equals(StringDecoder._se_v1("").intern())) {
					int errorCode = (Integer) (args[0]);
					String token_key = StringDecoder._se_v1("").intern();
					TLogger.ii(TAG, StringDecoder._se_v1("").intern() + errorCode);
					// Clears the token to ""; getSavedToken treats that as missing and rereads
					// preferences, which now hold "" too.
					token = "";
					SharePrefsUtil.setString(context, token_key, token);
				}

			} catch (Throwable e) {
			}
			return method;
		}

	}

	/**
	 * Returns null on any failure, and every caller then skips its work.
	 */
	private Object createServiceInstance(Context context) {
		String TAG = StringDecoder._se_v1("").intern();
		Object obj = null;
		try {
			String clsName = StringDecoder._se_v1("").intern();
			String methodName = StringDecoder._se_v1("").intern();
			serviceClass = Class.forName(clsName);
			Class[] pTypes = new Class[] { Context.class };
			Method m = serviceClass.getDeclaredMethod(methodName, pTypes);
			// The receiver argument is the Class object, which Method.invoke ignores for a static
			// method; the application context is passed rather than the caller's.
			obj = m.invoke(serviceClass, context.getApplicationContext());
		} catch (InvocationTargetException e) {
			// Logs the cause thrown inside the factory rather than the reflection wrapper.
			Throwable t = e.getCause();
			TLogger.e(TAG, StringDecoder._se_v1("").intern() + t.getMessage());
			t.printStackTrace();
		} catch (Throwable e) {
			TLogger.e(TAG, StringDecoder._se_v1("").intern(), e);
		}
		return obj;
	}

	@Override
	public String getChannelName() {
		return StringDecoder._se_v1("").intern();
	}
	
	@Override
	public int getChannelType(Context context) {
		return 7;
	}

	/**
	 * Preferences are read only when the in-memory token is null or empty, and the default ""
	 * keeps the result non-null.
	 */
	private String getSavedToken(Context context) {
		String token_key = StringDecoder._se_v1("").intern();
		if (StringUtils.isEmpty(token)) {
			token = SharePrefsUtil.getString(context, token_key, "");
		}
		return token;
	}

	/**
	 * Returns "" when no service instance exists or any step throws; otherwise it returns the
	 * saved token, updated from the synchronous result when there is one.
	 */
	@Override
	public String getToken(Context context) {
		String TAG = StringDecoder._se_v1("").intern();
		String errInfo_key = StringDecoder._se_v1("").intern();
		String token_key = StringDecoder._se_v1("").intern();
		String result = "";
		String callbackClsName = StringDecoder._se_v1("").intern();
		String regMethodName = StringDecoder._se_v1("").intern();
		// Created here because getToken may run before registerPush has made the log.
		if(errorLog == null){
			errorLog = new StringBuffer();
		}
		Object obj = createServiceInstance(context);

		if (obj != null) {
			try {
				Class<?> cbClass = Class.forName(callbackClsName);
				Method regMethod = null;

				Object ret = null;
				try {
					// A null parameter array finds the no-argument overload; it is invoked on the
					// service instance, so that instance must be of the loaded class.
					regMethod = cbClass.getDeclaredMethod(regMethodName, null);
					ret = regMethod.invoke(obj, null);
				} catch (Throwable e) {
					// the token is delivered asynchronously through a callback proxy
					if (callbackProxy == null) {
						if (callbackClass == null) {
							callbackClass = Class.forName(StringDecoder._se_v1("").intern());
						}
						CallbackHandler cbHandler = new CallbackHandler(context);
						callbackProxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[] { callbackClass }, cbHandler);
					}
					regMethod = cbClass.getDeclaredMethod(regMethodName, callbackClass);
					regMethod.invoke(obj, callbackProxy);
				}

				String savedToken = getSavedToken(context);
				// For example, ret "abc" with saved "" stores and returns "abc"; if ret equals the
				// saved token nothing is written, but the broadcast below still runs.
				if (ret != null && !StringUtils.isEmpty(ret.toString()) && !ret.toString().equals(savedToken)) {
					token = ret.toString();
					SharePrefsUtil.setString(context, token_key, token);
					savedToken = token;
				}
				result = savedToken;
				if (ret != null && !StringUtils.isEmpty(ret.toString())) {
					sendTokenBroadcast(ret.toString());
				}

			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				TLogger.e(TAG, StringDecoder._se_v1("").intern(), t);
				SharePrefsUtil.setString(context, errInfo_key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
			} catch (Throwable ex) {
				TLogger.e(TAG, StringDecoder._se_v1("").intern(), ex);
				SharePrefsUtil.setString(context, errInfo_key, errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString());
			}
		}
		return result;
	}

	@Override
	public void registerPush(Context context) {
		String TAG_NO_JobService_LOG = StringDecoder._se_v1("").intern();
		String errInfo_key = StringDecoder._se_v1("").intern();
		String regMethodName = StringDecoder._se_v1("").intern();
		String receiverClsName = StringDecoder._se_v1("").intern();
		String serviceRegMethod = StringDecoder._se_v1("").intern();
		errorLog = new StringBuffer();

		Object obj = createServiceInstance(context);
		if (obj != null) {
			try {
				Method regServiceMethd = null;

				// serviceClass is already set whenever obj is non-null; this only guards that
				// invariant.
				if (serviceClass == null) {
					serviceClass = Class.forName(StringDecoder._se_v1("").intern());
				}
				try {
					regServiceMethd = serviceClass.getDeclaredMethod(serviceRegMethod, null);
					regServiceMethd.invoke(obj, null);
				} catch(Throwable tt) {
					// fall back to the overload that takes an argument built by reflection
                    Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
                    Object xg = clazz.getConstructor(null).newInstance(null);
                    Object xgMgr = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{boolean.class}).invoke(xg, true);
                    xgMgr = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern(), null).invoke(xgMgr, null);
                    regServiceMethd = serviceClass.getDeclaredMethod(serviceRegMethod, new Class[]{Class.forName(StringDecoder._se_v1("").intern())});
                    regServiceMethd.invoke(obj, xgMgr);
				}

				// The receiver class and proxy are created together, so a non-null proxy means
				// receiverClass is already loaded.
				if (receiverProxy == null) {
					receiverClass = Class.forName(receiverClsName);
					CallbackHandler cbHandler = new CallbackHandler(context);
					receiverProxy = Proxy.newProxyInstance(receiverClass.getClassLoader(), new Class[] { receiverClass }, cbHandler);
				}
				if (receiverClass == null) {
					receiverClass = Class.forName(receiverClsName);
				}

				regServiceMethd = serviceClass.getDeclaredMethod(regMethodName, receiverClass);
				regServiceMethd.invoke(obj, receiverProxy);
				TLogger.ii(TAG_NO_JobService_LOG, StringDecoder._se_v1("").intern());

				// On success both stored error values are cleared and the in-memory token is
				// dropped, so the next getSavedToken reloads from preferences.
				if (context != null) {
					SharePrefsUtil.setString(context.getApplicationContext(), errInfo_key, "");
					SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
					token = null;
				}
			} catch (Throwable ex) {
				TLogger.e(TAG_NO_JobService_LOG, StringDecoder._se_v1("").intern() + ex.getMessage(), ex);
				
				SharePrefsUtil.setString(context, errInfo_key, errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString());
			}
		}
	}

	@Override
	public void setConfig(String value) {
	}

	@Override
	public boolean isAvailable(Context context) {
		Object obj = null;
		String TAG = StringDecoder._se_v1("").intern();
		obj = createServiceInstance(context);
		if (obj != null) {
			try {
				String callbackClsName = StringDecoder._se_v1("").intern();
				String regMethodName = StringDecoder._se_v1("").intern();

				Class<?> cbClass = Class.forName(callbackClsName);
				Method regMethod = null;
				regMethod = cbClass.getDeclaredMethod(regMethodName, null);
				boolean ret = (Boolean) regMethod.invoke(obj, null);
				if (!ret) {
					TLogger.e(TAG, StringDecoder._se_v1("").intern());
				}
				return ret;
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				TLogger.e(TAG, StringDecoder._se_v1("").intern() + t.getMessage());
				t.printStackTrace();
			} catch (Throwable ex) {
				TLogger.e(TAG, StringDecoder._se_v1("").intern(), ex);
			}
		}
		return false;
	}

	@Override
	public void unregisterPush(Context context) {
		String TAG = StringDecoder._se_v1("").intern();

		if (errorLog == null) {
			errorLog = new StringBuffer();
		}
		Object obj = null;

		obj = createServiceInstance(context);

		if (obj != null) {
			try {
				String receiverClsName = StringDecoder._se_v1("").intern();
				if (receiverProxy == null) {
					receiverClass = Class.forName(receiverClsName);
					CallbackHandler cbHandler = new CallbackHandler(context);
					receiverProxy = Proxy.newProxyInstance(receiverClass.getClassLoader(), new Class[] { receiverClass }, cbHandler);
				}
				if (receiverClass == null) {
					receiverClass = Class.forName(receiverClsName);
				}

				if(serviceClass == null){
                    serviceClass = Class.forName(StringDecoder._se_v1("").intern());
                }
				String unRegClsName = StringDecoder._se_v1("").intern();
				Method unRegMethod = null;
				unRegMethod = serviceClass.getDeclaredMethod(unRegClsName, receiverClass);
				unRegMethod.invoke(obj, receiverProxy);
				TLogger.ii(TAG, StringDecoder._se_v1("").intern());
				// Clears the token from memory and one preference entry only after the unregister
				// call has returned without throwing.
				token = null;
				SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), "");
			} catch (Throwable ex) {
				TLogger.e(TAG, StringDecoder._se_v1("").intern() + ex.getMessage(), ex);
				String info = errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString();
				SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), info);
			}
		}
	}

	@Override
	public String getExtraInfo(Context whichProcessPushManager) {
		return "";
	}

}
