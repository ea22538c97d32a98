package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FdLeakAnalyzer {
    public static final String TAG = "RMonitor_FdLeak_Analyzer";
    public static final Map<Integer, ResultProvider[]> analyzersByType = new HashMap<>();

    // Result providers keyed by the dump type they analyze.
    static {
        analyzersByType.put(1, new ResultProvider[]{new FdFirstResultProvider(), new FdSecondResultProvider(),
                new FdThirdResultProvider(), new FdFourthResultProvider(), new FdFifthResultProvider(),
                new FdSixthResultProvider(), new FdSeventhResultProvider(), new FdEighthResultProvider(),
                new FdNinthResultProvider()});
        analyzersByType.put(2, new ResultProvider[]{new FdTypeTwoResultProvider()});
    }

    public static final ParseCallback[] analyzers = {new FdFirstParseCallback(), new FdSecondParseCallback(),
            new FdThirdParseCallback()};

    public static ParseCallback[] getAnalyzers() {
        return analyzers;
    }

    public static ResultProvider[] getAnalyzersByType(int type) {
        return analyzersByType.get(Integer.valueOf(type));
    }

    public void analyze(int clientId, int issueId, EventData data, EventListener2 listener) {
        if (listener != null) {
            listener.flush();
        }
        ArrayList<EventData> recordList = new ArrayList<>();
        recordList.add(data);
        ResultData resultData = new ResultData(clientId, issueId);
        resultData.records = recordList;
        if (data.isValid()) {
            ResultProvider[] primaryProviders = getAnalyzersByType(1);
            for (ResultProvider provider : primaryProviders) {
                runAnalyzer(provider, resultData, data);
            }
        }
        EventData typeTwoData = CrashReportPacker.dump(2, listener);
        recordList.add(typeTwoData);
        if (typeTwoData.isValid()) {
            ResultProvider[] secondaryProviders = getAnalyzersByType(2);
            for (ResultProvider provider : secondaryProviders) {
                runAnalyzer(provider, resultData, typeTwoData);
            }
        }
        if (FdLeakConfig.isDumpType4Enabled()) {
            recordList.add(CrashReportPacker.dump(4, listener));
        }
        if (FdLeakConfig.isDumpType3Enabled()) {
            recordList.add(CrashReportPacker.dump(3, listener));
        }
        if (listener != null) {
            listener.handleEvent(resultData);
        }
    }

    public final void runAnalyzer(ResultProvider resultProvider, ResultData resultData, EventData data) {
        resultData.addEntry(resultProvider.analyze(data));
    }
}
