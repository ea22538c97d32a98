/*
 * Sends error events through the SLA reporter. report wraps an event name and any number of detail
 * strings in an SlaRecord and passes it to the shared AttaEventReporter instance through
 * reportSingle with true. reportPair is a shortcut that sends exactly two details under an event
 * name produced by StringDecoder.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.sla.AttaEventReporter;
import com.tencent.rmonitor.sla.SlaRecord;

public class ErrorEventReporter {
    public static final String quantileErrorEvent = "QuantileErrorEvent";
    public static final String vssParserError = "vss_parser_error";
    public static final String nameParserError = "name_parser_error";
    public static final String jsonParserError = "json_parser_error";

    public static void reportPair(String first, String second) {
        String[] str = {first, second};
        report(StringDecoder._se_v1("").intern(), str);
    }

    public static void report(String event, String... strings) {
        SlaRecord record = new SlaRecord(event);
        record.setDetails(strings);
        AttaEventReporter.Companion.getInstance().reportSingle(record, true);
    }
}
