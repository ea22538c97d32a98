/*
 * Loads a heap dump from the file path held in a TaggedValue, runs each analyzer from
 * FdLeakAnalyzer.getAnalyzers() over it, and sends the outcome to a ResultReceiver. The entry
 * point a(TaggedValue, ResultReceiver) calls b to parse the file and stores the parsed HprofIndex
 * back into the TaggedValue. It then calls a(TaggedValue), which casts that stored value, so
 * setValue must run first. Failures travel through the TaggedValue's level and message fields: b
 * sets them and the entry point forwards them as the result code.
 */
package com.tencent.bugly.proguard;

import android.os.Bundle;
import android.os.ResultReceiver;

import apkmanager.stringen.v1.StringDecoder;

import app.leak.LeakAnalyzer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class g6_2 {

    public static final String a = "";
    public static final String b = "";
    public static final String c = "";
    public static final String d = "";
    public static final String e = "";

    /**
     * Catches any Throwable, Errors included, logs it and returns null, so one failing analyzer
     * does not stop the others.
     */
    public static Entry a(ParseCallback parseCallback, TaggedValue taggedValue) {
        try {
            return parseCallback.buildResult(taggedValue);
        } catch (Throwable th) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + parseCallback.getName() + StringDecoder._se_v1("").intern() + th.getMessage());
            return null;
        }
    }

    public static ArrayList<Entry> a(TaggedValue taggedValue) {
        String tag = StringDecoder._se_v1("").intern();
        ArrayList<Entry> arrayList = new ArrayList<>();
        // An invalid request yields an empty list, not null.
        if (CountingResultProvider.isValidRequest(taggedValue)) {
            ParseCallback[] fdGraphAnalysisCallbacks = FdLeakAnalyzer.getAnalyzers();
            // Results are keyed by analyzer name, so analyzers that share a name also share the
            // last result built.
            HashMap<Object, Entry> hashMap = new HashMap<>(fdGraphAnalysisCallbacks.length);
            for (ParseCallback parseCallback : fdGraphAnalysisCallbacks) {
                hashMap.put(parseCallback.getName(), a(parseCallback, taggedValue));
            }
            HprofIndex hprofIndex = (HprofIndex) taggedValue.getValue();
            // Leak data is computed once over all object ids and passed to every analyzer's handle
            // call.
            Map analyzeLeaks = LeakAnalyzer.analyzeLeaks(hprofIndex.getGraph(), hprofIndex.allIds());
            for (ParseCallback callback : fdGraphAnalysisCallbacks) {
                Entry entry = hashMap.get(callback.getName());
                // Analyzers whose build failed are skipped, but the log below still records their
                // null entry.
                if (entry != null) {
                    callback.handle(hprofIndex, entry, analyzeLeaks);
                    arrayList.add(entry);
                }
                LogUtil.info(tag, StringDecoder._se_v1("").intern() + entry);
            }
        }
        return arrayList;
    }

    public static void a(TaggedValue taggedValue, ResultReceiver resultReceiver) {
        String tag = StringDecoder._se_v1("").intern();
        // With no receiver there is nowhere to report, so the call only logs.
        if (resultReceiver == null) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return;
        }
        Bundle bundle = new Bundle();
        if (taggedValue == null) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            // Code 8 reports a missing request and sends an empty bundle.
            resultReceiver.send(8, bundle);
            return;
        }
        LogUtil.info(tag, StringDecoder._se_v1("").intern());
        HprofIndex reportData = b(taggedValue);
        taggedValue.setValue(reportData);
        // The message is null on success and holds the error text when b failed.
        bundle.putString(StringDecoder._se_v1("").intern(), taggedValue.message);
        if (reportData == null) {
            // The level is 7 after an OutOfMemoryError and 6 after any other failure.
            resultReceiver.send(taggedValue.level, bundle);
            return;
        }
        bundle.putSerializable(StringDecoder._se_v1("").intern(), a(taggedValue));
        // Code 0 marks success; the ArrayList goes into the bundle as a Serializable.
        resultReceiver.send(0, bundle);
    }

    public static HprofIndex b(TaggedValue taggedValue) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            return uc.c_2.a(new File(taggedValue.getLabel()));
        } catch (OutOfMemoryError e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            taggedValue.level = 7;
            taggedValue.message = e.getMessage();
            return null;
        } catch (Throwable th) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern() + th.getMessage());
            taggedValue.level = 6;
            taggedValue.message = th.getMessage();
            return null;
        }
    }
}
