/*
 * Keeps app, device and user metadata for crash reporting in one lazily created singleton. The
 * constructor fills it from package info, manifest meta-data, process lookups and two
 * SharedPreferences files, and then calls restoreSavedState. restoreSavedState reloads persisted
 * user data and replays values queued in the static pendingUserData map before the instance
 * existed. Each key/value map (extras, user data, biz data, custom data), the session id and the
 * monitor state has its own lock object, while the plugin maps use the instance monitor. Many
 * getters fill a cached field from a helper on first use and return the cached value afterwards.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserInfoManager {

    public static final int CODE_LIMIT = 556;

    public static final String EMPTY_VALUE = "";

    public static final String EMPTY_KEY = "";

    public static final String EMPTY_NAME = "";

    /**
     * Holds pairs passed to setUserDataSafely while no instance exists; restoreSavedState replays
     * them with persistence on and then clears the map.
     */
    public static final Map<String, String> pendingUserData = new HashMap<>();

    /**
     * Created by getInstance under the class monitor; peekInstance and setUserDataSafely read it
     * under the same monitor.
     */
    public static UserInfoManager instance = null;

    public static boolean debugMode = SwitchConfigItem.DEFAULT_ENABLED;

    public static String deviceIdCache = AppStateUtil.getEmptyString();

    public static String defaultTag = StringDecoder._se_v1("").intern();
    public final String pidProcessName;
    /**
     * Source of the launch count, and passed together with a second preferences file to
     * UserIdManager when getUserId resolves the id.
     */
    public final SharedPreferences defaultPrefs;
    /**
     * Backing store for userData: putUserData writes or removes keys here, and restoreSavedState
     * reloads every entry at startup.
     */
    public final SharedPreferences persistPrefs;
    public final String dataSignature;
    public final String legacyKey = EMPTY_KEY;

    @Deprecated
    public final String legacyToken = EMPTY_VALUE;
    public final Context context;
    public final byte apiLevel;
    public final String buildTag = StringDecoder._se_v1("").intern();
    public String packageKey = StringDecoder._se_v1("").intern();
    public String processName;
    public String remark;
    public String sessionId;
    public String uuid;
    public String appKey;
    public String appFlavor;
    public String deviceId;
    public long launchTime;
    /**
     * The constructor sets the three size fields to -1 to mean not yet measured; their getters
     * query again while the value is zero or less.
     */
    public long romSize;
    public long totalMemory;
    public long sdSize;
    public String nativeProperties;
    public String appName;
    public String defaultAppName;

    public String deviceToken;
    public String appVersion;
    public String deviceFingerprint;
    public String appChannel;
    public String channel;
    public int launchCount;
    public String lastSavedVersion;
    public String buildNumber;
    public String extraData;
    public String pendingState;
    public int monitorState;
    public final long startTime;
    public String deviceIdentifier;
    public String userId;
    public String initialState;
    /**
     * Starts at -1 in the constructor, so the first setState with any other value counts as a
     * change and is logged.
     */
    public int state;
    public Boolean sdkFlag;
    public String deviceModel;
    public long sessionStart;
    public long lastForegroundTime;
    public long lastBackgroundTime;
    public long sampleTime;
    public boolean initialized;
    public boolean enabled = true;
    public boolean debugBuild;
    public boolean anrEnabled;
    public boolean crashEnabled;
    public boolean sessionEnabled;
    public boolean fatalEnabled;
    public boolean reportEnabled;
    public boolean appForeground;
    public int flags;
    public String versionName;
    public String versionCode;
    public String abiType;
    public String deviceSerial;
    public String channelOverride;
    public boolean testFlag;
    public List<String> supportedArchs;
    public boolean dbCreated;
    /**
     * When false, getOrCreateDeviceIdentifier returns a fixed string instead of creating and
     * persisting a new identifier.
     */
    public boolean allowGenerateId = false;
    public NativeCrashHandler nativeHandler;
    /**
     * Merged with remotePlugins by getAllPlugins, where remote entries replace local ones that
     * have the same key.
     */
    public Map<String, PlugInBean> localPlugins;
    public Map<String, PlugInBean> remotePlugins;
    /**
     * Guards the lazy creation of uuid in getUuid and its replacement in regenerateUuid.
     */
    public final Object uuidLock = new Object();
    public final Map<String, String> extras = new HashMap<>();
    public final Map<String, String> userData = new HashMap<>();
    public final Map<String, String> bizData = new HashMap<>();
    public final Object customLock = new Object();
    /**
     * Filled by putCustomData and by dumpUserInfo from a preferences file; writes take customLock.
     */
    public HashMap<String, String> customData = new HashMap<>();
    public final Object extrasLock = new Object();
    public final Object bizLock = new Object();
    public final Object monitorLock = new Object();
    public final Object sessionLock = new Object();
    public final Object userLock = new Object();
    /**
     * Created on the first addPlugin and guarded by the instance monitor, like the other plugin
     * maps.
     */
    public Map<String, PlugInBean> plugins = null;


    /**
     * Order matters here: loadPackageInfo runs before loadConfig, so a manifest meta-data value
     * read by loadConfig replaces the appVersion taken from the package version name. Both
     * preference files are opened before restoreSavedState, because restoreSavedState reads
     * persistPrefs and putUserData writes to it.
     */
    public UserInfoManager(Context context) {
        sessionId = StringDecoder._se_v1("").intern();
        // The same string goes into appKey and, further down, into initialState.
        String initialAppKey = this.appKey = StringDecoder._se_v1("").intern();
        appFlavor = EMPTY_NAME;
        launchTime = 0L;
        romSize = -1L;
        totalMemory = -1L;
        sdSize = -1L;
        deviceId = null;
        nativeProperties = null;
        appName = null;
        defaultAppName = null;


        deviceToken = null;
        appVersion = null;
        deviceFingerprint = null;
        appChannel = null;
        channel = EMPTY_VALUE;
        launchCount = 0;
        lastSavedVersion = EMPTY_VALUE;
        buildNumber = null;
        extraData = null;
        pendingState = null;

        monitorState = -1;
        state = -1;


        initialState = initialAppKey;
        sessionStart = 0L;
        lastForegroundTime = 0L;
        lastBackgroundTime = 0L;
        sampleTime = 0L;

        debugBuild = false;

        versionName = null;
        versionCode = null;
        abiType = EMPTY_VALUE;

        testFlag = false;
        dbCreated = false;
        nativeHandler = null;
        anrEnabled = true;
        crashEnabled = true;
        sessionEnabled = false;
        reportEnabled = true;
        fatalEnabled = false;
        appForeground = false;
        startTime = AppVersionHelper.getStartTimeMillis();
        // Only this field holds the application context; the rest of the constructor uses the
        // context argument directly.
        this.context = CommonUtils.getApplicationContextOrSelf(context);
        apiLevel = 1;


        loadPackageInfo(context);
        this.processName = ProcessUtils.getPackageName(context);
        pidProcessName = ProcessUtils.getProcessName(android.os.Process.myPid());
        // deviceFingerprint and, further down, defaultAppName both come from
        // ProcessUtils.getAppLabel on the same context.
        deviceFingerprint = ProcessUtils.getAppLabel(context);
        // Joins two fixed strings with the OS version and the SDK version; getProcessId returns
        // that same SDK version.
        dataSignature = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(AppStateUtil.getOsVersion())
                .append(StringDecoder._se_v1("").intern())
                .append(AppStateUtil.getSdkVersion())
                .toString();
        loadConfig(context);


        try {
            // dbCreated becomes true only when the named database file is absent. A failing path
            // lookup is swallowed, and its trace is printed only in the bootstrap's debug mode.
            if (!context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
                dbCreated = true;
                BuglyLog.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Throwable e) {
            if (CrashSdkBootstrap.debugMode) {
                e.printStackTrace();
            }
        }


        this.defaultPrefs =
                CommonUtils.getPreferences(StringDecoder._se_v1("").intern(), context);

        this.persistPrefs = CommonUtils.getPreferences(StringDecoder._se_v1("").intern(), context);


        defaultAppName = ProcessUtils.getAppLabel(context);


        // Runs last, so that persisted and queued user data land in a fully set up instance.
        restoreSavedState();

        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * The context from the first call builds the instance; contexts passed to later calls are
     * ignored.
     */
    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }

    /**
     * Reads the instance under the class monitor. When it is null, the pair is queued for
     * restoreSavedState. Otherwise it goes straight to putUserData with persistence on.
     */
    public static void setUserDataSafely(String key, String value) {
        UserInfoManager currentInstance;
        synchronized (UserInfoManager.class) {
            currentInstance = instance;
        }
        if (currentInstance == null) {
            // Kept until the instance exists and restoreSavedState applies it
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            pendingUserData.put(key, value);
        } else {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            peekInstance().putUserData(key, value, true);
        }
    }

    public static synchronized UserInfoManager peekInstance() {
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * Creates a random UUID on the first call. regenerateUuid takes the same lock again, which
     * Java monitors allow because they are reentrant.
     */
    public String getUuid() {
        synchronized (uuidLock) {
            if (this.uuid == null) {
                regenerateUuid();
            }

            return this.uuid;
        }
    }

    /**
     * A cached value of zero or less, such as the initial -1, triggers a fresh query; if that
     * query returns 0, the next call queries again.
     */
    public long getTotalMemory() {
        if (totalMemory <= 0L) {
            totalMemory = AppStateUtil.getTotalMemory();
        }
        return totalMemory;
    }

    public long getRomSize() {
        if (romSize <= 0L) {
            romSize = AppStateUtil.getDataTotalSize();
        }
        return romSize;
    }

    public long getSdSize() {
        if (sdSize <= 0L) {
            sdSize = AppStateUtil.getExternalCacheTotalSize();
        }
        return sdSize;
    }

    public String getSessionId() {
        synchronized (sessionLock) {
            return sessionId;
        }
    }

    public int getExtrasCount() {
        synchronized (extrasLock) {
            return extras.size();
        }
    }

    public int getMonitorState() {
        synchronized (monitorLock) {
            return monitorState;
        }
    }

    @Deprecated
    public boolean isLegacy() {
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Queries the native handler only while nativeProperties is null or empty. A failure is passed
     * to BuglyLog.warn, and the trace is printed when warn returns false.
     */
    public void loadNativeProperties() {
        try {
            if (TextUtils.isEmpty(nativeProperties)) {
                nativeProperties =
                        NativeCrashHandler.getInstance().getProperties(StringDecoder._se_v1("").intern());
                return;
            }
        } catch (Throwable e) {
            if (!BuglyLog.warn(
                    MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), e))) {
                e.printStackTrace();
            }
            return;
        }
    }

    public boolean isAppForeground() {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), appForeground);
        return appForeground;
    }

    public boolean isCrashEnabled() {
        return crashEnabled;
    }

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    /**
     * The result comes from ProcessUtils.isLowMemory on the stored context.
     */
    public boolean isDeviceRooted() {
        return ProcessUtils.isLowMemory(context);
    }

    /**
     * True only when both initialized and reportEnabled are set.
     */
    public boolean canReport() {
        return initialized && reportEnabled;
    }

    /**
     * Copies every entry of a named preferences file into customData as a string. An entry whose
     * conversion throws, such as one with a null value, is logged and skipped. Then every
     * customData entry is written out as key and value between fixed separators. The text is
     * stored in bizData under a fixed key and returned. When customData is empty, null is
     * returned.
     */
    public String dumpUserInfo() {
        try {
            Map<String, ?> sp =
                    context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0).getAll();
            if (!sp.isEmpty()) {
                synchronized (customLock) {
                    for (Map.Entry<String, ?> entry : sp.entrySet()) {
                        try {
                            // Holding customLock while copying keeps these writes from
                            // interleaving with putCustomData.
                            customData.put(entry.getKey(), entry.getValue().toString());
                        } catch (Throwable e) {
                            BuglyLog.logWarning(e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            BuglyLog.logWarning(e);
        }
        // Any entries added earlier through putCustomData count here too, so the output can be
        // non-null even when the preferences file is empty.
        if (!customData.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : customData.entrySet()) {
                sb.append(StringDecoder._se_v1("").intern());

                sb.append(entry.getKey());
                sb.append(
                        StringDecoder._se_v1("").intern());

                sb.append(entry.getValue());
                sb.append(
                        StringDecoder._se_v1("").intern());
            }

            BuglyLog.debug(StringDecoder._se_v1("").intern(), sb.toString());


            String string = sb.toString();
            putBizData(StringDecoder._se_v1("").intern(), string);
            return sb.toString();
        } else {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
    }


    public void regenerateUuid() {
        synchronized (uuidLock) {
            uuid = UUID.randomUUID().toString();
            return;
        }
    }

    // Reloads persisted user data, then applies values set before the instance existed
    public final void restoreSavedState() {
        try {
            Map<String, ?> all = persistPrefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), entry.getKey(),
                        entry.getValue());


                // Persisted entries are applied with persist false, since they are already stored
                // and writing them back would only repeat the same values.
                putUserData(entry.getKey(), entry.getValue().toString(), false);
            }
            for (Map.Entry<String, String> entry : pendingUserData.entrySet()) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), entry.getKey(),
                        entry.getValue());


                // Queued values are applied after the persisted ones, so for the same key the
                // queued value wins. Passing true writes it to persistPrefs.
                putUserData(entry.getKey(), entry.getValue(), true);
            }


            // Clearing stops a later call from replaying the same values. An exception above skips
            // this step and is logged.
            pendingUserData.clear();
        } catch (Throwable e) {
            BuglyLog.logError(e);
        }
    }

    /**
     * A blank key is logged and yields null without taking the lock.
     */
    public String getExtra(String key) {

        if (CommonUtils.isBlank(key)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), StringConcatUtil2.concat("", key));
            return null;
        }
        synchronized (extrasLock) {
            return extras.get(key);
        }
    }

    public void clearExtras() {
        synchronized (extrasLock) {
            extras.clear();
            return;
        }
    }

    /**
     * Logs the old and new value only when the state actually changes; setting the same value does
     * nothing.
     */
    public void setState(int state) {
        int old = this.state;
        if (old != state) {
            this.state = state;
            BuglyLog.info(StringDecoder._se_v1("").intern(), old, this.state);
        }
    }

    public void setSdkFlag(Boolean sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    /**
     * A blank key is rejected. A null or empty value removes the key from both memory and
     * persistPrefs, whatever persist says. A non-empty value is always kept in memory and written
     * to persistPrefs only when persist is true. SharedPreferences.apply writes to disk
     * asynchronously.
     */
    public void putUserData(String key, String value, boolean persist) {
        if (CommonUtils.isBlank(key)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), key);
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), key, value, persist);
        synchronized (userLock) {
            if (TextUtils.isEmpty(value)) {
                userData.remove(key);
                persistPrefs.edit().remove(key).apply();
            } else {
                userData.put(key, value);
                if (persist) {
                    persistPrefs.edit().putString(key, value).apply();
                }
            }
        }
    }

    public synchronized void setRemotePlugins(Map<String, PlugInBean> remotePlugins) {
        this.remotePlugins = remotePlugins;
    }

    /**
     * Also passes the flag to the native crash handler when one is attached, so that native
     * reports can see it.
     */
    public void setAppForeground(boolean appForeground) {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), appForeground);
        this.appForeground = appForeground;
        NativeCrashHandler handler = this.nativeHandler;
        if (handler != null) {
            handler.setNativeIsAppForeground(appForeground);
        }
    }

    public void setCrashAndAnrEnabled(boolean anrEnabled, boolean crashEnabled) {
        this.anrEnabled = anrEnabled;
        this.crashEnabled = crashEnabled;
    }

    /**
     * Returns false if any argument is null. An existing entry with the same pluginId is replaced.
     */
    public synchronized boolean addPlugin(String pluginId, String pluginHash, String pluginConfig) {
        if (pluginId != null && pluginHash != null && pluginConfig != null) {

            if (plugins == null) {
                plugins = new HashMap<>();
            }
            plugins.put(pluginId, new PlugInBean(pluginId, pluginHash, pluginConfig));

            BuglyLog.info(StringDecoder._se_v1("").intern(), pluginId, pluginHash, pluginConfig);

            return true;
        }
        return false;
    }

    /**
     * Returns the map's live key view rather than a copy, so it reflects later changes to extras.
     */
    public Set<String> getExtraKeys() {
        synchronized (extrasLock) {
            return extras.keySet();
        }
    }

    public void setMonitorState(int monitorState) {
        synchronized (monitorLock) {
            int old = this.monitorState;
            if (old != monitorState) {
                this.monitorState = monitorState;
                BuglyLog.info(StringDecoder._se_v1("").intern(), old, this.monitorState);
            }
        }
    }

    /**
     * Does nothing when there is no meta-data. Each key is optional and changes its field only
     * when present. A throw inside the try stops the remaining reads and is logged. For example, a
     * non-numeric flags value makes Integer.parseInt throw NumberFormatException, while "12" sets
     * flags to 12.
     */
    public final void loadConfig(Context context) {
        Map<String, String> meta = ProcessUtils.getMetaData(context);
        if (meta != null) {
            try {
                supportedArchs = ProcessUtils.splitMetaList(meta);
                String channel = meta.get(StringDecoder._se_v1("").intern());
                if (channel != null) {
                    appChannel = channel;


                    // The channel is also mirrored into bizData, where putBizData drops it if it
                    // is blank.
                    putBizData(StringDecoder._se_v1("").intern(), channel);
                }

                String appId = meta.get(StringDecoder._se_v1("").intern());
                if (appId != null) {
                    appVersion = appId;
                }


                String versionId = meta.get(StringDecoder._se_v1("").intern());
                if (versionId != null) {
                    // setChannel also forwards the value to the user meta object.
                    setChannel(versionId);
                }


                String debugFlag = meta.get(StringDecoder._se_v1("").intern());
                if (debugFlag != null) {
                    // Compared case-insensitively, so any casing of the expected word turns
                    // debugBuild on; any other present value turns it off.
                    debugBuild = debugFlag
                            .equalsIgnoreCase(StringDecoder._se_v1("").intern());
                }

                String abiType = meta.get(StringDecoder._se_v1("").intern());
                if (abiType != null) {
                    this.abiType = abiType;
                }


                String bug = meta.get(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(bug)) {
                    flags = Integer.parseInt(bug);
                }
            } catch (Throwable e) {

                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    public synchronized void removePlugin(String key) {
        if (key != null && plugins != null) {
            plugins.remove(key);
        }
    }

    /**
     * Both key and value must be non-blank. A rejected pair is logged and not stored.
     */
    public void putBizData(String key, String value) {
        if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), StringConcatUtil2.concat("", key),
                    StringConcatUtil2.concat("", value));

            return;
        }
        synchronized (bizLock) {
            bizData.put(key, value);
            return;
        }
    }

    public synchronized void setLocalPlugins(Map<String, PlugInBean> localPlugins) {
        this.localPlugins = localPlugins;
    }

    public void setAllowGenerateId(boolean allowGenerateId) {
        this.allowGenerateId = allowGenerateId;
    }

    /**
     * Returns AppStateUtil.getSdkVersion.
     */
    public int getProcessId() {
        return AppStateUtil.getSdkVersion();
    }

    public String removeExtra(String key) {

        if (CommonUtils.isBlank(key)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), StringConcatUtil2.concat("", key));
            return null;
        }
        synchronized (extrasLock) {
            return extras.remove(key);
        }
    }

    /**
     * A null PackageInfo leaves the version fields unchanged. The integer version code becomes a
     * decimal string, so 42 becomes "42".
     */
    public final void loadPackageInfo(Context context) {
        PackageInfo info = ProcessUtils.getPackageInfo(context);
        if (info != null) {
            try {
                appVersion = info.versionName;
                versionName = appVersion;

                versionCode = Integer.toString(info.versionCode);
            } catch (Throwable e) {

                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
                return;

            }
        }
    }

    /**
     * Uses the same non-blank rule as putBizData, but writes into extras under extrasLock.
     */
    public void putExtra(String key, String value) {
        if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), StringConcatUtil2.concat("", key),
                    StringConcatUtil2.concat("", value));

            return;
        }
        synchronized (extrasLock) {
            extras.put(key, value);
            return;
        }
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * A null argument stores EMPTY_VALUE, while the log line is built from the original argument.
     */
    public void setChannel(String channel) {
        if (channel == null) {
            this.channel = EMPTY_VALUE;
        } else {
            this.channel = channel;
        }
        AppVersionHelper.getUserMeta().setAppChannel(this.channel);
        BuglyLog.debug(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(channel).toString());
    }

    /**
     * Null key or value is ignored silently. Unlike putBizData, an empty string is accepted.
     */
    public void putCustomData(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        synchronized (customLock) {
            customData.put(key, value);
            return;
        }
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    /**
     * Prefers channelOverride when it is not blank; otherwise returns appChannel, which may be
     * null.
     */
    public String getEffectiveChannel() {
        if (!CommonUtils.isBlank(channelOverride)) {
            return channelOverride;
        }

        return appChannel;
    }

    /**
     * appChannel is set even when the value is blank, but in that case putBizData refuses to
     * mirror it.
     */
    public void setAppChannel2(String channel) {
        appChannel = channel;

        putBizData(StringDecoder._se_v1("").intern(), channel);
    }

    /**
     * Cached from ProcessUtils.getChannelId. A null result is not cached, so the next call queries
     * again.
     */
    public String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = ProcessUtils.getChannelId(context);
            BuglyLog.info(new StringBuilder(
                    StringDecoder._se_v1("").intern()).append(deviceModel).toString());
        }
        return deviceModel;
    }

    public void setDeviceToken(String deviceToken) {

        this.deviceToken = StringConcatUtil2.concat("", deviceToken);
    }

    @Deprecated
    public String getLegacyValue() {
        return EMPTY_VALUE;
    }

    /**
     * Returns null rather than an empty map when there is no user data; otherwise returns a
     * snapshot taken under userLock.
     */
    public Map<String, String> getUserInfoCopy() {
        synchronized (userLock) {
            if (userData.size() > 0) {
                return new HashMap<>(userData);
            }
            return null;
        }
    }

    /**
     * Null or empty input is ignored; anything else is trimmed. For example, "  " is not empty, so
     * it is stored as "". getDisplayName then treats it as empty and falls back to defaultAppName.
     */
    public void setAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        this.appName = appName.trim();
    }

    public Map<String, String> getBizDataCopy() {
        synchronized (bizLock) {
            if (bizData.size() > 0) {
                return new HashMap<>(bizData);
            }
            return null;
        }
    }

    public void setNativeProperties(String properties) {
        this.nativeProperties = properties;
    }

    public Map<String, String> getExtrasCopy() {
        synchronized (extrasLock) {
            if (extras.size() > 0) {
                return new HashMap<>(extras);
            }
            return null;
        }
    }

    /**
     * The field is set even to null or empty, but only a non-empty id is written to preferences.
     * userData receives the value under a fixed key in every case; HashMap accepts a null value.
     */
    public void setUserId(String userId) {
        this.userId = userId;

        if (!TextUtils.isEmpty(userId)) {
            CommonUtils.putPreference(StringDecoder._se_v1("").intern(), userId);
        }

        synchronized (userLock) {
            this.userData.put(StringDecoder._se_v1("").intern(), userId);
            return;
        }
    }

    /**
     * Replaces a null token with AppStateUtil.getEmptyString and keeps it, so later calls skip the
     * lookup.
     */
    public String getDeviceTokenValue() {
        if (deviceToken == null) {
            deviceToken = AppStateUtil.getEmptyString();
        }

        return deviceToken;
    }

    /**
     * Logs the old and new identifier. Only a non-empty identifier is persisted; an empty one
     * still replaces the field.
     */
    public void setDeviceIdentifier(String identifier) {
        BuglyLog.info(StringDecoder._se_v1("").intern(), deviceIdentifier, identifier);

        deviceIdentifier = identifier;

        if (!TextUtils.isEmpty(identifier)) {
            CommonUtils.putPreference(StringDecoder._se_v1("").intern(), identifier);
        }
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized void setAppKey(String appKey) {
        this.appKey = StringConcatUtil2.concat("", appKey);
    }


    /**
     * Cached from AppStateUtil.getProcessName(context, true); a null result causes a new query on
     * the next call.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = AppStateUtil.getProcessName(context, true);
        }
        return deviceId;
    }

    public synchronized String getAppFlavor() {
        return appFlavor;
    }

    public synchronized void setAppFlavor(String flavor) {
        this.appFlavor = StringConcatUtil2.concat("", flavor);
    }

    /**
     * Falls back to a fixed string when nativeProperties is null or empty.
     */
    public String getNativePropertiesOrDefault() {
        if (!TextUtils.isEmpty(nativeProperties)) {
            return nativeProperties;
        }
        return StringDecoder._se_v1("").intern();
    }

    public void setBuildNumber(String str) {
        buildNumber = str;
    }

    /**
     * A non-empty cached id is returned at once. Otherwise UserIdManager resolves it from a named
     * preferences file and defaultPrefs, and a found id is saved back to both. When nothing is
     * found, EMPTY_VALUE is returned, and the field may be left null or empty.
     */
    public String getUserId() {

        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        SharedPreferences sharedPreferences =
                SharedPreferencesManager.getInstance().getSharedPreferences(context,
                        StringDecoder._se_v1("").intern(), true);
        UserIdManager userIdManager = new UserIdManager();
        userId = userIdManager.resolveId(userId, sharedPreferences, defaultPrefs);
        if (!TextUtils.isEmpty(userId)) {
            userIdManager.saveId(userId, sharedPreferences, defaultPrefs);
            return userId;
        }

        return EMPTY_VALUE;
    }

    public void setSessionId(String sessionId) {
        synchronized (sessionLock) {
            this.sessionId = sessionId;
            return;
        }
    }

    /**
     * Looks in three places in turn: the cached field, then the stored preference, then, only if
     * allowGenerateId is set, a new value from AppStateUtil.getDeviceModel that is persisted. When
     * generation is not allowed, a fixed string is returned without being cached, so a later call
     * tries the lookup again.
     */
    public synchronized String getOrCreateDeviceIdentifier() {
        if (!TextUtils.isEmpty(deviceIdentifier)) {
            return deviceIdentifier;
        }

        deviceIdentifier = CommonUtils.getPreference(StringDecoder._se_v1("").intern(), null);
        if (deviceIdentifier != null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), deviceIdentifier);
            return deviceIdentifier;
        }

        if (!allowGenerateId) {

            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return StringDecoder._se_v1("").intern();
        }
        deviceIdentifier = AppStateUtil.getDeviceModel();
        BuglyLog.debug(StringDecoder._se_v1("").intern(), deviceIdentifier);
        CommonUtils.putPreference(StringDecoder._se_v1("").intern(), deviceIdentifier);

        return deviceIdentifier;
    }

    /**
     * Reads the preference again on every call, defaulting to 0, and overwrites the field with the
     * result.
     */
    public int getLaunchCount() {
        launchCount = defaultPrefs.getInt(StringDecoder._se_v1("").intern(), 0);
        return launchCount;
    }

    /**
     * Reads the stored value again on each call and caches it in the field, defaulting to
     * EMPTY_VALUE.
     */
    public String getLastSavedVersion() {
        lastSavedVersion = CommonUtils.getPreference(StringDecoder._se_v1("").intern(),
                EMPTY_VALUE);
        return lastSavedVersion;
    }

    /**
     * Filled lazily from AppStateUtil.isRooted; calling setSdkFlag(null) makes the next call query
     * again.
     */
    public Boolean getSdkFlag() {
        if (sdkFlag == null) {
            sdkFlag = AppStateUtil.isRooted();
        }
        return sdkFlag;
    }

    /**
     * Builds a new map on each call, starting from a copy of localPlugins and then applying
     * remotePlugins on top. It returns an empty map, not null, when both are null.
     */
    public synchronized Map<String, PlugInBean> getAllPlugins() {

        Map<String, PlugInBean> pluginMap = this.localPlugins == null ? new HashMap<>() : new HashMap<>(this.localPlugins);
        if (this.remotePlugins != null) {
            pluginMap.putAll(this.remotePlugins);
        }
        return pluginMap;
    }

    /**
     * Returns null when there are no plugins; otherwise returns a shallow copy taken under the
     * instance monitor.
     */
    public synchronized Map<String, PlugInBean> getPluginsCopy() {
        if (this.plugins == null || plugins.size() <= 0) {
            return null;
        }
        HashMap<String, PlugInBean> copy = new HashMap<>(plugins.size());
        copy.putAll(plugins);
        return copy;
    }

    /**
     * Computed once from AppStateUtil.getDeviceId by string concatenation, then cached and logged.
     */
    public String getBuildNumber() {
        if (buildNumber == null) {
            buildNumber = EMPTY_VALUE + AppStateUtil.getDeviceId(context);
            BuglyLog.info(StringDecoder._se_v1("").intern(), buildNumber);
        }
        return buildNumber;
    }

    /**
     * Prefers the app name set through setAppName, then the app label read at construction, then a
     * fixed fallback string.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(appName)) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), appName);
            return appName;
        }
        if (!TextUtils.isEmpty(defaultAppName)) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), defaultAppName);
            return defaultAppName;
        }
        return StringDecoder._se_v1("").intern();
    }

    public String getPackageKey() {
        return packageKey;
    }

}
