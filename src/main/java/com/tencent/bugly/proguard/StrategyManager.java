/*
 * Holds the strategy settings in effect for the process and moves them between a server response,
 * the database and the registered listeners. updateStrategy builds a new StrategyBean from a gg
 * response through the three static apply helpers. It stores that bean as currentStrategy, writes
 * it as a record of type 2 through h4_2 and then notifies listeners. scheduleStrategyLoad does the
 * same from the saved record on a background task. getStrategy returns currentStrategy, or
 * defaultStrategy when none is loaded, and a valid key set through setCachedKey stops response
 * keys from being copied and replaces the keys of a loaded strategy.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.List;
import java.util.Map;

/**
 * 保存策略的管理器类。
 */
public class StrategyManager {
    /**
     * Set by the first getInstance call; peekInstance reads it without creating it.
     */
    public static StrategyManager instance;
    public final StrategyBean defaultStrategy;
    /**
     * Kept as the list passed to the constructor; notifyListeners walks it in list order.
     */
    public final List<DbTable> listeners;
    public final TaskExecutor taskExecutor;
    public Context appContext;
    /**
     * Null until a strategy is loaded from the database or built from a response; hasStrategy and
     * getStrategy test it.
     */
    public StrategyBean currentStrategy = null;
    /**
     * Passed as the first argument of the h4_2 query in scheduleStrategyLoad.
     */
    public static int queryLimit = 1000;
    public static final String emptyLabel = "";

    /**
     * 2MB
     */
    public static final long maxReportSize = 2 * 1024 * 1024;

    /**
     * 2MB
     */
    public static final long maxLogSize = 2 * 1024 * 1024;

    /**
     * 72小时
     */
    public static long expirationMillis = 72 * 60 * 60 * 1000;

    public static final int defaultMaxUploads = 50;

    public static final int defaultMaxCache = 50;

    public static final int maxStackSize = 200;

    public static final int maxUserDataEntries = 100;

    public static final int maxKeyValueEntries = 500;

    public static final String emptyText = "";

    /**
     * Written only by setCachedKey after it passes the blank and isValidKey checks.
     */
    public static String cachedKey;

    /**
     * 策略管理单例获取。
     *
     * @param context 上下文环境。
     * @param list    监听器。
     * @return 策略管理单例。
     */
    public synchronized static StrategyManager getInstance(Context context, List<DbTable> list) {
        // Only the first call's context and list are kept; later calls return the same instance
        // and ignore their arguments.
        if (instance == null) {
            instance = new StrategyManager(context, list);
        }
        return instance;
    }

    public StrategyManager(Context context, List<DbTable> dbTables) {
        appContext = context;

        // 策略管理类自己的默认策略配置。
        defaultStrategy = new StrategyBean();

        listeners = dbTables;
        taskExecutor = TaskExecutor.getInstance();
    }

    /**
     * 同步方式获取已有的实例。<br/>
     *
     * @return 已有的单例对象，若未创建则返回 null
     */
    public synchronized static StrategyManager peekInstance() {
        return instance;
    }

    /**
     * 获取已缓存的Key。
     *
     * @return 缓存Key。
     */
    public static String getCachedKey() {
        return cachedKey;
    }

    /**
     * 设置Key缓存。
     *
     * @param mobileId Key。
     */
    public static void setCachedKey(String mobileId) {
        // A blank or invalid key is logged and dropped, and any earlier cached key stays in place,
        // so a bad value cannot erase a good one.
        if (CommonUtils.isBlank(mobileId) || !CommonUtils.isValidKey(mobileId)) {
            BuglyLog.error(StringDecoder._se_v1("")
                    .intern());
            return;
        }
        cachedKey = mobileId;
    }

    /*************************策略内部实现****************************/

    public static void applyExtraConfig(StrategyBean bean, gg response) {
        // Copies response.v.q only when response.v exists and the value is non-blank, so an empty
        // value keeps the bean's own.
        if (response.v != null && !CommonUtils.isBlank(response.v.q)) {
            bean.q = response.v.q;
        }
    }

