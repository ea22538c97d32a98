/*
 * Keeps, for each record ID, a list of per-user TimedRecord2 entries serialized to a file in an
 * app-private directory, and turns that list into an on/off flag stored in SharedPreferences.
 * updateRecord queues a background task that loads the list, creates or refreshes the in-memory
 * entry for the current user, drops stale entries and writes the list back. isEnabled returns at
 * once the flag stored by the previous check and queues hasValidRecords to recompute it, so a
 * change shows up only on a later call. getInstance(Context) must run before the no-argument
 * getInstance returns anything but null; the private load and save methods share the instance lock
 * with hasValidRecords and isEnabled.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据缓存管理器
 * <p>和{@link TimedRecord2}结合使用，实现流控功能。</p>
 * <p>写入：每次调用更新接口，更新当前用户的记录，并移除失效的记录。</p>
 * <p>读取：当前用户有多条有效记录且最新一条在1天以内时视为已流控，否则清除超过1天的记录。</p>
 */
public class LocalRecordCache
{
    // region 静态字段

    private static final String EMPTY_KEY = "";
    /**
     * Captured once at class load and stored in the size field of every record this process
     * creates, so isSameUser matches only records made in this process; records from an earlier
     * run carry a different value and stay separate entries.
     */
    private static final long START_TIME = System.currentTimeMillis(); // 类加载时间
    private static final int CACHE_VERSION = 2;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int and is widened when added to a
     * long timestamp.
     */
    private static final int EXPIRE_MS = 24 * 60 * 60 * 1000; // 缓存保留时间：1天
    private static final int CLEAN_INTERVAL_MS = EXPIRE_MS;
    private static LocalRecordCache instance = null; // 对象单例

    // endregion

    // region 成员变量

    private Context context; // 上下文
    /**
     * Maps record ID to (user ID to record) and exists only in memory; the record made on the
     * first update for an ID in this process is reused by later updates.
     */
    private Map<Integer, Map<String, TimedRecord2>> records; // 缓存记录
    private String userId; // 当前用户名
    private SharedPreferences prefs; // 持久化存储引用

    // endregion

    // region 初始化方法

    /**
     * 构造方法
     * @param context 应用上下文
     */
    private LocalRecordCache(Context context)
    {
        this.context = context;
        this.records = new HashMap<>();
        // Read once at construction and fixed for the life of the singleton; if it is empty,
        // updateRecord saves nothing.
        this.userId = UserInfoManager.peekInstance().pidProcessName;
        // Holds the per-record, per-user boolean flags that isEnabled reads and rewrites.
        this.prefs = context.getSharedPreferences(H61d49017._se_v1("")
                .intern(), Context.MODE_PRIVATE);
    }

