/*
 * Builds one ResultData from several collected reports. The input dump and a type-2 report are
 * each run through static tables of result providers keyed by type, and the providers' outputs
 * accumulate in that ResultData. Type-4 and type-3 reports are attached when their FdLeakConfig
 * flags are on, and the finished result goes to the listener.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FdLeakAnalyzer {
    public static final String TAG = "RMonitor_FdLeak_Analyzer";
    public static final Map<Integer, ResultProvider[]> analyzersByType = new HashMap<>();

    // Result providers keyed by the dump type they analyze.
    static {
        analyzersByType.put(1, new ResultProvider[]{new TotalCountSource(), new FdSecondResultProvider(),
                new ActivityCountConverter(), new MapFieldParser(), new FiveKeyCountCollector(),
                new TotalCountConverter(), new CrashConfigParser(), new FdEighthResultProvider(),
                new TenKeyCountCollector()});
        analyzersByType.put(2, new ResultProvider[]{new FdTypeTwoResultProvider()});
    }

    /**
     * A shared static array; getAnalyzers hands out this same array rather than a copy.
     */
    public static final ParseCallback[] analyzers = {new FdFirstParseCallback(), new FdSecondParseCallback(),
            new FdThirdParseCallback()};

    public static ParseCallback[] getAnalyzers() {
        return analyzers;
    }

    public static ResultProvider[] getAnalyzersByType(int type) {
        return analyzersByType.get(Integer.valueOf(type));
    }

    /**
     * Steps run in order. The listener is flushed first and data is recorded. The nine type-1
     * providers run only if data is valid. The type-2 report is then collected and always
     * recorded, and its single provider runs only if that report is valid. records is the same
     * list object, so later adds show up in resultData. Example: with both reports valid and both
     * flags on, records is [data, type 2, type 4, type 3] and addEntry is called ten times.
     */
    public void analyze(int clientId, int issueId, TaggedValue data, EventListener2 listener) {
        if (listener != null) {
            listener.flush();
        }
        ArrayList<TaggedValue> recordList = new ArrayList<>();
        recordList.add(data);
        ResultData resultData = new ResultData(clientId, issueId);
        resultData.records = recordList;
        if (data.isValid()) {
            ResultProvider[] primaryProviders = getAnalyzersByType(1);
            for (ResultProvider provider : primaryProviders) {
                runAnalyzer(provider, resultData, data);
            }
        }
        TaggedValue typeTwoData = CrashReportPacker.collectReport(2, listener);
        recordList.add(typeTwoData);
        if (typeTwoData.isValid()) {
            ResultProvider[] secondaryProviders = getAnalyzersByType(2);
            for (ResultProvider provider : secondaryProviders) {
                runAnalyzer(provider, resultData, typeTwoData);
            }
        }
        if (FdLeakConfig.isStackDumpEnabled()) {
            // Type 4 is added before type 3, so the stack dump precedes the Android R dump in
            // records.
            recordList.add(CrashReportPacker.collectReport(4, listener));
        }
        if (FdLeakConfig.isAndroidRDumpEnabled()) {
            recordList.add(CrashReportPacker.collectReport(3, listener));
        }
        if (listener != null) {
            listener.handleEvent(resultData);
        }
    }

    public final void runAnalyzer(ResultProvider resultProvider, ResultData resultData, TaggedValue data) {
        resultData.addEntry(resultProvider.buildResult(data));
    }
}
