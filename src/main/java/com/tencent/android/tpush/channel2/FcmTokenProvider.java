/*
 * Supplies a push token for one vendor channel by calling static methods of OtherPushImpl through
 * reflection, each looked up by name with a single Context parameter. Registration, clearing and
 * token reads each go through such a call, and failures are logged instead of thrown. The last
 * good token is kept in cachedToken and mirrored in shared preferences, so getToken can fall back
 * to it when the live call yields nothing, and clearToken empties both copies.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.OtherPushHelper;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.otherpush.fcm.impl.OtherPushImpl;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FcmTokenProvider extends BasePushRegister {

    /**
     * In-memory copy of the stored token; null or empty means preferences must be read again.
     */
    private String cachedToken;

    // Lazily loads the last stored token from shared preferences.
    private String loadCachedToken(Context context) {
        // An empty stored value is not kept, so each call rereads preferences until a non-empty
        // token has been saved.
        if (StringUtils.isEmpty(this.cachedToken)) {
            this.cachedToken = SharePrefsUtil.getString(context, H61d49017._se_v1("")
                    .intern(), "");
        }
        return this.cachedToken;
    }

    @Override
    public String getTokenKey() {
        return H61d49017._se_v1("")
                .intern();
    }

    @Override
    public void registerToken(Context context) {
        String tag = H61d49017._se_v1("")
                .intern();
        try {
            Method m = OtherPushImpl.class.getMethod(H61d49017._se_v1("")
                    .intern(), Context.class);
            // The looked-up method is static, so invoke ignores the receiver argument.
            m.invoke(OtherPushImpl.class, context);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the invoked method threw; logging its cause
            // shows that error rather than the reflection wrapper.
            Throwable cause = e.getCause();
            TLogger.ee(tag, H61d49017._se_v1("")
                    .intern() + cause.getMessage());
            cause.printStackTrace();
        } catch (Throwable e) {
            TLogger.ee(tag, H61d49017._se_v1("")
                    .intern() + e);
        }
    }

    @Override
    public void onTokenReceived(String token) {
    }

    @Override
    public void clearToken(Context context) {
        try {
            Method m = OtherPushImpl.class.getMethod(H61d49017._se_v1("")
                    .intern(), Context.class);
            m.invoke(OtherPushImpl.class, context);
            // Runs only after the reflective call returns, so a failed clear leaves both the field
            // and the stored token unchanged.
            this.cachedToken = null;
            SharePrefsUtil.setString(context, H61d49017._se_v1("")
                    .intern(), "");
        } catch (Throwable e) {
            TLogger.ee(H61d49017._se_v1("")
                    .intern(), H61d49017._se_v1("")
                    .intern() + e);
        }
    }

    @Override
    public String getToken(Context context) {
        String tag = H61d49017._se_v1("")
                .intern();
        String token = "";
        try {
            Method m = OtherPushImpl.class.getMethod(H61d49017._se_v1("")
                    .intern(), Context.class);
            Object result = m.invoke(OtherPushImpl.class, context);
            String oldToken = loadCachedToken(context);
            // For example, a live result "abc" with stored "xyz" returns "abc", overwrites the
            // stored value and records an event; a null or empty result returns "xyz" and records
            // nothing.
            if (result != null && !StringUtils.isEmpty(result.toString())) {
                token = result.toString();
                if (!result.toString().equals(oldToken)) {
                    this.cachedToken = result.toString();
                    SharePrefsUtil.setString(context, H61d49017._se_v1("")
                            .intern(), result.toString());
                }
                // Recorded for every non-empty result, even when the token did not change.
                PushManager.recordEvent(context, tag, H61d49017._se_v1("")
                        .intern());
            } else {
                return oldToken;
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(tag, H61d49017._se_v1("")
                    .intern() + cause.getMessage());
        } catch (Throwable e) {
            TLogger.ee(tag, H61d49017._se_v1("")
                    .intern(), e);
        }
        // Still "" when the reflective call or lookup threw, so errors return an empty token
        // rather than the stored one.
        return token;
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            // Any exception from the support check is caught below and counts as unavailable.
            boolean isEnable = OtherPushHelper.checkVendorSupport(context, H61d49017._se_v1("")
                    .intern());
            if (!isEnable) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            TLogger.ee(H61d49017._se_v1("")
                    .intern(), H61d49017._se_v1("")
                    .intern() + e);
            return false;
        }
    }

    @Override
    public int getTokenType(Context context) {
        return 4;
    }

    @Override
    public String getDefaultToken(Context context) {
        return "";
    }
}
