/*
 * Converts stored records into the bean types used for reporting. buildUserInfoBean copies a
 * FileRecord into a UserInfoBean and, as a side effect, replaces the values kept under one custom
 * data key with the record's tag. buildCrashDetailBean copies a CrashRecord2 field by field, adds
 * the current user id and wraps the thread name in a small JSON object. Both return their bean
 * even when that extra step throws.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBeanBuilder {
    public static UserInfoBean buildUserInfoBean(FileRecord userInfoRecord) {
        String customDataKey = StringDecoder._se_v1("").intern();
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.d = userInfoRecord.getPath();
        userInfoBean.f = userInfoRecord.getTimestamp();
        userInfoBean.o = userInfoRecord.getVersion();
        // Stamped with the current time at build, not taken from the record.
        userInfoBean.g = System.currentTimeMillis();
        // An enabled record maps to 1, any other to 2.
        userInfoBean.c = userInfoRecord.isEnabled()?1:2;
        try {
            // Existing values under the key are removed first, so on success the key holds only
            // this record's tag; any failure is printed and the bean is still returned.
            for (String item : (List<String>) CustomDataManager.getCustomData().getValues(customDataKey)) {
                CustomDataManager.getCustomData().removeValue(customDataKey, item);
            }
            CustomDataManager.getCustomData().addStringValue(customDataKey, userInfoRecord.getTag());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return userInfoBean;
    }

    public static CrashDetailBean buildCrashDetailBean(CrashRecord2 reportRecord) {
        CrashDetailBean crashDetailBean = new CrashDetailBean();
        crashDetailBean.A = reportRecord.getCreateTime();
        crashDetailBean.e = reportRecord.getUuid();
        crashDetailBean.c = reportRecord.getType();
        crashDetailBean.w = reportRecord.getTag();
        crashDetailBean.l = reportRecord.getValue();
        crashDetailBean.k = reportRecord.getKey();
        crashDetailBean.z = reportRecord.getPackageName();
        crashDetailBean.K = reportRecord.getModel();
        crashDetailBean.J = reportRecord.getDeviceId();
        crashDetailBean.F = reportRecord.getCountry();
        // getBytes() encodes with the platform default charset.
        crashDetailBean.H = reportRecord.getLanguage().getBytes();
        crashDetailBean.c0 = reportRecord.getEnabled();
        crashDetailBean.b0 = reportRecord.getTimeOffset();
        crashDetailBean.x = reportRecord.getBrand();
        crashDetailBean.y = reportRecord.getOsVersion();
        crashDetailBean.j = reportRecord.getProcessName();
        crashDetailBean.v = reportRecord.getStackTrace();
        // The user id is read from UserInfoManager at build time, not from the record.
        crashDetailBean.i = UserInfoManager.peekInstance().getUserId();
        crashDetailBean.E = reportRecord.getAbi();
        crashDetailBean.e0 = new HashMap<>();
        crashDetailBean.e0.put(StringDecoder._se_v1("").intern(), reportRecord.getAppVersion());
        crashDetailBean.k0 = reportRecord.getBuildId();
        crashDetailBean.j0 = reportRecord.getPayload();
        crashDetailBean.a(StringDecoder._se_v1("").intern(), reportRecord.getVersionName());
        try {
            // The thread name becomes a one-element JSON array inside an object, and the object's
            // text form is stored on the bean; if JSON building throws, the bean is returned
            // without that entry.
            JSONArray keyArr = new JSONArray();
            keyArr.put(reportRecord.getThreadName());
            JSONObject object = new JSONObject();
            object.put(StringDecoder._se_v1("").intern(), keyArr);
            crashDetailBean.a(StringDecoder._se_v1("").intern(), object.toString());
            return crashDetailBean;
        } catch (Throwable th) {
            th.printStackTrace();
            return crashDetailBean;
        }
    }
}
