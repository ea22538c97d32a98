/*
 * A static facade over a crash-reporting engine, covering start-up, user and app metadata,
 * exception reporting, WebView JavaScript monitoring and proxy settings. The init methods store
 * the context in appContext and register InitState with CrashSdkBootstrap before booting it. Most
 * other calls first check CrashSdkBootstrap.enabled, and those that need a running engine also
 * check InitState readiness; on failure they log and return a fallback. Metadata setters write to
 * the UserInfoManager obtained for the context and copy the value into NativeCrashHandler when an
 * instance exists. Methods without a context argument read appContext, so an init call or
 * setContext must come first.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CrashApi {
    /**
     * Shared context set by the three init methods and setContext, and read by startCrashReport
     * and every context-less getter; it stays null until one of those runs.
     */
    public static Context appContext;
    public static final int MAX_VALUE_LENGTH = 100;

    /**
     * Option holder passed to initCrashReport and initWithConfig; every accessor is synchronized,
     * so values set on one thread are seen by a reader on another.
     */
    public static class InitParams extends CrashOptions {
        public ConfigEntry listener;

        /**
         * The context argument is not stored; the options start with whatever defaults
         * CrashOptions gives them.
         */
        public InitParams(Context context) {
        }

        @Override
        public synchronized void setFlags(int flags) {
            this.flags = flags;
        }

        public synchronized void setListener(ConfigEntry listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void setCached(boolean cached) {
            this.cached = cached;
        }

        @Override
        public synchronized int getFlags() {
            return this.flags;
        }

        @Override
        public synchronized boolean isCached() {
            return this.cached;
        }

        @Override
        public synchronized ConfigEntry getRequester() {
            return this.listener;
        }
    }

    /**
     * Has three outcomes: the decoded fallback string when the SDK is disabled or the context is
     * null, null for a blank key, otherwise the stored extra. Readiness is not checked, so this
     * can be read before initialization finishes.
     */
    public static String getUserData(Context context, String str) {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (context == null) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (CommonUtils.isBlank(str)) {
            return null;
        } else {
            return UserInfoManager.getInstance(context).getExtra(str);
        }
    }

    /**
     * Each failure path returns a fresh empty HashSet, so anything a caller adds to it is not kept
     * anywhere.
     */
    public static Set<String> getUserDataKeys(Context context) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return new HashSet<>();
        } else if (context != null) {
            return UserInfoManager.getInstance(context).getExtraKeys();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return new HashSet<>();
        }
    }

    /**
     * Order matters: ReportManager starts first, then startMonitor (which repeats the enabled and
     * readiness checks), then the lifecycle listener, then MonitorManager. A null appContext skips
     * everything without logging.
     */
    public static void startCrashReport() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (appContext != null) {
            ReportManager reportManager = ReportManager.getInstance();
            if (reportManager != null) {
                reportManager.start(appContext);
            }
            startMonitor();
            AppLifecycleManager.registerListener();
            MonitorManager monitorManager = MonitorManager.getInstance();
            if (monitorManager != null) {
                monitorManager.start();
            }
        }
    }

    /**
     * Uses the calling thread and otherwise forwards unchanged, so the same enabled and readiness
     * checks as reportException apply.
     */
    public static void postReport(int i, String str, String str2, String str3, Map<String, String> map) {
        reportException(Thread.currentThread(), i, str, str2, str3, map);
    }

    /**
     * Only the enabled flag is checked; the value reaches AppLifecycleManager unchanged, with no
     * range check, so zero or negative values are passed through.
     */
    public static void setTimeoutMillis(long j) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            AppLifecycleManager.setSceneOverrideMs(j);
        }
    }

    /**
     * A tag of zero or less only triggers a warning; it is still stored through setMonitorState.
     */
    public static void setUserSceneTag(Context context, int i) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            if (i <= 0) {
                BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            }
            UserInfoManager.getInstance(context).setMonitorState(i);
            BuglyLog.infoLog(StringDecoder._se_v1("").intern(), new Object[]{Integer.valueOf(i)});
        }
    }

    /**
     * The start time is taken before the null check so the timing given to init covers the whole
     * call. A null context returns silently and leaves appContext as it was. InitState is
     * registered before init so that readiness changes raised during init reach it. Unlike
     * initCrashReport, EarlyInit is not run.
     */
    public static void initWithConfig(Context context, InitParams initParams) {
        long startTime = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        appContext = context;
        CrashSdkBootstrap.registerListener(InitState.getInstance());
        CrashSdkBootstrap.init(context, initParams, startTime);
    }

    public static void putUserData(Context context, String str, String str2) {
        // Only the context, key and value are checked; the enabled flag is not. Blank input
        // returns without logging.
        if (context != null && !CommonUtils.isBlank(str) && !CommonUtils.isBlank(str2)) {
            String str3;
            Object[] objArr;
            // Every occurrence of the decoded substring is removed from the key before the length
            // checks, so a key's length is measured after this step.
            String replace = str.replace(StringDecoder._se_v1("").intern(), "");
            // Over-long keys and values are cut down to a shorter length than the checked limit
            if (replace.length() > 100) {
                String str4 = BuglyLog.tag;
                str3 = StringDecoder._se_v1("").intern();
                objArr = new Object[]{Integer.valueOf(50)};
                Log.w(str4, String.format(str3, objArr));
                // Example: a 120-character key exceeds 100 and is cut to its first 50 characters;
                // a 90-character key is kept whole.
                replace = replace.substring(0, 50);
            }
            // A 500-character value is kept in full, while a 501-character value drops to its
            // first 200 characters.
            if (str2.length() > 500) {
                String str5 = BuglyLog.tag;
                str3 = StringDecoder._se_v1("").intern();
                objArr = new Object[]{Integer.valueOf(200)};
                Log.w(str5, String.format(str3, objArr));
                str2 = str2.substring(0, 200);
            }
            // Only the Java-side store is written here; unlike putNativeUserData,
            // NativeCrashHandler is not updated and the 50-entry limit is not applied.
            UserInfoManager.getInstance(context).putExtra(replace, str2);
            BuglyLog.infoLog(String.format(StringDecoder._se_v1("").intern(), new Object[]{replace, str2}));
        }
    }

    /**
     * Passes null options, so CrashSdkBootstrap.doInit receives no InitParams.
     */
    public static void initCrashReport(Context context, String str, boolean z) {
        initCrashReport(context, str, z, null);
    }

    /**
     * The only init path that calls EarlyInit.init, and it does so before the listener is
     * registered and doInit runs. As in initWithConfig, a null context returns without setting
     * appContext.
     */
    public static void initCrashReport(Context context, String str, boolean z, InitParams initParams) {
        long startTime = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        appContext = context;
        EarlyInit.init(context);
        CrashSdkBootstrap.registerListener(InitState.getInstance());
        CrashSdkBootstrap.doInit(context, str, z, initParams, startTime);
    }

    /**
     * Delegates to setCrashEnabled2, which stores the flag through setAllowGenerateId after its
     * own checks.
     */
    public static void setCrashEnabled(Context context, boolean z) {
        setCrashEnabled2(context, z);
    }

    /**
     * Neither the enabled flag nor the context is checked; the context goes straight to
     * UserInfoManager.getInstance.
     */
    public static void setStrategyFlags(Context context, boolean z, boolean z2) {
        UserInfoManager.getInstance(context).setCrashAndAnrEnabled(z, z2);
    }

    /**
     * The announcement is logged under the current tag before BuglyLog.tag is replaced, so every
     * later log in this class uses the new value. A null tag is accepted as is.
     */
    public static void setLogTag(String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern() + str);
            BuglyLog.tag = str;
        }
    }

    /**
     * No enabled check; host and port go straight to ProxyConfig, and getProxy reads the result.
     */
    public static void setProxyHost(String str, int i) {
        ProxyConfig.setProxy(str, i);
    }

    /**
     * A disabled SDK produces a warning and an SDK that is not ready produces an error; in both
     * cases nothing is reported. Otherwise all six arguments reach CrashReporter2.reportCrash
     * unchanged.
     */
    public static void reportException(Thread thread, int i, String str, String str2, String str3, Map<String, String> map) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (InitState.getInstance().isReady()) {
            CrashReporter2.reportCrash(thread, i, str, str2, str3, map);
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Uses the calling thread and passes false as the third argument to handleException.
     */
    public static void reportCaughtException(Throwable th) {
        handleException(th, Thread.currentThread(), false);
    }

    public static void reportCaughtException(Throwable th, Thread thread) {
        handleException(th, thread, false);
    }

    /**
     * Checks run in order: enabled flag, readiness, then a null throwable, which is only logged. A
     * null thread falls back to the current thread before handleCrash receives the throwable and
     * z.
     */
    public static void handleException(Throwable th, Thread thread, boolean z) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (th == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            CrashManager.getExistingInstance().handleCrash(thread, th, false, null, null, z, true);
        }
    }

    /**
     * Address-based twin of setProxyHost, likewise with no enabled check.
     */
    public static void setProxyAddress(InetAddress inetAddress, int i) {
        ProxyConfig.setProxy(inetAddress, i);
    }

    /**
     * Writes the flag that gates nearly every other method here; with false, they log and return
     * fallbacks. Nothing in this class resets it during initialization.
     */
    public static void setSdkEnabled(boolean z) {
        CrashSdkBootstrap.enabled = z;
    }

    /**
     * After the enabled and readiness checks, the three booleans go unchanged to
     * CrashManager.triggerNativeCrashTest.
     */
    public static void setSceneFlags(boolean z, boolean z2, boolean z3) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            CrashManager.getExistingInstance().triggerNativeCrashTest(z, z2, z3);
        }
    }

    /**
     * Passes false as the second flag.
     */
    public static boolean enableWebViewMonitor(WebView webView, boolean z) {
        return enableWebViewMonitor(webView, z, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static boolean enableWebViewMonitor(WebView webView, boolean z, boolean z2) {
        if (webView == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return false;
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        return enableJsMonitor(new WebViewAccessor() {
            @Override
            public CharSequence getDescription() {
                return webView.getContentDescription();
            }

            @Override
            public void addJsInterface(JsExceptionBridge jsExceptionBridge, String str) {
                webView.addJavascriptInterface(jsExceptionBridge, str);
            }

            @Override
            public void loadUrl(String str) {
                webView.loadUrl(str);
            }

            @Override
            public void setJavaScriptEnabled(boolean z) {
                // JavaScript is switched on only when it is currently off, so an already enabled
                // setting is left alone.
                WebSettings settings = webView.getSettings();
                if (!settings.getJavaScriptEnabled()) {
                    settings.setJavaScriptEnabled(true);
                }
            }

            @Override
            public String getUrl() {
                return webView.getUrl();
            }
        }, z, z2);
    }

    /**
     * Passes false as the second flag.
     */
    public static boolean enableJsMonitor(WebViewAccessor webViewAccessor, boolean z) {
        return enableJsMonitor(webViewAccessor, z, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static boolean enableJsMonitor(WebViewAccessor webViewAccessor, boolean z, boolean z2) {
        if (webViewAccessor == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!InitState.getInstance().isReady()) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return false;
        }
        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{webViewAccessor.getUrl()});
        LogState logState = LogState.INFO;
        BuglyLog.logWithState(logState, StringDecoder._se_v1("").intern(), new Object[0]);
        // JavaScript is enabled before the bridge is created, because the bridge is only useful
        // once scripts can run.
        webViewAccessor.setJavaScriptEnabled(true);
        // create may return null; the interface is then skipped, yet the method carries on and can
        // still return true.
        JsExceptionBridge create = JsExceptionBridge.create(webViewAccessor);
        if (create != null) {
            BuglyLog.logWithState(logState, StringDecoder._se_v1("").intern());
            webViewAccessor.addJsInterface(create, StringDecoder._se_v1("").intern());
        }
        // Script injection happens only when z is true. If SessionInfo has no script, the error is
        // logged with SessionInfo.lastError and false is returned, although JavaScript and the
        // bridge have already been set up.
        if (z) {
            BuglyLog.logWithState(logState, StringDecoder._se_v1("").intern(), new Object[]{SessionInfo.getScriptInfo()});
            String script = SessionInfo.getScript();
            if (script == null) {
                BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[]{SessionInfo.lastError});
                return false;
            }
            // The script is loaded by concatenating it onto a decoded prefix and handing the
            // result to loadUrl.
            webViewAccessor.loadUrl(StringDecoder._se_v1("").intern().concat(script));
        }
        // True means the accessor was set up and, if requested, the script load was started; it
        // does not mean the bridge was added.
        return true;
    }

    /**
     * No enabled check; a null context yields a decoded default string instead of the package key.
     */
    public static String getAppIdentifier(Context context) {
        if (context == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return StringDecoder._se_v1("").intern();
        }
        return UserInfoManager.getInstance(context).getPackageKey();
    }

    /**
     * Uses the same three outcomes as getUserData: fallback when disabled or with a null context,
     * null for a blank key, otherwise whatever removeExtra returns.
     */
    public static String removeUserData(Context context, String str) {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (context == null) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (CommonUtils.isBlank(str)) {
            return null;
        } else {
            BuglyLog.infoLog(StringDecoder._se_v1("").intern(), new Object[]{str});
            return UserInfoManager.getInstance(context).removeExtra(str);
        }
    }

    /**
     * Also called from startCrashReport, so its checks run again there.
     */
    public static void startMonitor() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (InitState.getInstance().isReady()) {
            CrashManager.getExistingInstance().startMonitoring();
        } else {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * The value is capped at 200 characters before the key is looked up. An existing key is
     * updated in both stores, skipping the 50-entry limit and the key-length cut. A new key is
     * refused once 50 extras exist, and otherwise cut to 50 characters. The lookup uses the
     * untruncated key, so a 60-character key whose first 50 characters are already stored counts
     * as new and then overwrites that entry. Only null is rejected, so empty keys and values are
     * stored.
     */
    public static void putNativeUserData(Context context, String str, String str2) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (str == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        } else if (str2 == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            String str3;
            if (str2.length() > 200) {
                str3 = StringDecoder._se_v1("").intern();
                Object[] objArr = new Object[]{Integer.valueOf(200)};
                BuglyLog.warn(str3, objArr);
                str2 = str2.substring(0, 200);
            }
            UserInfoManager instance = UserInfoManager.getInstance(context);
            if (instance.getExtraKeys().contains(str)) {
                NativeCrashHandler instance2 = NativeCrashHandler.getInstance();
                if (instance2 != null) {
                    // The native side is updated only when a handler instance exists; the Java
                    // store below is written either way.
                    instance2.putKeyValue(str, str2);
                }
                UserInfoManager.getInstance(context).putExtra(str, str2);
                BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{str, str2});
            } else if (instance.getExtrasCount() >= 50) {
                BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[]{Integer.valueOf(50)});
            } else {
                if (str.length() > 50) {
                    str3 = StringDecoder._se_v1("").intern();
                    Object[] objArr2 = new Object[]{Integer.valueOf(50), str};
                    BuglyLog.warn(str3, objArr2);
                    str = str.substring(0, 50);
                }
                NativeCrashHandler instance3 = NativeCrashHandler.getInstance();
                if (instance3 != null) {
                    instance3.putKeyValue(str, str2);
                }
                UserInfoManager.getInstance(context).putExtra(str, str2);
                BuglyLog.infoLog(StringDecoder._se_v1("").intern(), new Object[]{str, str2});
            }
        }
    }

    /**
     * A null context is only logged, and the flag is stored through setAllowGenerateId.
     */
    public static void setCrashEnabled2(Context context, boolean z) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern() + z);
            UserInfoManager.getInstance(context).setAllowGenerateId(z);
        }
    }

    /**
     * The string goes into CrashManager.nativeDir with no null or format check.
     */
    public static void setProcessTag(String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern() + str);
            CrashManager.nativeDir = str;
        }
    }

    /**
     * Returns the handler's own result; false when the SDK is disabled or no native handler
     * exists.
     */
    public static boolean setNativeSubProcessEnabled(boolean z) {
        if (!CrashSdkBootstrap.enabled) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            BuglyLog.info(StringDecoder._se_v1("").intern() + z);
            return instance.setNativeEnableSubProcess(z);
        }
        return false;
    }

    /**
     * No enabled or null check; the context goes straight to UserInfoManager.
     */
    public static String getAppInfo(Context context) {
        return UserInfoManager.getInstance(context).dumpUserInfo();
    }

    /**
     * After the usual checks the call goes to CrashManager.disableUserOpened.
     */
    public static void flushReports() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            CrashManager.getExistingInstance().disableUserOpened();
        }
    }

    /**
     * Only null is rejected, so an empty channel is stored. The Java side is updated even when no
     * native handler exists to mirror it.
     */
    public static void setAppChannel(Context context, String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (str == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            UserInfoManager.getInstance(context).setChannel(str);
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeAppChannel(str);
            }
        }
    }

    /**
     * A null context or a blank key or value is ignored without any log.
     */
    public static void putExtraData(Context context, String str, String str2) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context != null && !CommonUtils.isBlank(str) && !CommonUtils.isBlank(str2)) {
            UserInfoManager.getInstance(context).putCustomData(str, str2);
        }
    }

    /**
     * Both branches store z in testFlag; only the debug message differs.
     */
    public static void setInForeground(Context context, boolean z) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        } else if (z) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            UserInfoManager.getInstance(context).testFlag = z;
        } else {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            UserInfoManager.getInstance(context).testFlag = z;
        }
    }

    /**
     * The string goes into CrashManager.crashDir with no validation.
     */
    public static void setSdkTag(String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern() + str);
            CrashManager.crashDir = str;
        }
    }

    /**
     * Forwards to the static NativeCrashHandler.setShouldHandleInJava, so no handler instance is
     * needed.
     */
    public static void setJavaHandlingEnabled(boolean z) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern() + z);
            NativeCrashHandler.setShouldHandleInJava(z);
        }
    }

    /**
     * Reads through appContext, so it depends on initialization having stored a context.
     */
    public static String getAppChannelName() {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (InitState.getInstance().isReady()) {
            return UserInfoManager.getInstance(appContext).getChannel();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    /**
     * A disabled SDK yields an empty map but a null context yields null, so callers must handle
     * both. On success the customData field itself is returned rather than a new map.
     */
    public static Map<String, String> getUserDataMap(Context context) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return new HashMap<>();
        } else if (context == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        } else {
            return UserInfoManager.getInstance(context).customData;
        }
    }

    /**
     * The string is stored as processName on the Java side and as the native app package.
     */
    public static void setAppPackage(Context context, String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (str == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            UserInfoManager.getInstance(context).processName = str;
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeAppPackage(str);
            }
        }
    }

    /**
     * No enabled check. A blank or invalid key is only logged. A valid one is cached in
     * StrategyManager and written to both StrategyBean fields.
     */
    public static void setServerUrl(String str) {
        if (CommonUtils.isBlank(str) || !CommonUtils.isValidKey(str)) {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            StrategyManager.setCachedKey(str);
            StrategyBean.w = str;
            StrategyBean.x = str;
        }
    }

    /**
     * -1 marks failure, so it cannot be confused with a real count of zero extras.
     */
    public static int getSceneCount(Context context) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return -1;
        } else if (context != null) {
            return UserInfoManager.getInstance(context).getExtrasCount();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return -1;
        }
    }

    /**
     * Reads processName through appContext once the engine is ready.
     */
    public static String getAppPackage() {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (InitState.getInstance().isReady()) {
            return UserInfoManager.getInstance(appContext).processName;
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    /**
     * Only null is rejected, so an empty version is stored and mirrored natively.
     */
    public static void setAppVersion(Context context, String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (str == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            UserInfoManager.getInstance(context).appVersion = str;
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeAppVersion(str);
            }
        }
    }

    /**
     * Unlike the context overload, this one requires readiness, because it relies on appContext
     * having been set by initialization.
     */
    public static void setUserId(String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            setUserId(appContext, str);
        }
    }

    /**
     * -1 marks a disabled SDK or a null context.
     */
    public static int getUserSceneTag(Context context) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return -1;
        } else if (context != null) {
            return UserInfoManager.getInstance(context).getMonitorState();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return -1;
        }
    }

    /**
     * Reads appVersion through appContext once the engine is ready.
     */
    public static String getAppVersion() {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (InitState.getInstance().isReady()) {
            return UserInfoManager.getInstance(appContext).appVersion;
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    /**
     * No enabled check; a null context or an empty or null string is ignored without logging. The
     * value is stored through UserInfoManager.setUserId and mirrored as the native device id.
     */
    public static void setDeviceId(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str)) {
            UserInfoManager.getInstance(context).setUserId(str);
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeDeviceId(str);
            }
        }
    }

    /**
     * Returns the shared context, which is null before any init or setContext call.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Works like initWithConfig with null options, but init runs while holding the
     * CrashSdkBootstrap class lock, so it cannot overlap other code that locks that class;
     * registering the listener happens outside the lock.
     */
    public static void initContext(Context context) {
        long startTime = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        appContext = context;
        CrashSdkBootstrap.registerListener(InitState.getInstance());
        synchronized (CrashSdkBootstrap.class) {
            CrashSdkBootstrap.init(context, null, startTime);
        }
    }

    /**
     * Same guards as setDeviceId; the value goes through setDeviceIdentifier and is mirrored as
     * the native device model.
     */
    public static void setDeviceModel(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str)) {
            UserInfoManager.getInstance(context).setDeviceIdentifier(str);
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeDeviceModel(str);
            }
        }
    }

    /**
     * Returns whatever the proxy setters last stored in ProxyConfig.
     */
    public static Proxy getProxy() {
        return ProxyConfig.proxy;
    }

    /**
     * Replaces appContext without initializing anything. A null argument is accepted, and the
     * context-less getters would then pass null to UserInfoManager.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The context is null-checked but not used further; only the path reaches NativeCrashHandler.
     */
    public static void setDumpFilePath(Context context, String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (str == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            Log.i(BuglyLog.tag, StringDecoder._se_v1("").intern().concat(str));
            NativeCrashHandler.setDumpFilePath(str);
        }
    }

    /**
     * A disabled SDK yields an empty map, while an SDK that is not ready yields null.
     */
    public static Map<String, String> getUserDataMap() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return new HashMap<>();
        } else if (InitState.getInstance().isReady()) {
            return UserInfoManager.getInstance(appContext).customData;
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    /**
     * Ids longer than 100 characters are cut; for example, a 130-character id keeps its first 100.
     * The comparison runs after truncation, so ids that share their first 100 characters count as
     * unchanged. An unchanged id skips the store, the native update and reportStart.
     */
    public static void setUserId(Context context, String str) {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (context == null) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(str)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            if (str.length() > 100) {
                String truncated = str.substring(0, 100);
                BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[]{str, Integer.valueOf(100), truncated});
                str = truncated;
            }
            if (!str.equals(UserInfoManager.getInstance(context).getSessionId())) {
                UserInfoManager.getInstance(context).setSessionId(str);
                BuglyLog.infoLog(StringDecoder._se_v1("").intern(), new Object[]{str});
                NativeCrashHandler instance = NativeCrashHandler.getInstance();
                if (instance != null) {
                    instance.setNativeUserId(str);
                }
                // The start report is sent only when the engine is ready, so an id set earlier is
                // stored without one.
                if (InitState.getInstance().isReady()) {
                    AppLifecycleManager.reportStart();
                }
            }
        }
    }

    /**
     * Reads the session id through appContext once the engine is ready.
     */
    public static String getUserId() {
        String fallback = StringDecoder._se_v1("").intern();
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        } else if (InitState.getInstance().isReady()) {
            return UserInfoManager.getInstance(appContext).getSessionId();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    /**
     * Returns CrashManager.hasRecordsForProcess; false also covers a disabled SDK and one that is
     * not ready.
     */
    public static boolean isEngineRunning() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (InitState.getInstance().isReady()) {
            return CrashManager.getExistingInstance().hasRecordsForProcess();
        } else {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Calls pauseAllMonitors; an SDK that is not ready gets a warning rather than the error most
     * readiness checks log.
     */
    public static void clearRecords() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (InitState.getInstance().isReady()) {
            CrashManager.getExistingInstance().pauseAllMonitors();
        } else {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * After the usual checks, CrashManager re-registers its handlers.
     */
    public static void restartMonitor() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            CrashManager.getExistingInstance().reRegisterHandlers();
        }
    }

    // Deliberately throws so that crash reporting can be tested
    public static void triggerTestCrash() {
        // When the SDK is disabled or not ready, this logs and returns normally instead of
        // throwing.
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (!InitState.getInstance().isReady()) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            // peekInstance does not create a manager; if it returns null the state write is
            // skipped, but the exception is still thrown.
            UserInfoManager peekInstance = UserInfoManager.peekInstance();
            if (peekInstance != null) {
                peekInstance.setMonitorState(24096);
            }
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Calls setSceneFlags with true, true, false, so the same checks apply.
     */
    public static void enableAll() {
        setSceneFlags(true, true, false);
    }

    /**
     * Calls uploadAsync(false) on AppLifecycleManager.storage; when storage is null this only logs
     * a warning.
     */
    public static void setReportingPaused() {
        if (!CrashSdkBootstrap.enabled) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            UserInfoReporter userInfoManager2 = AppLifecycleManager.storage;
            if (userInfoManager2 == null) {
                Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
            } else {
                userInfoManager2.uploadAsync(false);
            }
        }
    }

    /**
     * Lets enableJsMonitor work with any web-view-like object; enableWebViewMonitor supplies the
     * adapter for an Android WebView.
     */
    public interface WebViewAccessor {
        CharSequence getDescription();

        void addJsInterface(JsExceptionBridge jsExceptionBridge, String name);

        void loadUrl(String url);

        void setJavaScriptEnabled(boolean enabled);

        String getUrl();
    }

    /**
     * Adds nothing to CrashOptions.RequestSender; it serves as the listener type held by
     * InitParams.
     */
    public static class ConfigEntry extends CrashOptions.RequestSender {
    }
}
