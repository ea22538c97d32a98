package com.tencent.bugly.proguard;

/**
 * What one operation on the link-data table works with (the report data table's ReportBaseInfo): the table it
 * is for, the app version and the session a record belongs to. The table reads them under its own column names.
 */
public class DbParams {
    public String appVersion = "";
    public String tableName = "";
    public String sessionId = "";
    public String sessionTag = "";
    public String _INFO = "";
    public final long _TIMESTAMP = System.currentTimeMillis();

    public String get_ID() {
        return tableName;
    }

    public String get_IMEI() {
        return sessionId;
    }

    public String get_QUERY_KEY() {
        return sessionTag;
    }

    public String get_APP_VERSION() {
        return appVersion;
    }
}