    /**
     * 初始化接口
     * @param context 应用上下文
     * @return 对象实例
     */
    public static synchronized LocalRecordCache getInstance(Context context)
    {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new LocalRecordCache(context);
        }
        return instance;
    }

    /**
     * 获取接口
     * @return 对象实例（不保证非空）
     */
    public static synchronized LocalRecordCache getInstance()
    {
        // Returns null until getInstance(Context) has run.
        return instance;
    }

    // endregion

    // region 工具方法

    /**
     * 判断记录的用户是否相同
     * @param timedRecord1 记录1
     * @param timedRecord2 记录2
     * @return 用户是否相同
     */
    private static boolean isSameUser(TimedRecord2 timedRecord1, TimedRecord2 timedRecord2)
    {
        // Two records belong to the same user when their size values match and their tags are
        // equal ignoring case; a null tag on the first record never matches.
        return (timedRecord1.size == timedRecord2.size)
                && (timedRecord1.tag != null)
                && (timedRecord1.tag.equalsIgnoreCase(timedRecord2.tag));
    }

    /**
     * 判断记录是否已经失效
     * @param oldRecord 旧记录
     * @param newRecord 新记录
     * @return 是否已经失效
     */
    private static boolean isInactive(TimedRecord2 oldRecord, TimedRecord2 newRecord)
    {
        // The old record is dropped if its fileName or extra is non-null and differs, ignoring
        // case, from the new record's, or if its type is zero or negative; a null field on the old
        // record never counts as a difference. For example, old extra "1.0" against new extra
        // "1.1" marks it inactive.
        return ((oldRecord.fileName != null) && !oldRecord.fileName.equalsIgnoreCase(newRecord.fileName))
                || ((oldRecord.extra != null) && !oldRecord.extra.equalsIgnoreCase(newRecord.extra))
                || (oldRecord.type <= 0);
    }

    // endregion

    // region 主方法：updateRecord()、isEnabled()

    /**
     * 更新记录
     * @param recordId 记录ID
     * @param value 记录的值
     */
    public void updateRecord(final int recordId, final int value)
    {
        // Runs on TaskExecutor, so the caller returns at once and failures are only logged.
        TaskExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    // Null when the file is missing or could not be read; it is then treated as an
                    // empty list.
                    List<TimedRecord2> timedRecords = loadRecords(recordId);
                    // 当无记录时创建空列表
                    if (timedRecords == null) {
                        timedRecords = new ArrayList<>();
                    }

                    // 创建当前用户的记录
                    if (records.get(recordId) == null) {
                        records.put(recordId, new HashMap<String, TimedRecord2>());
                    }
                    TimedRecord2 userRecord;
                    // The first update in this process fills in every field; later updates change
                    // only type, so timestamp keeps the time of the first update.
                    if (records.get(recordId).get(userId) == null) {
                        userRecord = new TimedRecord2();
                        userRecord.recordId = recordId;
                        userRecord.size = START_TIME;
                        userRecord.tag = userId;
                        userRecord.extra = UserInfoManager.peekInstance().appVersion;
                        UserInfoManager manager;
                        synchronized (UserInfoManager.class) {
                            manager = UserInfoManager.instance;
                        }
                        userRecord.fileName = manager.packageKey;
                        userRecord.timestamp = System.currentTimeMillis();
                        userRecord.type = value;
                        records.get(recordId).put(userId, userRecord);
                    }
                    else {
                        userRecord = records.get(recordId).get(userId);
                        userRecord.type = value;
                    }

                    // 同步同一用户的记录，收集已失效的记录
                    boolean exists = false;
                    List<TimedRecord2> toRemove = new ArrayList<>();
                    // Compared against userRecord, so loaded records from another app version or
                    // package key are removed whatever their user.
                    for (TimedRecord2 timedRecord : timedRecords) {
                        if (isSameUser(timedRecord, userRecord)) {
                            // 更新同一个用户的记录为当前记录
                            timedRecord.type = userRecord.type;
                            exists = true;
                        }
                        // This runs after the type copy above, so an update with value 0 or less
                        // sets the matched record's type to that value and marks it for removal;
                        // because exists is already true, userRecord is not re-added and the
                        // current user's entry disappears.
                        if (isInactive(timedRecord, userRecord)) {
                            toRemove.add(timedRecord);
                        }
                    }

                    // 更新到记录前，移除不需要的旧记录
                    timedRecords.removeAll(toRemove);

                    // 没有同一用户的记录时，加入当前用户的记录
                    if (!exists) {
                        timedRecords.add(userRecord);
                    }
                    // Overwrites the whole file for this record ID with the merged list.
                    saveRecords(recordId, timedRecords);
                }
                catch (Exception ignored) {
                    BuglyLog.error(H61d49017._se_v1("")
                            .intern());
                }
            }
        });
    }

    /**
     * 判断是否可用
     * @param recordId 记录ID
     * @return 是否可用
     */
    public synchronized boolean isEnabled(final int recordId)
    {
        // Stays true if reading the preference throws; the preference also defaults to true, so
        // the first call for an ID reports enabled.
        boolean ret = true;
        try {
            // The key is the record ID, a fixed string and the user ID joined together, so each
            // user has a separate flag per record.
            ret = prefs.getBoolean(recordId + H61d49017._se_v1("").intern() + userId, true);
            // The recomputed flag is written only for the next call to read; this call keeps the
            // value read above.
            TaskExecutor.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isLimited = hasValidRecords(recordId);
                    // Stores the inverse of the limit result; commit writes synchronously, but on
                    // the executor thread.
                    prefs.edit().putBoolean(recordId + H61d49017._se_v1("").intern() + userId, !isLimited).commit();
                }
            });
        }
        catch (Exception e) {
            BuglyLog.error(H61d49017._se_v1("")
                    .intern());
        }
        return ret;
    }

    // endregion

    // region 流控判断：hasValidRecords()

    /**
     * 判断当前用户是否有多条有效记录
     * @param recordId 记录ID
     * @return 是否有多条有效记录
     */
    private synchronized boolean hasValidRecords(int recordId)
    {
        try {
            // A missing or unreadable file means the user is not limited.
            List<TimedRecord2> timedRecords = loadRecords(recordId);
            if (timedRecords == null) {
                return false;
            }
            long currentTime = System.currentTimeMillis(); // 当前时间
            List<TimedRecord2> activeRecords = new ArrayList<>();
            List<TimedRecord2> toRemove = new ArrayList<>();
            // Active entries are the current user's with a positive type; expired entries come
            // from any user.
            for (TimedRecord2 timedRecord : timedRecords) {
                if ((timedRecord.tag != null) && timedRecord.tag.equalsIgnoreCase(userId) // 过滤当前用户
                        && (timedRecord.type > 0)
                        ) {
                    activeRecords.add(timedRecord);
                }
                // Example: with timestamp 1,000 the entry expires once currentTime passes 1,000 +
                // 86,400,000 = 86,401,000.
                if (timedRecord.timestamp + EXPIRE_MS < currentTime) {
                    toRemove.add(timedRecord);
                }
            }

            // 排序记录
            Collections.sort(activeRecords);
            // Two or more active entries mean limited, unless the last one has expired, in which
            // case the whole list, other users included, is cleared and saved empty.
            if (activeRecords.size() >= 2) {
                // 最新的一条记录过期，则清空记录
                if (activeRecords.size() > 0
                        && activeRecords.get(activeRecords.size() - 1).timestamp + EXPIRE_MS < currentTime) {
                    timedRecords.clear();
                    saveRecords(recordId, timedRecords);
                    return false;
                }

                // 2条记录之后，直接返回
                return true;
            }
            else {
                // 每次清除超期数据
                timedRecords.removeAll(toRemove);
                saveRecords(recordId, timedRecords);
                return false;
            }
        }
        catch (Exception ignored) {
            BuglyLog.error(H61d49017._se_v1("")
                    .intern());
        }
        // Reached only after an exception, which counts as not limited.
        return false;
    }

    // endregion

    // region 文件存取方法：saveRecords()、loadRecords()

    /**
     * 将对象持久化存储
     * @param recordId 文件ID
     * @param timedRecords 数据记录
     * @param <T> 记录类型
     */
    private synchronized <T extends List<?>> void saveRecords(int recordId, T timedRecords)
    {
        // A null list leaves the existing file untouched.
        if (timedRecords == null) {
            return;
        }
        try {
            // The file is named by the decimal record ID inside an app-private directory from
            // getDir, which creates the directory if needed.
            File recordFile = new File(context.getDir(H61d49017._se_v1("")
                    .intern(), Context.MODE_PRIVATE), recordId + "");
            ObjectOutputStream oos = null;
            try {
                // Replaces the file's previous content; every element in the list must be
                // Serializable or writeObject throws and the failure is only logged.
                oos = new ObjectOutputStream(new FileOutputStream(recordFile));
                oos.writeObject(timedRecords);
            }
            catch (IOException e) {
                e.printStackTrace();
                BuglyLog.info(H61d49017._se_v1("")
                        .intern());
            }
            finally {
                // An IOException thrown by close reaches the outer catch and is logged there.
                if (oos != null) {
                    oos.close();
                }
            }
        }
        catch (Exception ignored) {
            BuglyLog.error(H61d49017._se_v1("")
                    .intern());
        }
    }

    /**
     * 从持久化存储读取对象
     * @param recordId 文件ID
     * @param <T> 记录类型
     * @return 数据记录
     */
    @SuppressWarnings("unchecked")
    private synchronized <T extends List<?>> T loadRecords(int recordId)
    {
        try {
            File recordFile = new File(context.getDir(H61d49017._se_v1("")
                    .intern(), Context.MODE_PRIVATE), recordId + "");
            // A missing file returns null, which callers treat as no records.
            if (!recordFile.exists()) {
                return null;
            }
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(recordFile));
                // The cast is checked only against the List bound; content that is not a List
                // throws here and the outer catch returns null after the stream is closed.
                return (T) ois.readObject();
            }
            catch (IOException e) {
                // Read and class errors fall through to null, so a corrupt file behaves like a
                // missing one until the next save overwrites it.
                BuglyLog.info(H61d49017._se_v1("")
                        .intern());
            }
            catch (ClassNotFoundException e) {
                BuglyLog.info(H61d49017._se_v1("")
                        .intern());
            }
            finally {
                if (ois != null) {
                    ois.close();
                }
            }
        }
        catch (Exception ignored) {
            BuglyLog.error(H61d49017._se_v1("")
                    .intern());
        }
        return null;
    }

    // endregion

}
