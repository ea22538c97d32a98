/*
 * Keeps a per-device key/value cache (current scene plus user extras) in app-private files and, on
 * API level 30 and later, reads process records from ActivityManager by reflection and turns each
 * into a crash report. scheduleCollection is the entry point: on a background task it re-reads
 * config, passes the device id bytes to ActivityManager, initializes the cache, then in the main
 * process clears the record directory, collects records and trims the cache directory. Scene
 * changes, removals and config merges all funnel through saveCache, and collectProcessInfo later
 * reads and deletes the cache file matching each record's id. Progress between runs lives in
 * static fields that are loaded from SharedPreferences and written back to them.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AppInfoCache implements SceneAware {

    public static final String KEY_LAST_RECORD_TIME = "";

    public static final String KEY_LAST_DAILY_REPORT_TIME = "";

    public static final String KEY_UNTRACKED_COUNT = "";

    public static final String CACHE_DIR_NAME = "";

    public static final String RECORD_DIR_NAME = "";

    public static final String TRACE_FILE_PREFIX = "";

    public static final int EVENT_TYPE_2 = 2;

    public static final int EVENT_TYPE_3 = 3;

    public static final int EVENT_TYPE_4 = 4;

    public static final int EVENT_TYPE_5 = 5;

    public static final int EVENT_TYPE_6 = 6;

    public static final int EVENT_TYPE_7 = 7;

    public static final int EVENT_TYPE_8 = 8;

    public static final int EVENT_TYPE_9 = 9;

    public static final int EVENT_TYPE_12 = 12;

    public static final int EVENT_TYPE_13 = 13;

    public static final int EVENT_TYPE_14 = 14;

    public static final int EVENT_TYPE_17 = 17;

    /**
     * Upper bound on reports submitted in one collectProcessInfo run; once 10 have been sent, the
     * next record ends the loop.
     */
    public static final int MAX_ENTRIES_PER_RUN = 10;

    /**
     * Upper bound on records examined per run; records later skipped for an empty id or missing
     * names count, but ones dropped for a null timestamp or event type do not.
     */
    public static final int MAX_RECORDS_PER_RUN = 50;

    public static final int MAX_CACHE_FILES = 30;

    /**
     * Three days, 259,200,000 ms; trimCacheDir deletes files last modified longer ago than this.
     */
    public static final long CACHE_EXPIRE_MILLIS = 3L * 24L * 60L * 60L * 1000L;

    /**
     * 86,400,000 ms; the minimum gap between flushes of failedReportCount in collectProcessInfo.
     */
    public static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile AppInfoCache instance = null;

    /**
     * Overwritten from CrashConfig in scheduleCollection; while false, the cache-mutating methods
     * return without doing anything.
     */
    public static boolean enabled = false;

    /**
     * Compared against Math.random() before saving a record's stream: 0 never saves, 1 always
     * saves, and 0.25 saves about one record in four.
     */
    public static double sampleRate = 0;

    /**
     * Shared between caller threads and posted save tasks, hence the concurrent map; every save
     * writes its whole content to the cache file.
     */
    public final ConcurrentMap<String, String> cacheMap = new ConcurrentHashMap<String, String>();

    /**
     * Stays null if the constructor fails, which makes ensureCacheDir and trimCacheDir return
     * early.
     */
    public String cacheDir;

    /**
     * Holds the stream files written during collection; clearRecordDir empties it at the start of
     * each main-process run, and the path is passed to reportRecord.
     */
    public String recordDir;

    /**
     * Set only by ensureCacheDir once the cache directory exists; gates onSceneChanged,
     * removeCacheEntry and mergeConfigCache.
     */
    public boolean initialized = false;

    /**
     * End time of the previous collection run; the first record older than this ends the loop.
     * Kept in SharedPreferences between launches.
     */
    public static long lastReportTime = 0;

    /**
     * Time of the last failedReportCount flush; it is 0 before any flush, so the first run always
     * flushes.
     */
    public static long lastCleanTime = 0;

    /**
     * Count of untracked-event records seen since the last flush; it is reported and reset once
     * more than a day has passed.
     */
    public static int failedReportCount = 0;

    /**
     * Serializes the posted save tasks so that two of them never write the cache file at the same
     * time.
     */
    public final Object lock = new Object();

    /**
     * Builds both directory paths under the app's files directory; on any failure they stay null
     * and getInstance does not throw.
     */
    public AppInfoCache() {
        try {
            Context context = ContextHolder.getContext();
            cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
            recordDir = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two racing threads from both constructing an instance.
     */
    public static AppInfoCache getInstance() {
        if (instance == null) {
            synchronized (AppInfoCache.class) {
                if (instance == null) {
                    instance = new AppInfoCache();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setEnabled(boolean enabled) {
        AppInfoCache.enabled = enabled;
        return enabled;
    }

    /**
     * Listener callback registered in initCache; it stores the latest scene under one fixed key,
     * replacing the previous scene, and queues a save. A null scene is ignored, so the last known
     * scene is kept.
     */
    @Override
    public void onSceneChanged(String scene) {

        if (!enabled || !initialized) {
            return;
        }

        if (scene == null) {
            return;
        }

        try {

            cacheMap.put(StringDecoder._se_v1("").intern(), scene);

            saveCache();

        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    public void removeCacheEntry(String componentId) {

        if (!enabled || !initialized) {
            return;
        }

        try {

            // Removing a key that is absent still queues a save of the unchanged map.
            cacheMap.remove(componentId);

            saveCache();

        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    public void mergeConfigCache() {
        if (!enabled || !initialized) {
            return;
        }
        try {
            Context context = ContextHolder.getContext();
            Map<String, String> configCache = UserInfoManager.getInstance(context).getExtrasCopy();
            if (configCache == null) {
                return;
            }

            // Entries from the extras copy overwrite cache keys of the same name, and keys that
            // exist only in the cache are kept.
            cacheMap.putAll(configCache);

            saveCache();
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }

    }

    /**
     * The work runs on the executor, so callers return at once; config is re-read on every call
     * and can switch the feature off before anything else happens.
     */
    public void scheduleCollection() {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);

                // Below API level 30 nothing is cached or collected.
                if (AppStateUtil.getSdkVersion() < 30) {
                    BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                    return;
                }

                ReportConfig3 config = ConfigCenter.ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
                // If the config is not a CrashConfig, enabled and sampleRate keep their previous
                // values.
                if (config instanceof CrashConfig) {
                    CrashConfig crashConfig = (CrashConfig) config;
                    setEnabled(crashConfig.isEnabled());
                    sampleRate = crashConfig.getSampleRate();
                }

                try {

                    if (!isEnabled()) {
                        BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                        return;
                    }

                    Context context = ContextHolder.getContext();
                    ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());

                    // Passes the device id bytes to ActivityManager through a reflective method
                    // that takes a byte[]. The same id string ends the cache file name in
                    // saveCache, and collectProcessInfo looks cache files up by the id read from
                    // each record's bytes.
                    Method setTraceIdMethod = am.getClass().getMethod(StringDecoder._se_v1("").intern(), byte[].class);
                    if (setTraceIdMethod != null) {
                        setTraceIdMethod.invoke(am, (Object) UserInfoManager.deviceIdCache.getBytes(StringDecoder._se_v1("").intern()));
                    }

                    // Runs in every process, so non-main processes still register the scene
                    // listener and save their cache file.
                    initCache();

                    // Only the main process clears, collects and trims; other processes stop after
                    // initializing the cache.
                    if (ProcessUtils.isMainProcess((ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE))) {

                        // Cleared before collecting, so reportRecord gets a directory holding this
                        // run's stream files rather than leftovers from earlier runs.
                        clearRecordDir();
                        collectProcessInfo(am);
                        trimCacheDir();

                    } else {
                        BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                    }

                } catch (Throwable t) {
                    BuglyLog.logThrowable(LogState.WARN, t);
                }

            }
        });
    }

    /**
     * Marks the cache usable only if the directory already exists or mkdirs succeeds; on failure
     * initialized stays false and the cache methods do nothing.
     */
    public final void ensureCacheDir() {
        if (cacheDir == null) {
            return;
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }
        }
        initialized = true;
    }

    public final void initCache() {
        try {

            ensureCacheDir();
            if (!initialized) {
                return;
            }

            String sceneId = DeviceUtil.currentScene();
            // A null scene leaves any earlier scene entry in place.
            if (sceneId != null) {
                cacheMap.put(StringDecoder._se_v1("").intern(), sceneId);
            }

            DeviceUtil.getInstance().addChangeListener(this);

            // mergeConfigCache also saves when extras exist, so this may queue two saves; the lock
            // makes them write one after the other.
            mergeConfigCache();

            saveCache();

        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    /**
     * Writes asynchronously and serializes the map as it is when the task runs, not when saveCache
     * is called. The file name is a fixed prefix plus the current device id, so each id maps to
     * one file.
     */
    public final void saveCache() {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                synchronized (lock) {
                    try {
                        String cacheFile = cacheDir + File.separator + StringDecoder._se_v1("").intern() + UserInfoManager.deviceIdCache;
                        String serialized = serializeCache(cacheMap);
                        FileUtil.writeFile(cacheFile, new ByteArrayInputStream(serialized.getBytes(StringDecoder._se_v1("").intern())), false);
                    } catch (Throwable t) {
                        BuglyLog.logWarning(t);
                    }
                }
            }
        });
    }

    /**
     * Deletes the cache file for one record's id; errors are logged, not thrown.
     */
    public final void deleteCacheFile(String deviceId) {
        try {
            FileUtil.deleteFile(cacheDir + File.separator + StringDecoder._se_v1("").intern() + deviceId);
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    /**
     * Finds the file named prefix plus deviceId, reads it, deletes it, then parses it, so each
     * cache file is used at most once. Returns null when nothing is listed, no file matches, or
     * reading fails; a failed read leaves the file in place.
     */
    public final Map<String, String> readCacheFile(String deviceId) {

        final String cacheExtPrefix = StringDecoder._se_v1("").intern();

        try {
            ArrayList<File> files = FileUtil.getFiles(cacheDir, "");
            if (files == null) {
                return null;
            }

            String targetName = cacheExtPrefix + deviceId;
            for (File file : files) {
                if (file.isFile() && file.getName().equals(targetName)) {

                    String content = FileUtil.readOutputFromFile(file.getCanonicalPath());

                    FileUtil.deleteFile(file);

                    return parseCacheString(content);
                }
            }
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
        return null;
    }

    public final void trimCacheDir() {
        if (cacheDir ==null) {
            return;
        }
        final File dir = new File(cacheDir);
        try {
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            final File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // Example: 35 files give an excess of 5, so the first 5 files in sortByLastModified
            // order are deleted outright, and each of the other 30 is deleted only if it was last
            // modified more than three days ago. With 30 files or fewer, only the age rule
            // applies.
            int excess = files.length > MAX_CACHE_FILES ? files.length - MAX_CACHE_FILES : 0;
            long now = System.currentTimeMillis();
            TraceFileUtils.sortByLastModified(files);

            for (File f : files) {
                if (excess > 0) {
                    FileUtil.deleteFile(f);
                    excess--;
                } else if (now - f.lastModified() > CACHE_EXPIRE_MILLIS) {
                    FileUtil.deleteFile(f);
                }
            }
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    /**
     * Creates the directory if it is missing, logging the mkdirs result, then deletes every file
     * FileUtil lists in it.
     */
    public final void clearRecordDir() {
        if (recordDir == null) {
            return;
        }
        File recDir = new File(recordDir);
        if (!recDir.exists()) {
            boolean mkdirResult = recDir.mkdirs();
            BuglyLog.debug(StringDecoder._se_v1("").intern() + mkdirResult);
        }
        List<File> recFiles = FileUtil.getFiles(recordDir, null);
        if (recFiles == null || recFiles.isEmpty()) {
            return;
        }
        for (File f : recFiles) {
            FileUtil.deleteFile(f);
        }
    }

    // Entries are written as "key\0value", one per line
    public final String serializeCache(ConcurrentMap<String, String> map) {
        // Each key and value goes through CommonUtils.encode, and nulls become empty strings.
        // Entries follow map iteration order, and the last newline is trimmed, so a two-entry map
        // gives two lines with no trailing separator.
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            String encKey = (key == null) ? "" : CommonUtils.encode(key);
            String encVal = (value == null) ? "" : CommonUtils.encode(value);
            sb.append(encKey).append('\0').append(encVal).append('\n');
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);

        }
        return sb.toString();
    }

    /**
     * Splits the text into entries, then splits each entry at its first separator only (limit 2),
     * so a value may contain more separators. An entry with no separator maps to an empty value,
     * and null or empty input gives an empty map, never null. split treats both separators as
     * regular expressions, and nothing here decodes what encode produced.
     */
    public final Map<String, String> parseCacheString(String str) {
        Map<String, String> map = new HashMap<String, String>();
        if (str == null || str.isEmpty()) {
            return map;
        }
        String[] entries = str.split(StringDecoder._se_v1("").intern());
        for (String entry : entries) {
            String[] kv = entry.split(StringDecoder._se_v1("").intern(), 2);
            if (kv.length == 2) {
                map.put(kv[0], kv[1]);
            } else if (kv.length == 1) {

                map.put(kv[0], "");

            }
        }
        return map;
    }

    /**
     * Twelve types count as tracked: 2 through 9, 12, 13, 14 and 17. Any other type, such as 1, 10
     * or 15, goes to failedReportCount instead.
     */
    public final boolean isTrackedEventType(int eventType) {
        return eventType == EVENT_TYPE_4 || eventType == EVENT_TYPE_5
                || eventType == EVENT_TYPE_6 || eventType == EVENT_TYPE_12
                || eventType == EVENT_TYPE_9 || eventType == EVENT_TYPE_7
                || eventType == EVENT_TYPE_3 || eventType == EVENT_TYPE_8
                || eventType == EVENT_TYPE_14 || eventType == EVENT_TYPE_17
                || eventType == EVENT_TYPE_13 || eventType == EVENT_TYPE_2;
    }

    /**
     * Looks up by reflection a list-returning query on ActivityManager and eight accessors on the
     * record class, loads the saved counters, reports each qualifying record through
     * CrashReporter, then saves the counters. Any reflection or cast failure ends the whole run in
     * the catch, before the counters are saved.
     */
    public final void collectProcessInfo(ActivityManager am) {
        final String ITEM_GROUP_MAP = StringDecoder._se_v1("").intern();

        try {

            Method getRecordsMethod = am.getClass().getMethod(StringDecoder._se_v1("").intern(), String.class, int.class, int.class);
            Class<?> recordClass = Class.forName(StringDecoder._se_v1("").intern());

            Method getTimestampMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getEventTypeMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getGroupTypeMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getAppNameMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getContentMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getStreamMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getExtraMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());
            Method getVersionMethod = recordClass.getMethod(StringDecoder._se_v1("").intern());

            if (getRecordsMethod == null || getTimestampMethod == null || getEventTypeMethod == null
                    || getGroupTypeMethod == null || getAppNameMethod == null
                    || getContentMethod == null || getStreamMethod == null
                    || getExtraMethod == null || getVersionMethod == null) {
                BuglyLog.debug(StringDecoder._se_v1("").intern());
                return;
            }
            SharedPreferences sp = UserInfoManager.peekInstance().defaultPrefs;
            // Must come before the loop, because lastReportTime loaded here sets the time cutoff
            // below.
            loadPreferences(sp);

            // CrashReporter is initialized before any reportRecord or reportCode call in this
            // method.
            CrashReporter.getInstance().init(ContextHolder.getContext());

            List<?> processRecords = (List<?>) getRecordsMethod.invoke(am, (Object) null, 0, 0);
            if (processRecords == null || processRecords.isEmpty()) {
                BuglyLog.info(StringDecoder._se_v1("").intern());
                return;
            }
            int processed = 0;
            int submitted = 0;
            for (Object record : processRecords) {
                Long timestamp = (Long) getTimestampMethod.invoke(record);
                Integer eventType = (Integer) getEventTypeMethod.invoke(record);

                if (timestamp == null || eventType == null) {
                    continue;
                }

                // This stops the loop rather than skipping the record, so nothing after the first
                // record older than the last run is examined. When lastReportTime is 0, nothing is
                // cut off.
                if (timestamp < lastReportTime) {
                    break;
                }

                // Example: with 12 reportable tracked records, submitted reaches 10 after the
                // tenth, and the eleventh ends the loop.
                if (processed >= MAX_RECORDS_PER_RUN || submitted >= MAX_ENTRIES_PER_RUN) {
                    break;
                }

                // Counted before the skips below, so records dropped for an empty id or missing
                // names still use up part of the 50.
                processed++;

                byte[] contentBytes = (byte[]) getExtraMethod.invoke(record);
                String deviceId = "";
                if (contentBytes != null && contentBytes.length != 0) {
                    // The record's extra bytes, read as text, give the id used to find or delete
                    // this record's cache file; null or empty bytes leave the id empty.
                    deviceId = new String(contentBytes, StringDecoder._se_v1("").intern());
                }

                if (!isTrackedEventType(eventType)) {
                    // Untracked records only raise the counter and delete the cache file for their
                    // id; they are not reported.
                    failedReportCount++;
                    deleteCacheFile(deviceId);

                } else {

                    String recordFilePath = null;

                    // Types 4, 5 and 6 need a non-empty id; other tracked types are reported even
                    // without one.
                    if (eventType == EVENT_TYPE_4 || eventType == EVENT_TYPE_5 || eventType == EVENT_TYPE_6) {

                        if (TextUtils.isEmpty(deviceId)) {
                            continue;
                        }

                        // Only type 6, and type 5 on API 31 or later, may save the record's
                        // stream; type 4 never does. Each check draws its own random number
                        // against sampleRate.
                        if (eventType == EVENT_TYPE_6 && Math.random() < sampleRate) {
                            InputStream streamObj = (InputStream) getStreamMethod.invoke(record);
                            if (streamObj != null) {
                                // recordFilePath is set only when a stream was obtained, so it
                                // stays null when sampling fails or the stream is null.
                                recordFilePath = recordDir + File.separator + StringDecoder._se_v1("").intern() + deviceId;
                                FileUtil.writeFile(recordFilePath, streamObj, false);
                            }
                        }

                        if (eventType == EVENT_TYPE_5) {

                            final int minSdk = 31;

                            if (AppStateUtil.getSdkVersion() >= minSdk && Math.random() < sampleRate) {
                                InputStream streamObj = (InputStream) getStreamMethod.invoke(record);
                                if (streamObj != null) {
                                    recordFilePath = recordDir + File.separator + StringDecoder._se_v1("").intern() + deviceId;
                                    FileUtil.writeFile(recordFilePath, streamObj, false);
                                }
                            }
                        }
                    }

                    Integer groupType = (Integer) getGroupTypeMethod.invoke(record);
                    String appName = (String) getAppNameMethod.invoke(record);
                    String content = (String) getContentMethod.invoke(record);
                    Integer version = (Integer) getVersionMethod.invoke(record);

                    // A missing version is reported as -1.
                    if (version == null) {
                        version = -1;
                    }

                    BuglyLog.info(StringDecoder._se_v1("").intern() + groupType
                            + StringDecoder._se_v1("").intern() + appName
                            + StringDecoder._se_v1("").intern() + timestamp
                            + StringDecoder._se_v1("").intern() + eventType
                            + StringDecoder._se_v1("").intern() + content
                            + StringDecoder._se_v1("").intern() + deviceId
                            + StringDecoder._se_v1("").intern() + version);

                    String cacheContent = "";
                    // This local map shadows the field and holds the parsed cache file for this
                    // record, not the live cache.
                    Map<String, String> cacheMap = null;

                    if (!TextUtils.isEmpty(deviceId)) {

                        // The cache file is read and deleted here, before the groupType and
                        // appName check, so a record skipped by that check still uses up its file.
                        cacheMap = readCacheFile(deviceId);

                        if (cacheMap != null) {
                            // cacheContent becomes null when the file lacks this key, replacing
                            // the empty-string default; the key is removed so that extras do not
                            // carry it again.
                            cacheContent = cacheMap.get(ITEM_GROUP_MAP);
                            cacheMap.remove(ITEM_GROUP_MAP);
                        }
                    }

                    // Such records still count toward processed but not toward submitted.
                    if (groupType == null || appName == null) {
                        continue;
                    }

                    ReportBuilder reportBuilder = new ReportBuilder();

                    reportBuilder.groupType = groupType;
                    reportBuilder.appName = appName;
                    reportBuilder.timestamp = timestamp;
                    reportBuilder.eventType = eventType;
                    reportBuilder.content = content;
                    reportBuilder.recordFilePath = recordFilePath;
                    reportBuilder.deviceId = deviceId;
                    reportBuilder.version = version;
                    reportBuilder.cacheContent = cacheContent;

                    // Without a cache file, the builder keeps whatever extras it starts with.
                    if (cacheMap != null) {
                        reportBuilder.extras = cacheMap;
                    }

                    CrashReporter.getInstance().reportRecord(reportBuilder, recordDir);

                    submitted++;
                }
            }

            long now = System.currentTimeMillis();
            // Math.abs makes a clock moved back by more than a day trigger the flush too; a
            // lastCleanTime of 0 always gives a gap above 86,400,000 ms.
            if (ONE_DAY_MILLIS < Math.abs(now - lastCleanTime)) {

                if (failedReportCount != 0) {
                    // A zero count is not reported, but lastCleanTime still moves forward.
                    CrashReporter.getInstance().reportCode(failedReportCount);
                }

                lastCleanTime = now;

                sp.edit().putLong(StringDecoder._se_v1("").intern(), now).apply();

                failedReportCount = 0;
            }

            // Saved on every run, so an unflushed count carries over to the next launch; right
            // after a flush this stores 0.
            sp.edit().putInt(StringDecoder._se_v1("").intern(), failedReportCount).apply();

            // Set to this run's time even when the loop stopped at a limit, so the next run's
            // cutoff is this time.
            lastReportTime = now;
            sp.edit().putLong(StringDecoder._se_v1("").intern(), lastReportTime).apply();

            BuglyLog.info(StringDecoder._se_v1("").intern() + processed + StringDecoder._se_v1("").intern() + submitted);
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }
    }

    /**
     * Missing keys default to 0, so with empty preferences the next run has no time cutoff and
     * flushes the counter at once. A null sp leaves the static values unchanged.
     */
    public final void loadPreferences(SharedPreferences sp) {
        if (sp == null) {
            return;
        }
        // key names
        final String KEY_LAST_REPORT = StringDecoder._se_v1("").intern();
        final String KEY_LAST_CLEAN = StringDecoder._se_v1("").intern();
        final String KEY_FAILED_COUNT = StringDecoder._se_v1("").intern();
        lastReportTime = sp.getLong(KEY_LAST_REPORT, 0);
        lastCleanTime = sp.getLong(KEY_LAST_CLEAN, 0);
        failedReportCount = sp.getInt(KEY_FAILED_COUNT, 0);
    }
}
