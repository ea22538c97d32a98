/*
 * Holds one upload entry (two keys, content, group id, extra, timestamp, sequence and version) and
 * provides parsing, validation, a time-window duplicate test and value equality. fromJson fills
 * every field except version, using opt reads so absent fields become empty strings or 0, which
 * isInvalid then rejects. equals and hashCode likewise cover every field except version.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import org.json.JSONObject;

public class UploadRecord {
    /**
     * 60 * 60 = 3600. isDuplicateOf uses these same values as literals, so timestamps are compared
     * in the unit these constants assume.
     */
    public static final long ONE_HOUR = 60L * 60;

    public static final long ONE_MINUTE = 60;

    public static final String TAG = "";

    public String primaryKey = "";

    public String secondaryKey = "";

    public String content = "";

    public String groupId = "";

    public String extra = "";

    public long timestamp = 0;

    public long sequence = 0;

    public String version = "";

    // The report data table's names for the record's fields.
    public String get_TAG() { return primaryKey; }
    public void set_TAG(String value) { primaryKey = value; }
    public String get_PROCESS() { return secondaryKey; }
    public void set_PROCESS(String value) { secondaryKey = value; }
    public String get_CHANNEL() { return groupId; }
    public void set_CHANNEL(String value) { groupId = value; }
    public String get_VERSION() { return version; }
    public void set_VERSION(String value) { version = value; }
    public String get_EXTRA() { return extra; }
    public void set_EXTRA(String value) { extra = value; }
    public long get_TIME() { return timestamp; }
    public void set_TIME(long value) { timestamp = value; }
    /**
     * DURATION maps to sequence, which isInvalid requires to be non-zero.
     */
    public long get_DURATION() { return sequence; }
    public void set_DURATION(long value) { sequence = value; }

    /**
     * Empty keys still produce a key, consisting only of the separator.
     */
    public String getKey() {
        return primaryKey + H61d49017._se_v1("").intern() + secondaryKey;
    }

    /**
     * A null json throws inside the try and yields null, as does any other failure, so callers
     * must handle a null result.
     */
    public static UploadRecord fromJson(JSONObject json) {
        UploadRecord uploadRecord = new UploadRecord();
        try {
            uploadRecord.primaryKey = json.optString(H61d49017._se_v1("").intern());
            uploadRecord.secondaryKey = json.optString(H61d49017._se_v1("").intern());
            uploadRecord.content = json.optString(H61d49017._se_v1("").intern());
            uploadRecord.groupId = json.optString(H61d49017._se_v1("").intern());
            uploadRecord.extra = json.optString(H61d49017._se_v1("").intern());
            // optLong gives 0 for a missing or unparsable value, which makes the record invalid.
            uploadRecord.timestamp = json.optLong(H61d49017._se_v1("").intern());
            uploadRecord.sequence = json.optLong(H61d49017._se_v1("").intern());
        } catch (Throwable ignored) {
            return null;
        }
        return uploadRecord;
    }

    // True when both share the group id and this timestamp lies less than an hour after
    // or less than a minute before the other one.
    public boolean isDuplicateOf(UploadRecord uploadRecord) {
        // Only the argument is checked for validity, not this record.
        if (uploadRecord == null || uploadRecord.isInvalid()) {
            return false;
        }
        if (!TextUtils.equals(this.groupId, uploadRecord.groupId)) {
            return false;
        }
        long time = this.timestamp;
        long otherTime = uploadRecord.timestamp;
        // Example: this = 10000 and other = 7000 give 3000 < 3600 and -3000 < 60, so it is a
        // duplicate. this = 6000 and other = 6060 give 60, which is not below 60, so it is not.
        return time - otherTime < 3600 && otherTime - time < 60;
    }

    public boolean isInvalid() {
        // extra and version may be empty; a zero timestamp or sequence counts as missing.
        return TextUtils.isEmpty(this.primaryKey) || TextUtils.isEmpty(this.secondaryKey) || TextUtils.isEmpty(this.content) || TextUtils.isEmpty(this.groupId) || this.timestamp == 0 || this.sequence == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UploadRecord uploadRecord = (UploadRecord) obj;
        // TextUtils.equals treats two nulls as equal; version is not compared.
        if (TextUtils.equals(this.primaryKey, uploadRecord.primaryKey) && TextUtils.equals(this.secondaryKey, uploadRecord.secondaryKey) && TextUtils.equals(this.content, uploadRecord.content) && TextUtils.equals(this.groupId, uploadRecord.groupId) && TextUtils.equals(this.extra, uploadRecord.extra) && this.timestamp == uploadRecord.timestamp && this.sequence == uploadRecord.sequence) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String primary = this.primaryKey;
        int extraHash = 0;
        // 527 is 17 * 31. Fields are mixed in the same order that equals compares them, so equal
        // records hash alike.
        int h1 = (527 + (primary != null ? primary.hashCode() : 0)) * 31;
        String secondary = this.secondaryKey;
        int h2 = (h1 + (secondary != null ? secondary.hashCode() : 0)) * 31;
        String contentValue = this.content;
        int h3 = (h2 + (contentValue != null ? contentValue.hashCode() : 0)) * 31;
        String group = this.groupId;
        int h4 = (h3 + (group != null ? group.hashCode() : 0)) * 31;
        String extraValue = this.extra;
        if (extraValue != null) {
            extraHash = extraValue.hashCode();
        }
        long time = this.timestamp;
        long seq = this.sequence;
        // Longs fold like Long.hashCode: a timestamp of 1L << 32 xors its two halves to 1.
        return ((((h4 + extraHash) * 31) + ((int) (time ^ (time >>> 32)))) * 31) + ((int) (seq ^ (seq >>> 32)));
    }
}
