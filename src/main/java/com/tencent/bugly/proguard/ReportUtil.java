/*
 * Static helpers that build report data and decide whether a network request should be monitored.
 * createBaseInfo gathers user, process, session and config data into a CrashInfo, and putBaseInfo
 * and putErrorInfo add carrier details and an error with its stack trace to a JSON object. For
 * filtering, shouldFilterEvent and shouldFilterRequest both call isMonitorable. That method
 * applies the user config's localhost and domain filters, then the offline switch, and finally
 * falls back to current network availability. One TelephonyInfo instance is shared by every call.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.network.ClientBuilder;
import com.tencent.bugly.network.NetQualityUserConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportUtil {
    /**
     * Shared by all putBaseInfo calls rather than created for each report.
     */
    public final static TelephonyInfo sharedInfo = new TelephonyInfo();

    public static CrashInfo createBaseInfo() {
        CrashInfo info = new CrashInfo();
        // Any exception stops the filling partway, so the returned info may be only partly
        // populated, but it is never null.
        try {
            UserMeta meta = AppVersionHelper.userMeta;
            info.uin = meta.uin;
            info.processName = ProcessUtils.getProcessName(android.os.Process.myPid());
            info.defaultId = SessionIdUtil.getDefaultId();
            info.sessionId = SessionIdUtil.getSessionId(ContextHolder.getContext());
            info.appVersion = meta.appVersion;
            info.appVersionMode = meta.getAppVersionMode();
            info.buildNumber = meta.buildNumber;
            info.sdkVersion = meta.sdkVersion;
            info.scene = DeviceUtil.currentScene();
            info.configValue = ConfigManager2.getInstance().getPrimaryConfig();
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * printStackTrace writes the whole trace, causes included, into the string. A null throwable
     * gives a fixed decoded string instead.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return StringDecoder._se_v1("").intern();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Writes four carrier fields from the shared info. The last one is taken from getEmptyValue.
     */
    public static void putBaseInfo(JSONObject jsonObject) throws JSONException {
        String operatorName = sharedInfo.getOperatorName();
        jsonObject.put(StringDecoder._se_v1("").intern(), operatorName);

        String plmn = sharedInfo.getOperator();
        jsonObject.put(StringDecoder._se_v1("").intern(), plmn);

        String country = sharedInfo.getCountryCode();
        jsonObject.put(StringDecoder._se_v1("").intern(), country);

        String cellId = sharedInfo.getEmptyValue();
        jsonObject.put(StringDecoder._se_v1("").intern(), cellId);
    }

    /**
     * Does nothing for a null object or an empty message. A stack trace is added only when an
     * exception is given, wrapped as a one-element array holding one object.
     */
    public static void putErrorInfo(JSONObject jsonObject, String errorMsg, Exception exception) throws JSONException {
        if (jsonObject == null) return;
        if (TextUtils.isEmpty(errorMsg)) return;

        jsonObject.put(StringDecoder._se_v1("").intern(), errorMsg);
        if (exception != null) {
            String stackTrace = stackTraceToString(exception);
            JSONObject frame = new JSONObject();
            frame.put(StringDecoder._se_v1("").intern(), stackTrace);
            JSONArray frames = new JSONArray();
            frames.put(frame);
            jsonObject.put(StringDecoder._se_v1("").intern(), frames);
        }
    }

    /**
     * Returns true when the record should be monitored, as isMonitorable decides from its host and
     * host name.
     */
    public static boolean shouldFilterEvent(HttpMetricsTracker.RequestRecord record) {
        return isMonitorable(record.host, record.hostName);
    }

    public static boolean shouldFilterRequest(HttpRequestMetrics metrics) {
        return isMonitorable(metrics.host, metrics.remoteAddress);
    }

    /**
     * Uses exact, case-sensitive matching against each configured domain, with no subdomain or
     * wildcard matching. An empty host or a null or empty list gives false.
     */
    public static boolean isFilteredDomain(String host, NetQualityUserConfig config) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] domains = config.filterDomains;
        if (domains == null || domains.length == 0) {
            return false;
        }
        for (String domain : domains) {
            if (TextUtils.equals(host, domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocalhostUrl(String host, String address) {
        // Check if address or host matches localhost pattern
        if (!TextUtils.isEmpty(address) && DomainMatcher.isLocalhost(address)) {
            return true;
        }
        // The address is tested first, so the host is only examined when the address is empty or
        // not local.
        if (!TextUtils.isEmpty(host) && DomainMatcher.isLocalhost(host)) {
            return true;
        }
        return false;
    }

    public static JSONObject getMonitorJson() {
        return CustomDataManager.getCustomData().toJson();
    }

    /**
     * Returns true when the request should be monitored. With no user config, every request is
     * monitored. The filters run before the offline switch, so a filtered localhost or domain
     * request is rejected even when offline monitoring is on. Example: with
     * filterLocalhostRequests on and a local host the result is false. Otherwise, with offline
     * monitoring off, the result follows isNetAvailable.
     */
    public static boolean isMonitorable(String host, String fallbackHost) {
        NetQualityUserConfig config = ClientBuilder.getUserConfig();
        if (config == null) {
            return true;
        }
        if (config.filterLocalhostRequests && isLocalhostUrl(host, fallbackHost)) {
            return false;
        }
        if (config.filterSomeDomainRequests && isFilteredDomain(host, config)) {
            return false;
        }
        if (config.enableOfflineMonitoring) {
            return true;
        }
        // Without offline monitoring, requests made while the network is down are not monitored.
        return NetworkWatcher.INSTANCE.isNetAvailable();
    }
}
