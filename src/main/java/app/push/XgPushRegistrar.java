/*
 * Chooses how a token is obtained when a registrar is built. If the manifest holds a non-empty
 * value under either of two meta-data keys, XgTokenProvider registers with the push SDK; otherwise
 * DefaultTokenProvider supplies a stored local token. Either way the token reaches the inherited
 * onToken through the callback that PushRegistrar passes in. XgTokenProvider acts only in the main
 * process, installs XgLogger, enables FCM routing when Play services report success, then calls
 * registerPush. sendToken pushes an outside token straight into the same onToken path.
 */
package app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.base.logger.LoggerInterface;

public class XgPushRegistrar extends PushRegistrar {

    /**
     * A null context is passed on as null, hasMetaData then returns false, and the default
     * provider is chosen.
     */
    public XgPushRegistrar(Context context) {
        super(chooseProvider(context == null ?
                null : context.getApplicationContext()));
    }

    /**
     * Reads the application's meta-data bundle and tries the second key only when the first is
     * absent. A value counts only if its String.valueOf form is non-empty, and any failure in the
     * lookup, such as the package not being found, is logged and treated as false.
     */
    public static boolean hasMetaData(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo =
                    pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                Object key = appInfo.metaData.get(StringDecoder
                        ._se_v1("").intern());

                if (key == null) {
                    key = appInfo.metaData.get(StringDecoder
                            ._se_v1("").intern());
                }

                return key != null && !TextUtils
                        .isEmpty(String.valueOf(key));
            }
        } catch (Exception e) {
            String tag = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Log.w(tag, msg, e);
        }
        return false;
    }

    /**
     * Builds a throwaway registrar only to reuse onToken; its constructor still runs the meta-data
     * check and creates a provider that is never asked for a token. Failures are logged, not
     * thrown.
     */
    public static void sendToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        try {
            new XgPushRegistrar(context.getApplicationContext())
                    .onToken(token);
        } catch (Exception e) {
            String tag = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Log.w(tag, msg, e);
        }
    }

    /**
     * The fallback is logged at info level, so a missing configuration shows in the log without
     * raising an error.
     */
    private static TokenProvider chooseProvider(Context context) {
        if (!hasMetaData(context)) {
            String tag = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Log.i(tag, msg);
            return new DefaultTokenProvider();
        }
        return new XgTokenProvider();
    }

    public static class XgTokenProvider implements TokenProvider {

        @Override
        public void fetchToken(Context context, TokenCallback callback) {
            // Returns silently without throwing, so register keeps its flag set and will not retry
            // for that instance.
            if (context == null || callback == null) {
                return;
            }

            final Context appContext = context.getApplicationContext();

            // Push registration only runs in the app's main process
            boolean isMainProcess = isMainProcess(appContext);
            if (!isMainProcess) {
                String tag = StringDecoder._se_v1("").intern();
                String msg = StringDecoder._se_v1("").intern();
                Log.i(tag, msg);
                return;
            }

            try {
                // Installed before the other SDK calls, so anything they log goes through
                // XgLogger's filtering.
                XGPushConfig.setTPushLogger(new XgLogger());

                if (isPlayServicesAvailable(appContext)) {
                    // The FCM settings have their own try, so a failure there is logged and
                    // registration still goes ahead without them.
                    try {
                        XGPushConfig.enableOtherPush(appContext, true);
                        XGPushConfig.enableFcmPush(appContext, true);
                        XGPushConfig.setUseFcmFirst(appContext, true);

                        String tag = StringDecoder._se_v1("").intern();
                        String msg = StringDecoder._se_v1("").intern();
                        Log.i(tag, msg);
                    } catch (Exception e) {
                        String tag = StringDecoder._se_v1("").intern();
                        String msg = StringDecoder._se_v1("").intern();
                        Log.w(tag, msg, e);
                    }
                } else {
                    String tag = StringDecoder._se_v1("").intern();
                    String msg = StringDecoder._se_v1("").intern();
                    Log.i(tag, msg);
                }

                // The token is forwarded only from onSuccess; onFail only logs, and the registrar
                // stays marked as registered, so no retry follows.
                XGPushManager.registerPush(appContext,
                        new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                // data is converted with String.valueOf when present; if that
                                // gives null or empty, the SDK's stored token from getToken is
                                // tried before giving up with a warning.
                                String token = data == null ? null :
                                        String.valueOf(data);

                                if (TextUtils.isEmpty(token)) {
                                    try {
                                        token = XGPushConfig.getToken(appContext);
                                    } catch (Exception e) {
                                        String tag = StringDecoder._se_v1("").intern();
                                        String msg = StringDecoder._se_v1("").intern();
                                        Log.w(tag, msg, e);
                                    }
                                }

                                if (!TextUtils.isEmpty(token)) {
                                    callback.onToken(token);
                                } else {
                                    String tag = StringDecoder._se_v1("").intern();
                                    String msg = StringDecoder._se_v1("").intern();
                                    Log.w(tag, msg);
                                }
                            }

                            @Override
                            public void onFail(Object data,
                                    int errCode, String msg) {
                                String tag = StringDecoder._se_v1("").intern();
                                // The line joins a prefix, the numeric error code, a separator and
                                // the SDK's message; a null msg appears as the text null.
                                String message = StringDecoder._se_v1("").intern()
                                        + errCode + StringDecoder
                                        ._se_v1("").intern() + msg;
                                Log.w(tag, message);
                            }
                        });

            } catch (Exception e) {
                String tag = StringDecoder._se_v1("").intern();
                String msg = StringDecoder._se_v1("").intern();
                Log.w(tag, msg, e);
            }
        }

        /**
         * Only result code 0, ConnectionResult.SUCCESS, counts as available; a null context or any
         * exception counts as unavailable.
         */
        private static boolean isPlayServicesAvailable(Context context) {
            try {
                if (context == null) {
                    return false;
                }
                int code = com.google.android.gms.common.GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context);
                return code == 0;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Finds this pid among the running app processes and compares its name with the package
         * name, the name of the default process. For example, a process named pkg:remote gives
         * false. A missing service, list or pid, or any exception, gives true, so registration is
         * not blocked.
         */
        private static boolean isMainProcess(Context context) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context
                        .getSystemService(StringDecoder._se_v1("").intern());
                if (am == null) return true;

                if (am.getRunningAppProcesses() == null) return true;

                for (ActivityManager.RunningAppProcessInfo p :
                        am.getRunningAppProcesses()) {
                    if (p.pid == pid) {
                        return TextUtils.equals(p.processName,
                                context.getPackageName());
                    }
                }
            } catch (Exception e) {
                String tag = StringDecoder._se_v1("").intern();
                String msg = StringDecoder._se_v1("").intern();
                Log.w(tag, msg, e);
            }
            return true;
        }
    }

    /**
     * Forwards each SDK log call to android.util.Log at the same level; only the two error-level
     * methods filter, dropping messages that isSensitive flags.
     */
    private static final class XgLogger
            implements LoggerInterface {

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void v(String tag, String msg, Throwable t) {
            Log.v(tag, msg, t);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable t) {
            Log.d(tag, msg, t);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Throwable t) {
            Log.i(tag, msg, t);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable t) {
            Log.w(tag, msg, t);
        }

        @Override
        public void e(String tag, String msg) {
            if (isSensitive(msg)) return;
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            if (isSensitive(msg)) return;
            Log.e(tag, msg, t);
        }

        /**
         * A message is withheld only when it is non-null and contains both decoded substrings;
         * containing just one still lets it through, and null messages pass to Log.e.
         */
        private static boolean isSensitive(String msg) {
            return msg != null
                    && msg.contains(StringDecoder._se_v1("").intern())
                    && msg.contains(StringDecoder._se_v1("").intern());
        }
    }
}
