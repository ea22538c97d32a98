package com.tencent.bugly.common.reporter.data;

import com.tencent.bugly.proguard.AttachmentList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One report to upload: who sends it (uin), its kind, its event name, its JSON parameters, files and attachments;
 * its row in the report store (0 when not stored), how it is sent, and whether its link data is still to record.
 */
public class ReportData {

    /** The parameter naming the plugin a monitor report comes from. */
    public static final String PLUGIN_KEY = "plugin";

    /** A file to send with the report; zipped first when asked, deleted after sending when asked. */
    public static class FileEntry {
        public final String path;
        public final boolean deleteAfter;
        public final boolean zip;

        public FileEntry(String path, boolean deleteAfter, boolean zip) {
            this.path = path;
            this.deleteAfter = deleteAfter;
            this.zip = zip;
        }

        public String getFilePath() {
            return path;
        }
    }

    /** The launch this process is: a report read back from the store was made in another one unless it says this. */
    private static final String LAUNCH_ID = java.util.UUID.randomUUID().toString();
    public static final String LAUNCH_KEY = "launch_id";
    /** The parameter holding the id the client gave a report. */
    public static final String CLIENT_IDENTIFY_KEY = "client_identify";

    public String uin;
    public int type;
    public final String eventName;
    public JSONObject params;
    public final List<FileEntry> files = new ArrayList<>();
    public AttachmentList attachments = new AttachmentList();
    private int dbId;
    private final ReportStrategy reportStrategy = new ReportStrategy();
    private boolean shouldRecordLinkData;

    public ReportData(String uin, int type, String eventName, JSONObject params) {
        this.uin = uin;
        this.type = type;
        this.eventName = eventName;
        this.params = params == null ? new JSONObject() : params;
        try {
            if (!this.params.has(LAUNCH_KEY)) this.params.put(LAUNCH_KEY, LAUNCH_ID);
        } catch (org.json.JSONException ignored) {
        }
    }

    /** A report read back from the store: its fields are filled from the row. */
    public ReportData(String uin) {
        this.uin = uin;
        this.eventName = "";
        this.params = new JSONObject();
    }

    public void addFile(String path, boolean deleteAfter, boolean zip) {
        files.add(new FileEntry(path, deleteAfter, zip));
    }

    public void updateAttachment(AttachmentList list) {
        attachments = list == null ? new AttachmentList() : list;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public int getReportType() {
        return type;
    }

    public void setReportType(int type) {
        this.type = type;
    }

    public List<FileEntry> getFileList() {
        return files;
    }

    /** Whether the report was made in this launch of the process. */
    public boolean isCurLaunchData() {
        return LAUNCH_ID.equals(params.optString(LAUNCH_KEY));
    }

    /** The id the client gave the report, "" when none. */
    public String getClientIdentify() {
        return params.optString(CLIENT_IDENTIFY_KEY);
    }

    /**
     * After an upload: the files marked to be deleted after sending go once it succeeded, or once it failed when the
     * report is not kept for another try.
     */
    public void checkAndDelFiles(boolean success) {
        if (!success && reportStrategy.isNeedCache()) return;
        for (FileEntry entry : files) {
            if (entry.deleteAfter && entry.path != null) new java.io.File(entry.path).delete();
        }
    }

    public String getPluginName() {
        return params.optString(PLUGIN_KEY);
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public ReportStrategy getReportStrategy() {
        return reportStrategy;
    }

    public boolean getShouldRecordLinkData() {
        return shouldRecordLinkData;
    }

    public void setShouldRecordLinkData(boolean shouldRecordLinkData) {
        this.shouldRecordLinkData = shouldRecordLinkData;
    }

    @Override
    public String toString() {
        return "ReportData{" + eventName + ", type=" + type + ", dbId=" + dbId + ", " + reportStrategy + "}";
    }
}