    /**
     * When no valid cached key exists, copies response.t into bean.o and response.u into bean.p,
     * each only if it passes isValidKey. With a valid cached key both fields keep their prior
     * values.
     */
    public static void applyOverrideValues(StrategyBean bean, gg response) {
        // 仅在没有有效的缓存Key时使用返回的Key
        if (CommonUtils.isBlank(cachedKey) || !CommonUtils.isValidKey(cachedKey)) {
            // Key有效直接使用Key
            if (CommonUtils.isValidKey(response.t)) {
                BuglyLog.info(StringDecoder._se_v1("")
                        .intern(), response.t);
                bean.o = response.t;
            }
            if (CommonUtils.isValidKey(response.u)) {
                BuglyLog.info(StringDecoder._se_v1("")
                        .intern(), response.u);
                bean.p = response.u;
            }
        }
    }

    public static void applyResponseHeaders(StrategyBean bean, gg response) {
        // An absent or empty response.w map leaves the bean unchanged, including the fields set
        // from response.B below.
        if (bean == null || response == null || response.w == null || response.w.size() <= 0) {
            return;
        }

        // The whole map is kept by reference in bean.r; the lookups below read single entries from
        // it.
        bean.r = response.w;

        String linkedExp = response.w.get(StringDecoder._se_v1("")
                .intern());
        // bean.g is true only when the entry exactly equals the expected text; a missing entry
        // gives false.
        bean.g = linkedExp != null && linkedExp.equals(StringDecoder._se_v1("")
                .intern());

        String timeStr = response.w.get(StringDecoder._se_v1("")
                .intern());
        if (timeStr != null) {
            bean.u = Long.parseLong(timeStr);
        }

        // bean.t and bean.n both take response.B.
        bean.t = bean.n = response.B;

        String x1 = response.w.get(StringDecoder._se_v1("")
                .intern());
        if (x1 != null && x1.length() > 0) {
            try {
                // Only a positive parse replaces bean.s. For example "0" or "-5" keeps the old
                // value, and non-numeric text is logged and ignored.
                int len = Integer.parseInt(x1);
                if (len > 0) {
                    bean.s = len;
                }
            } catch (Exception e) {
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
            }
        }

        String x2 = response.w.get(StringDecoder._se_v1("")
                .intern());
        // As with bean.g, a missing or different entry sets bean.i to false.
        bean.i = x2 != null && x2.equals(StringDecoder._se_v1("")
                .intern());
    }

    /**
     * 延迟加载已保存的策略并通知监听器。
     *
     * @param delay 延迟时间。
     */
    public void scheduleStrategyLoad(long delay) {
        // Runs after delay on the TaskExecutor. Any failure inside is logged, and listeners are
        // notified in every case with whatever currentStrategy then holds, which is null if
        // nothing has been loaded.
        taskExecutor.execute(new Thread() {
            @Override
            public void run() {
                try {
                    Map map = h4_2.a()
                            .a(queryLimit, null, true);
                    // The map values are byte arrays, turned into text by new String with the
                    // platform default charset.
                    if (map != null) {
                        byte[] flavor = (byte[]) map.get(StringDecoder._se_v1("")
                                .intern());
                        byte[] appId = (byte[]) map.get(StringDecoder._se_v1("")
                                .intern());
                        if (flavor != null) {
                            UserInfoManager.getInstance(appContext)
                                    .setAppFlavor(new String(flavor));
                        }

                        if (appId != null) {
                            UserInfoManager.getInstance(appContext)
                                    .setAppKey(new String(appId));
                        }
                    }

                    // Overwrites currentStrategy even with null when no saved record exists, so an
                    // earlier value is dropped.
                    currentStrategy = loadStrategyFromDb();

                    if (currentStrategy != null) {
                        // 缓存的Key优先
                        if (!CommonUtils.isBlank(cachedKey) && CommonUtils.isValidKey(cachedKey)) {
                            // Both branches overwrite o and p, so keys stored with the record are
                            // never kept: a valid cached key fills both, otherwise the
                            // StrategyBean.w and StrategyBean.x values do.
                            currentStrategy.o = cachedKey;
                            currentStrategy.p = cachedKey;
                        } else {
                            currentStrategy.o = StrategyBean.w;
                            currentStrategy.p = StrategyBean.x;
                        }
                    }
                } catch (Throwable e) {
                    if (!BuglyLog.logWarning(e)) {
                        e.printStackTrace();
                    }
                }
                // 通知策略变更
                notifyListeners(currentStrategy, false);
            }
        }, delay);
    }

