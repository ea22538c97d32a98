package com.tencent.bugly.proguard;

import android.os.Bundle;
import android.os.ResultReceiver;

import apkmanager.stringen.v1.StringDecoder;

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

    public static o6_2 a(y8_2 parseCallback, n6_2 taggedValue) {
        try {
            return parseCallback.a(taggedValue);
        } catch (Throwable th) {
            jb_2.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + parseCallback.a() + StringDecoder._se_v1("").intern() + th.getMessage());
            return null;
        }
    }

    public static ArrayList<o6_2> a(n6_2 taggedValue) {
        String tag = StringDecoder._se_v1("").intern();
        ArrayList<o6_2> arrayList = new ArrayList<>();
        if (y0_2.b(taggedValue)) {
            y8_2[] fdGraphAnalysisCallbacks = j6_2.a();
            HashMap<Object, o6_2> hashMap = new HashMap<>(fdGraphAnalysisCallbacks.length);
            for (y8_2 parseCallback : fdGraphAnalysisCallbacks) {
                hashMap.put(parseCallback.a(), a(parseCallback, taggedValue));
            }
            h6_2 hprofIndex = (h6_2) taggedValue.d();
            Map analyzeLeaks = uc.b_2.c(hprofIndex.a(), hprofIndex.b());
            for (y8_2 callback : fdGraphAnalysisCallbacks) {
                o6_2 entry = hashMap.get(callback.a());
                if (entry != null) {
                    callback.a(hprofIndex, entry, analyzeLeaks);
                    arrayList.add(entry);
                }
                jb_2.c(tag, StringDecoder._se_v1("").intern() + entry);
            }
        }
        return arrayList;
    }

    public static void a(n6_2 taggedValue, ResultReceiver resultReceiver) {
        String tag = StringDecoder._se_v1("").intern();
        if (resultReceiver == null) {
            jb_2.b(tag, StringDecoder._se_v1("").intern());
            return;
        }
        Bundle bundle = new Bundle();
        if (taggedValue == null) {
            jb_2.b(tag, StringDecoder._se_v1("").intern());
            resultReceiver.send(8, bundle);
            return;
        }
        jb_2.c(tag, StringDecoder._se_v1("").intern());
        h6_2 reportData = b(taggedValue);
        taggedValue.a(reportData);
        bundle.putString(StringDecoder._se_v1("").intern(), taggedValue.b());
        if (reportData == null) {
            resultReceiver.send(taggedValue.a(), bundle);
            return;
        }
        bundle.putSerializable(StringDecoder._se_v1("").intern(), a(taggedValue));
        resultReceiver.send(0, bundle);
    }

    public static h6_2 b(n6_2 taggedValue) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            return uc.c_2.a(new File(taggedValue.f()));
        } catch (OutOfMemoryError e) {
            jb_2.b(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            taggedValue.a(7);
            taggedValue.a(e.getMessage());
            return null;
        } catch (Throwable th) {
            jb_2.b(tag, StringDecoder._se_v1("").intern() + th.getMessage());
            taggedValue.a(6);
            taggedValue.a(th.getMessage());
            return null;
        }
    }
}
