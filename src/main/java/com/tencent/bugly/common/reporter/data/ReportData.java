package com.tencent.bugly.common.reporter.data;

import com.tencent.bugly.proguard.AttachmentList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One report to upload: who sends it (uin), its kind, its event name, its JSON parameters, files and attachments. */
public class ReportData {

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
    }

    public final String uin;
    public final int type;
    public final String eventName;
    public final JSONObject params;
    public final List<FileEntry> files = new ArrayList<>();
    public AttachmentList attachments = new AttachmentList();

    public ReportData(String uin, int type, String eventName, JSONObject params) {
        this.uin = uin;
        this.type = type;
        this.eventName = eventName;
        this.params = params == null ? new JSONObject() : params;
    }

    public void addFile(String path, boolean deleteAfter, boolean zip) {
        files.add(new FileEntry(path, deleteAfter, zip));
    }

    public void updateAttachment(AttachmentList list) {
        attachments = list == null ? new AttachmentList() : list;
    }
}
