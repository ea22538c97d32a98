/*
 * Reads SIM and network operator codes, operator names and country ISO codes from TelephonyManager
 * and exposes them with fallbacks. Each public getter first calls loadTelephonyInfo with the
 * ContextHolder context. That method sets initialized before its permission check and reads, so
 * values are fetched at most once per instance, and a denied permission or a throw leaves them
 * null from then on. Getters prefer SIM data over network data and substitute fixed strings when
 * both are empty. getOperatorName also maps the operator code to a display name through
 * operatorNameMap.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;

public class TelephonyInfo {
    public static final String UNKNOWN_VALUE = "";
    /**
     * Set true on the first call with a non-null context, even if that read then fails; never
     * reset.
     */
    public boolean initialized;
    public String simOperatorName;
    public String simOperator;
    public String networkOperator;
    public String networkOperatorName;
    public String simCountryIso;
    public String networkCountryIso;
    /**
     * Lookup from operator code to display name, filled once in the constructor; several codes
     * share one name.
     */
    public final HashMap<String, String> operatorNameMap;

    public TelephonyInfo() {
        this.initialized = false;
        this.simOperatorName = null;
        this.simOperator = null;
        this.networkOperator = null;
        this.networkOperatorName = null;
        this.simCountryIso = null;
        this.networkCountryIso = null;
        this.operatorNameMap = new HashMap(11);
        // Keys are added in groups: each group's first key and value are held in locals, and the
        // following puts reuse that value, so every key in a group maps to the same name. The last
        // put carries its own value.
        String key = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        this.operatorNameMap.put(key, value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        key = StringDecoder._se_v1("").intern();
        value = StringDecoder._se_v1("").intern();
        this.operatorNameMap.put(key, value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        key = StringDecoder._se_v1("").intern();
        value = StringDecoder._se_v1("").intern();
        this.operatorNameMap.put(key, value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), value);
        this.operatorNameMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public String getEmptyValue() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Null and empty both count as missing under TextUtils.isEmpty, so an empty SIM code falls
     * through to the network code and then to a fixed string.
     */
    public String getOperator() {
        this.loadTelephonyInfo(ContextHolder.getContext());
        String op = this.getSimOperator();
        return TextUtils.isEmpty(op) ? StringDecoder._se_v1("").intern() : op;
    }

    public String getSimOperator() {
        return TextUtils.isEmpty(this.simOperator) ? this.networkOperator : this.simOperator;
    }

    /**
     * A present code decides the name only through operatorNameMap, so an unmapped code yields a
     * fixed string even when the SIM or network reports a name. Only when there is no code at all
     * are simOperatorName and then networkOperatorName used.
     */
    public String getOperatorName() {
        this.loadTelephonyInfo(ContextHolder.getContext());
        String op = this.getSimOperator();
        String operatorName;
        if (TextUtils.isEmpty(op)) {
            if (TextUtils.isEmpty(this.simOperatorName)) {
                operatorName = this.networkOperatorName;
            } else {
                operatorName = this.simOperatorName;
            }
        } else {
            operatorName = (String) this.operatorNameMap.get(op);
            if (TextUtils.isEmpty(operatorName)) {
                operatorName = StringDecoder._se_v1("").intern();
            }
        }

        return TextUtils.isEmpty(operatorName) ? StringDecoder._se_v1("").intern() : operatorName;
    }

    public String getCountryCode() {
        this.loadTelephonyInfo(ContextHolder.getContext());
        String code = TextUtils.isEmpty(this.simCountryIso) ? this.networkCountryIso : this.simCountryIso;
        return TextUtils.isEmpty(code) ? StringDecoder._se_v1("").intern() : code;
    }

    /**
     * Does nothing for a null context, and nothing after the first call made with a non-null
     * context.
     */
    public final void loadTelephonyInfo(Context context) {
        String logTag = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        // The flag is set before the permission check, so a denied permission is not retried even
        // if it is granted later in the process.
        if (context != null && !this.initialized) {
            this.initialized = true;

            try {
                if (!PermissionChecker2.hasPermission(context, StringDecoder._se_v1("").intern())) {
                    log.Logger2.INSTANCE.v(logTag, StringDecoder._se_v1("").intern());
                    return;
                }

                TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder._se_v1("").intern());
                // The getters treat an empty string returned here the same as null.
                this.simOperatorName = tm.getSimOperatorName();
                this.simOperator = tm.getSimOperator();
                this.networkOperator = tm.getNetworkOperator();
                this.networkOperatorName = tm.getNetworkOperatorName();
                this.simCountryIso = tm.getSimCountryIso();
                this.networkCountryIso = tm.getNetworkCountryIso();
                log.Logger2.INSTANCE.v(logTag, prefix + this.simOperatorName + StringDecoder._se_v1("").intern() + this.simOperator + StringDecoder._se_v1("").intern() + this.networkOperator + StringDecoder._se_v1("").intern() + this.networkOperatorName + StringDecoder._se_v1("").intern() + this.simCountryIso + StringDecoder._se_v1("").intern() + this.networkCountryIso);
            } catch (Throwable t) {
                // Any throw, including a null TelephonyManager, is logged at verbose level; fields
                // assigned before the throw keep their values.
                log.Logger2.INSTANCE.v(logTag, ExceptionFormatter.appendMessage(t, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }

    }
}
