/*
 * Reports the device's current vendor-channel registration to a receiver in the app's own package,
 * then records that report in a cache so it is not repeated too often. verifyOtherPush checks the
 * config and channel state, then runs doVerify on the shared worker thread. verifyRegistration
 * gathers the token and channel data and compares them with the cached "token + separator +
 * registration ID" value and its timestamp, keyed by access ID. If nothing has changed and the
 * last report is under a day old, it sends nothing. Otherwise it sends an encrypted intent, and
 * only a response writes the new cache entry through cacheToken. resetCachedToken clears that
 * entry so the next verification will not match it.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.jg.EType;
import com.jg.JgClassChecked;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.cache.CacheKeys;
import com.tencent.android.tpush.common.PushClientResponHandler;
import com.tencent.android.tpush.common.ReturnCode;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.CacheHelper;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.TTask;

@JgClassChecked(
        author = 1,
        fComment = "确认已进行安全校验",
        lastDate = "20160810",
        reviewer = 3,
        vComment = {EType.RECEIVERCHECK, EType.INTENTCHECK}
)
public class OtherPushVerifier {
    public static void verifyOtherPush(final Context context) {
        // A null context is logged and dropped before any config lookup uses it.
        if (context == null) {
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        // Any failure in the gating checks or the scheduling is swallowed, so callers never see an
        // exception from here.
        try {
            if (XGPushConfig.isUsedOtherPush(context) && PushManager.getInstance(context).isAnyChannelActive()) {
                CommonWorkingThread.getInstance().execute(new TTask() {
                    @Override
                    public void TRun() {
                        OtherPushVerifier.doVerify(context);
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    public static void resetCachedToken(Context context, long accessId) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + accessId);
        // Stores an empty string and a fresh timestamp, so the cached value can no longer equal a
        // token and registration pair.
        CacheHelper.set(context, CacheKeys.scopedStringKey("" + accessId).set(""), CacheKeys.scopedLongKey("" + accessId).set(System.currentTimeMillis()));
    }

    // Writes the same key pair that verifyRegistration reads back for deduplication, with the
    // timestamp set to now.
    public static void cacheToken(Context context, long accessId, String token, String registrationId) {
        CacheHelper.set(context, CacheKeys.scopedStringKey("" + accessId).set(token + StringDecoder._se_v1("").intern() + registrationId), CacheKeys.scopedLongKey("" + accessId).set(System.currentTimeMillis()));
    }

    static void doVerify(Context context) {
        verifyRegistration(context);
    }

    private static void verifyRegistration(final Context context) {
        final String token = XGPushConfig.getToken(context);
        String tag = StringDecoder._se_v1("").intern();
        if (token == null) {
            TLogger.i(tag, "");
            return;
        }
        // Picks the channel first, so the name, ID and info read next describe the current
        // selection.
        PushManager.getInstance(context).selectChannel();
        final String channelName = PushManager.getInstance(context).getChannelName();
        final String registrationId = PushManager.getInstance(context).getRegistrationId();
        final String registrationInfo = PushManager.getInstance(context).getRegistrationInfo();
        TLogger.ii(tag, StringDecoder._se_v1("").intern() + registrationId + StringDecoder._se_v1("").intern() + channelName + StringDecoder._se_v1("").intern() + registrationInfo);
        // Without a channel name or registration ID there is nothing to report, so no intent is
        // sent and the cache is left alone.
        if (StringUtils.isEmpty(channelName) || StringUtils.isEmpty(registrationId)) {
            TLogger.ww(tag, "");
            return;
        }
        try {
            final long accessId = XGPushConfig.getAccessId(context);
            final String accessKey = XGPushConfig.getAccessKey(context);
            String cachedValue = CacheHelper.get(context, CacheKeys.scopedStringKey("" + accessId));
            if (!StringUtils.isEmpty(cachedValue)) {
                // The timestamp is read only when a cached string exists, since the two keys are
                // always written together.
                long longValue = CacheHelper.get(context, CacheKeys.scopedLongKey("" + accessId)).longValue();
                // Skip when the same registration was already reported within the last day
                if (cachedValue.equals(token + StringDecoder._se_v1("").intern() + registrationId) && Math.abs(System.currentTimeMillis() - longValue) < 86400000L) {
                    TLogger.ii(tag, StringDecoder._se_v1("").intern() + accessId + StringDecoder._se_v1("").intern() + token + StringDecoder._se_v1("").intern() + channelName + StringDecoder._se_v1("").intern() + registrationId);
                    return;
                }
                TLogger.ii(tag, StringDecoder._se_v1("").intern());
            }
            PushClientResponHandler.ResponseListener responseListener = new PushClientResponHandler.ResponseListener() {
                @Override
                public void onResponse(Context receiverContext, Intent intent) {
                    // The application context is used so the cache write does not depend on the
                    // lifetime of the receiver's context.
                    Context applicationContext = receiverContext.getApplicationContext();
                    TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + receiverContext.getPackageName());
                    // The cache is updated only after a reply arrives, so a report that goes
                    // unanswered is tried again on the next verification.
                    OtherPushVerifier.cacheToken(applicationContext, accessId, token, registrationId);
                }

                @Override
                public void onTimeout(Context receiverContext, Intent intent) {
                    // A timeout only logs, which leaves the old cache entry in place.
                    TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ReturnCode.CODE_BROADCAST_TIMEOUT_WAITING_FOR_RESPONSE.getStr());
                }
            };
            // The action is built from this app's own package name, so the broadcast is aimed at
            // its own receiver.
            Intent intent = new Intent(context.getPackageName() + StringDecoder._se_v1("").intern());
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt("" + accessId));
            // String concatenation turns a null access key into the text "null" rather than
            // passing null to encrypt.
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt("" + accessKey));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(token));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(channelName));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(registrationId));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(registrationInfo));
            // The response handler owns the listener from here on, and its callbacks decide
            // whether anything gets cached.
            PushClientResponHandler.getInstance().register(context, intent, responseListener);
        } catch (Throwable e) {
            // Failures while reading config or cache, or while building or sending the intent, are
            // logged with the stack trace and leave the cache unchanged.
            TLogger.e(tag, StringDecoder._se_v1("").intern(), e);
        }
    }
}