    /**
     * 将策略交给生命周期管理类和所有监听器。
     *
     * @param strategy 策略
     * @param isOnline 是否为新获取的策略
     */
    public void notifyListeners(StrategyBean strategy, boolean isOnline) {
        BuglyLog.info(StringDecoder._se_v1("")
                .intern(), AppLifecycleManager.class.getName());
        // AppLifecycleManager receives the strategy before any listener does.
        AppLifecycleManager.applyStrategy(strategy, isOnline);
        for (DbTable item : listeners) {
            // Each listener gets its own try block, so one that throws does not stop the rest from
            // being notified.
            try {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("")
                        .intern(), item.getClass()
                        .getName());
                item.onStrategy(strategy);
            } catch (Throwable e) {
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateStrategy(gg response) {
        // 与当前策略相同则不处理
        if (response == null || (currentStrategy != null && response.x == currentStrategy.m)) {
            return;
        }

        StrategyBean bean = new StrategyBean();
        bean.d = response.q;
        bean.f = response.s;
        bean.e = response.r;
        applyOverrideValues(bean, response);
        applyExtraConfig(bean, response);
        long vid = response.x;
        // A zero response.x leaves bean.m at the StrategyBean default.
        if (vid != 0) {
            bean.m = vid;
        }
        applyResponseHeaders(bean, response);
        BuglyLog.debug(StringDecoder._se_v1("")
                .intern(), bean.d, bean.f, bean.e, bean.g, bean.h, bean.k, bean.l, bean.n, bean.i, bean.m);
        // Set before the key checks, so the clearing below edits the same bean that is saved and
        // passed to listeners.
        currentStrategy = bean;

        // 返回的Key无效时清空
        if (!CommonUtils.isValidKey(response.t)) {
            // This runs whatever cachedKey holds, so o becomes emptyText whenever response.t fails
            // the check.
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("")
                    .intern());
            currentStrategy.o = emptyText;
        }

        if (!CommonUtils.isValidKey(response.u)) {
            BuglyLog.logWithState(LogState.DEBUG, "");
            currentStrategy.p = emptyText;
        }

        // Called with the same type value 2 that the record below and loadStrategyFromDb use.
        h4_2.a()
                .c(2);
        eb_2 record = new eb_2();
        record.b = 2;
        record.a = bean.b;
        record.e = bean.c;
        // The bean is stored as Parcelable bytes in record.g, the field loadStrategyFromDb
        // unmarshals.
        record.g = CommonUtils.parcelableToBytes(bean);
        h4_2 dbManager;
        // Reads the static h4_2.a field under the class lock rather than through h4_2.a().
        synchronized (h4_2.class) {
            dbManager = h4_2.a;
        }
        dbManager.d(record);
        // 保存完毕需要通知
        notifyListeners(bean, true);
    }

    /**
     * 获取当前策略。
     *
     * @return 返回当前策略，若没有则返回默认策略。
     */
    public StrategyBean getStrategy() {
        // Invalid keys are replaced in the stored bean itself, so the change holds for later
        // callers too.
        if (currentStrategy != null) {
            // 内存中的Key无效，使用默认Key
            if (!CommonUtils.isValidKey(currentStrategy.o)) {
                currentStrategy.o = StrategyBean.w;
            }

            if (!CommonUtils.isValidKey(currentStrategy.p)) {
                currentStrategy.p = StrategyBean.x;
            }
            return currentStrategy;
        }

        // 如果存在有效的缓存Key则使用。
        if (!CommonUtils.isBlank(cachedKey) && CommonUtils.isValidKey(cachedKey)) {
            // Overwrites both keys of the shared defaultStrategy; without a valid cached key it
            // keeps whatever values it already has.
            defaultStrategy.p = defaultStrategy.o = cachedKey;
        }

        // 返回默认策略
        return defaultStrategy;
    }

    /**
     * 判断当前是否有可用策略。
     *
     * @return 是否存在策略，可能不是最新的。
     */
    public synchronized boolean hasStrategy() {
        return currentStrategy != null;
    }

    public StrategyBean loadStrategyFromDb() {
        // Queries entries of type 2 and unmarshals only the first; an empty or null list or a null
        // payload gives null.
        List<eb_2> cursor = h4_2.a()
                .a(2);
        if (cursor != null && cursor.size() > 0) {
            byte[] bytes = cursor.get(0).g;
            if (bytes != null) {
                return CommonUtils.unmarshallParcelable(bytes, StrategyBean.CREATOR);
            }
        }
        return null;
    }

}
