/*
 * Holds the SDK's service settings in one lazily created, process-wide instance whose public
 * fields other code reads and writes directly, with no setters or checks. getInstance builds the
 * instance on its first call and keeps the application context of the context given then; later
 * calls return the same object and ignore their argument. Fields start at Java defaults except
 * those given explicit initial values. toString renders every field, including the context, extras
 * and items, into one string.
 */
package com.tencent.android.tpush.service.config;

import android.content.Context;

import apkmanager.stringen.v1.H61d49017;

import java.util.Map;

import org.json.JSONArray;

/**
 * 服务配置
 * 保存 SDK 的各项配置参数
 */
public class ServiceConfig {

    /**
     * volatile so a thread taking the unlocked fast path in getInstance sees a fully built object.
     */
    private static volatile ServiceConfig instance = null;

    /**
     * Never assigned in this class, so it stays null until set from outside and prints as null.
     */
    public Map<String, String> extraParams;

    // Application Context
    private Context appContext = null;

    /**
     * token, enabled and version start as null, 1 and 1; the int and long fields from startTime to
     * threadCount, plus sequence and flags, start at 0.
     */
    public String token = null;
    public int enabled = 1;
    public int version = 1;

    public long startTime;

    public int retryCount;

    public int connectTimeout;

    public int heartbeatInterval;

    public int reconnectInterval;

    public int maxRetry;

    public int pingInterval;

    public int port;

    public int keepAlive;

    public int bufferSize;

    public int maxRetryDelay;

    public int connectRetries;

    public int sendLimit;

    public int receiveLimit;

    public int logLevel;

    public int pushType;

    public int reportCount;

    public int batchSize;

    public int cacheSize;

    public int threadCount;

    public String host;
    public int sequence;
    public int flags;

    /**
     * Defaults to 60000, flagB to flagD default to 1 and statusE to statusH to -1, so a 0 in any
     * of these can only come from an explicit write.
     */
    public int intervalMs = 60000;

    public int flagB = 1;

    public int flagC = 1;

    public int flagD = 1;

    public int statusE = -1;

    public int statusF = -1;

    public int statusG = -1;

    public int statusH = -1;

    /**
     * Evaluated once per instance, when the object is constructed.
     */
    public String label = H61d49017._se_v1("").intern();

    /**
     * null until assigned; toString then shows null.
     */
    public JSONArray items = null;

    // ###################################################################### //
    //                            Private Constructor                         //
    // ###################################################################### //

    private ServiceConfig() {
    }

    /**
     * Dereferences context, so the first getInstance call needs a non-null context; the
     * application context lives as long as the process, unlike an Activity.
     */
    private ServiceConfig(Context context) {
        this.appContext = context.getApplicationContext();
    }

    // ###################################################################### //
    //                            Singleton Pattern                           //
    // ###################################################################### //

    /**
     * 获取单例实例 (线程安全)
     *
     * @param context 应用上下文 (自动转换为 Application Context)
     * @return 服务配置实例
     */
    public static ServiceConfig getInstance(Context context) {
        // Unlocked check so that, once the instance exists, callers skip synchronisation.
        if (instance == null) {
            synchronized (ServiceConfig.class) {
                // Rechecked under the lock because another thread may have created the instance
                // between the first check and taking the lock.
                if (instance == null) {
                    instance = new ServiceConfig(context);
                }
            }
        }
        return instance;
    }

    // ###################################################################### //
    //                            Basic Methods                               //
    // ###################################################################### //

    /**
     * 获取描述信息
     *
     * @return 描述信息
     */
    @Override
    public String toString() {
        // Built by plain concatenation: null references such as token, host, items or extraParams
        // appear as null instead of throwing, and the context appears through its own toString.
        return H61d49017._se_v1("").intern() + appContext +
                H61d49017._se_v1("").intern() + startTime +
                H61d49017._se_v1("").intern() + retryCount +
                H61d49017._se_v1("").intern() + connectTimeout +
                H61d49017._se_v1("").intern() + heartbeatInterval +
                H61d49017._se_v1("").intern() + reconnectInterval +
                H61d49017._se_v1("").intern() + maxRetry +
                H61d49017._se_v1("").intern() + pingInterval +
                H61d49017._se_v1("").intern() + port +
                H61d49017._se_v1("").intern() + keepAlive +
                H61d49017._se_v1("").intern() + bufferSize +
                H61d49017._se_v1("").intern() + maxRetryDelay +
                H61d49017._se_v1("").intern() + connectRetries +
                H61d49017._se_v1("").intern() + sendLimit +
                H61d49017._se_v1("").intern() + receiveLimit +
                H61d49017._se_v1("").intern() + logLevel +
                H61d49017._se_v1("").intern() + pushType +
                H61d49017._se_v1("").intern() + reportCount + H61d49017._se_v1("").intern() + batchSize + H61d49017._se_v1("").intern() + cacheSize + H61d49017._se_v1("").intern() + threadCount + H61d49017._se_v1("").intern() + host + H61d49017._se_v1("").intern() + sequence + H61d49017._se_v1("").intern() + flags +
                H61d49017._se_v1("").intern() + token +
                H61d49017._se_v1("").intern() + enabled +
                H61d49017._se_v1("").intern() + version +
                H61d49017._se_v1("").intern() + intervalMs +
                H61d49017._se_v1("").intern() + flagB +
                H61d49017._se_v1("").intern() + flagC +
                H61d49017._se_v1("").intern() + flagD +
                H61d49017._se_v1("").intern() + statusE +
                H61d49017._se_v1("").intern() + statusF +
                H61d49017._se_v1("").intern() + statusG +
                H61d49017._se_v1("").intern() + statusH +
                H61d49017._se_v1("").intern() + items +
                H61d49017._se_v1("").intern() + extraParams +
                H61d49017._se_v1("").intern() + label + H61d49017._se_v1("").intern();
    }
}
