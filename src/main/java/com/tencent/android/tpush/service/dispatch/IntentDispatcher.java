/*
 * Takes batches of push messages from a channel and handles control messages on the spot:
 * revocation lists, in-app display payloads and cloud configuration. Every other message becomes
 * an Intent aimed at a resolved target package. processMessages routes by message type to
 * applyRevokeConfig, InAppMessageManager, the cloud-config handlers or dispatchMessage.
 * dispatchMessage fills the intent, computes its expiry, picks the receiving package and either
 * broadcasts it or falls back to dispatchByDate and sendIntentToService, which binds to the
 * package's remote service. Handed-off intents are recorded as MessageId entries in an encrypted
 * file under a shared lock, and a static revoke cache keyed by push id is loaded once from
 * preferences and rewritten as JSON whenever a revoke message changes it.
 */
package com.tencent.android.tpush.service.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.jg.EType;
import com.jg.JgClassChecked;
import com.tencent.android.tpush.PushBroadcaster;
import com.tencent.android.tpush.common.Serializer;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.data.MessageId;
import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.message.MessageManager;
import com.tencent.android.tpush.rpc.RpcCallback;
import com.tencent.android.tpush.rpc.RemoteService;
import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.protocol.PushMessage;
import com.tencent.android.tpush.service.util.PushStorage;
import com.tencent.android.tpush.service.util.IntentIds;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.dataacquisition.DeviceInfos;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.tpush.probe.AppStateChecker;
import com.tencent.android.tpush.client.ClientManager;
import com.tencent.android.tpush.config.ConfigManager;
import com.tencent.android.tpush.inappmessage.InAppMessageManager;
import com.tencent.android.tpush.service.channel.Channel;

/**
 * 消息派发器,负责进行消息派发
 */
@JgClassChecked(author = 1, fComment = "确认已进行安全校验", lastDate = "20150316", reviewer = 3, vComment =
        {EType.INTENTSCHEMECHECK, EType.INTENTCHECK , EType.RECEIVERCHECK})
public class IntentDispatcher{

    // Eagerly created single instance; getInstance is the only way to reach it and also triggers
    // loadCache on every call.
    private static IntentDispatcher INSTANCE = new IntentDispatcher();

    // Monitor shared by addMessage and saveMessages so that loading, changing and writing a
    // message-id file happens as one step; recordReceivedMessage additionally holds the instance
    // monitor, which is a different lock.
    private final static byte[] LOCK = new byte[0]; 

    private static long lastSyncTime = 0;

    private static volatile boolean isLoaded = false;

    private static volatile boolean isSaving = false;

    private static volatile boolean isDispatching = false;

    private static volatile boolean isPaused = false;

    // Revoke cache mapping push id to package name to a list of long ids. It stays null until
    // loadCache runs, and applyRevokeItem and serializeCache rely on it being set, which holds
    // once getInstance has been called. Only the outer map is concurrent; the inner HashMaps and
    // lists are changed by applyRevokeItem under the instance monitor.
    private static ConcurrentHashMap<Long, Map<String, List<Long>>> pushCache = null;

    private IntentDispatcher() {
    }

    // Runs loadCache before returning, so the first caller pays for parsing the stored revoke
    // cache; later calls return quickly because loadCache does nothing once the map exists.
    public static IntentDispatcher getInstance() {
        loadCache(); // 加载Cache
        return INSTANCE;
    }


    // Reads the stored text under the name filename plus key, decrypts it with Rijndael and
    // deserializes it. Any failure along that path, such as a missing file or unreadable content,
    // is logged and yields null so callers can treat it as no data.
    private Object readCachedObject(Context context, String filename, String key) {
        try {
            return Serializer.deserialize(Rijndael.decrypt(PushStorage.read(context, filename
                    + key)));
        } catch (Throwable e) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
            return null;
        }
    }

    // Returns the stored MessageId list for a folder, or a new empty list when the context is
    // null, the folder name is empty or nothing could be read, so callers can always modify and
    // save the result.
    @SuppressWarnings({"rawtypes", "unchecked"})
    private ArrayList<MessageId> loadMessageIds(Context context, String key) {
        ArrayList<MessageId> ret = null;
        if (context != null && !StringUtils.isNullOrEmpty(key)) {
            Object obj = readCachedObject(context, key, H61d49017._se_v1("").intern());
            if (obj != null) {
                ret = (ArrayList<MessageId>) obj;
            }
        }
        if (ret == null) {
            ret = new ArrayList<MessageId>();
        }
        return ret;
    }


    /**
     * 从json初始化时，解析出long数组
     */
    private static List<Long> parseLongList(JSONArray jArray) throws JSONException {
        // Converts a JSON array to a list of longs in the same order; a null array yields an empty
        // list, and an element that cannot be read as a long throws JSONException to the caller.
        List<Long> l = new ArrayList<Long>();
        if (jArray != null) {
            for (int j = 0; j < jArray.length(); j++) {
                l.add(jArray.getLong(j));
            }
        }
        return l;
    }


    private synchronized void onMessageSaved(Context context, MessageId mid) {

    }


    // Trims, encrypts and writes the list under filename plus key. Errors are logged and
    // swallowed, so callers are never told that a write failed.
    private void saveCache(Context context, String filename, String key,
                           ArrayList<?> data) {
        try {

            // Caps growth: once the list holds more than 50 entries, the first ten are dropped,
            // and addMessage makes these the oldest by appending new ids at the end. Example: 51
            // entries become 41. The caller's list is changed in place.
            if (data.size() > 50) {
                data.subList(0, 10).clear();
            }

            // 使用Rijndael加密算法加密处理
            String en = Rijndael.encrypt(Serializer.serialize(data));

            PushStorage.write(context, filename + key, en);

        } catch (Throwable e) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
        }
    }

    // Builds the delivery Intent for one ordinary message, reports its receipt, then decides where
    // it goes. Payload, description and in-app payload are encrypted before being attached; the
    // other PushMessage fields are copied as plain extras. Delivery ends in one of four ways: an
    // error report when no target is found, cache cleanup when the target is registered with a
    // positive state, a direct broadcast, or dispatchByDate when the target is unregistered or the
    // broadcast fails.
    private void dispatchMessage( PushMessage message , long channelId, Channel channel) {
        String log = H61d49017._se_v1("").intern() + message.toString();
        String tag = H61d49017._se_v1("").intern();
        TLogger.d(tag, log);
        Context ctx = ServiceContext.getContext();
        Intent intent = new Intent(H61d49017._se_v1("").intern());
        // Starts out aimed at the message's own package; only the broadcast branch below retargets
        // it to the resolved package, so the dispatchByDate path keeps message.pkgName.
        intent.setPackage(message.pkgName);

        intent.putExtra(H61d49017._se_v1("").intern(), message.msgId);
        String data = Rijndael.encrypt(message.data);
        String dataKey = H61d49017._se_v1("").intern();
        intent.putExtra(dataKey, data);
        String description = Rijndael.encrypt(message.description);
        String descriptionKey = H61d49017._se_v1("").intern();
        intent.putExtra(descriptionKey, description);

        intent.putExtra(H61d49017._se_v1("").intern(), message.date);
        intent.putExtra(H61d49017._se_v1("").intern(), message.type);
        intent.putExtra(H61d49017._se_v1("").intern(), message.accessId);
        intent.putExtra(H61d49017._se_v1("").intern(), message.busiMsgId);

        intent.putExtra(H61d49017._se_v1("").intern(), message.timestamp);
        intent.putExtra(H61d49017._se_v1("").intern(), message.msgType);
        intent.putExtra(H61d49017._se_v1("").intern(), message.sendTime);
        intent.putExtra(H61d49017._se_v1("").intern(), message.ttl);
        intent.putExtra(H61d49017._se_v1("").intern(), message.groupId);
        intent.putExtra(H61d49017._se_v1("").intern(), message.statTag);
        intent.putExtra(H61d49017._se_v1("").intern(), message.pushChannel);
        intent.putExtra(H61d49017._se_v1("").intern(), message.revokeId);
        intent.putExtra(H61d49017._se_v1("").intern(), message.apnsMsgId);
        intent.putExtra(H61d49017._se_v1("").intern(), message.collapseId);
        String inAppMsgPayload = Rijndael.encrypt(message.inAppPayload);
        intent.putExtra(H61d49017._se_v1("").intern(), inAppMsgPayload);

        String pidKey = H61d49017._se_v1("").intern();
        // When running in a system app on behalf of another package, the value comes from
        // AppStateChecker; otherwise the fixed value 100 is attached.
        if(AppStateChecker.isSystemApp(ctx) && !message.pkgName.equals(ctx.getPackageName())) {
            intent.putExtra(pidKey, AppStateChecker.getReflectedInt());
        } else {
            intent.putExtra(pidKey, 100);
        }
        intent.putExtra(H61d49017._se_v1("").intern(), message.proPkg);
        boolean remotePush = true;
        intent.putExtra(H61d49017._se_v1("").intern(), remotePush);
        intent.putExtra(H61d49017._se_v1("").intern(), ServiceContext.getReceiveService());

        // Receipt is reported before any filtering, so even messages dropped below are counted; a
        // positive revokeId selects the revoke-specific report.
        if(message.revokeId>0){
            ServiceStat.appReportRevokeMessageServiceReceived(ServiceContext.getContext() , intent);
        }else {
            ServiceStat.appReportServiceReceived(ServiceContext.getContext() , intent);
        }
        //系统进程不派发该类型的消息
        if(message.type == 7L && AppStateChecker.isSystemApp(ServiceContext.getContext())){
            // Type 7 stops here for system apps, after the receipt report but before expiry and
            // target resolution.
            TLogger.w(tag, H61d49017._se_v1("").intern());
            return;
        }
        int messageTtl = message.ttl;
        long messageSendTime = message.sendTime;
        long timestamp = message.timestamp;
        long receivedTime = System.currentTimeMillis();
        long messageExpireTime = 0;

        // Chooses the lifetime in milliseconds. A positive ttl counts as seconds. A zero ttl with
        // a positive msgId gets 30000. Everything else, meaning a negative ttl or a zero ttl
        // without a positive msgId, gets 259200000, which is 72 hours.
        if (messageTtl > 0) {
            messageExpireTime = messageTtl * 1000L;
        } else if (message.msgId > 0 && messageTtl==0) {
            messageExpireTime = 30000L;
        }else {
            messageExpireTime = 259200000L;
        }
        // With both sendTime and timestamp present, sendTime divided by 1000 minus timestamp is
        // taken off the receive time before adding the lifetime. Example: ttl 60 gives 60000;
        // sendTime 1000000 and timestamp 900 give 1000 - 900 = 100; received at 5000, the expiry
        // is 5000 - 100 + 60000 = 64900.
        if (messageSendTime > 0 && timestamp > 0) { //发送时间存在时使用发送时间作为消息过期时间的计算基数
            messageExpireTime = receivedTime - ((messageSendTime / 1000) - timestamp) + messageExpireTime;
        } else {
            messageExpireTime = receivedTime + messageExpireTime;
        }
        TLogger.d(tag, H61d49017._se_v1("").intern() + messageExpireTime);

        // Computed even when sendTime is zero, in which case it equals the receive time itself.
        long statSendInterval = receivedTime-messageSendTime/1000; //接收时间减去发送时间作为消息统计发送时间差
        intent.putExtra(H61d49017._se_v1("").intern(), statSendInterval);
        intent.putExtra(H61d49017._se_v1("").intern(), messageExpireTime);

        try {
            // Lists the two extra keys whose values were encrypted above; a serialization failure
            // is logged and the intent goes out without this extra.
            intent.putExtra(H61d49017._se_v1("").intern(), Serializer.serialize(new String[]{dataKey, descriptionKey}));
        } catch (Throwable e) {
            TLogger.e(tag, H61d49017._se_v1("").intern(), e);
        }

        intent.putExtra(H61d49017._se_v1("").intern() , channelId);
        long noticePkgCode;
        String packageName = null;
        noticePkgCode = message.msgType;
        long accessId = message.accessId;

        // In a system app handling another package, the target becomes this app's own package and
        // the message's package goes into an extra. This happens only if the AppStateChecker check
        // succeeds: the boolean check for msgType 0, or a non-null looked-up name otherwise. If
        // the check fails, packageName stays null.
        if(AppStateChecker.isSystemApp(ctx) && !message.pkgName.equals(ctx.getPackageName())) {
            String noticePkgKey = H61d49017._se_v1("").intern();
            if(noticePkgCode==0L){
                if(AppStateChecker.reflectBoolean( ctx , message.accessId, message.pkgName)){
                    intent.putExtra(noticePkgKey , message.pkgName);
                    packageName = ctx.getPackageName();
                }
            }else{
                String checkedPkg = AppStateChecker.getReflectedString(ctx , message.accessId);
                if(checkedPkg!=null){
                    intent.putExtra(noticePkgKey, checkedPkg);
                    packageName = ctx.getPackageName();
                }
            }
        } else if (noticePkgCode == 0L) {
            //判断包名
            String pkgName = message.pkgName;
            // Outside the system-app case, msgType 0 is delivered only when the message names this
            // app itself; a message naming another package is logged and left without a target.
            if (pkgName.equals(ctx.getPackageName())) {
                packageName = pkgName;
            } else {
                TLogger.w(tag, H61d49017._se_v1("").intern());
            }
        } else {
            //根据接入ID查询包名
            String validPkgName =  CacheManager.findValidPackageByAccessid(accessId);
            // For other msgType values the package registered for the accessId wins. With no
            // match, this app's own package is used, unless the message already names this app;
            // then packageName stays null and the message is reported as undeliverable below.
            if (!StringUtils.isNullOrEmpty(validPkgName)) {
                packageName = validPkgName;
            }else {
                if(!message.pkgName.equals(ctx.getPackageName())) {
                    packageName = ctx.getPackageName();
                }
            }
        }
        TLogger.i(tag, H61d49017._se_v1("").intern() + packageName);


        try {

            TLogger.i(tag, H61d49017._se_v1("").intern() + message.msgId + H61d49017._se_v1("").intern() + message.pkgName);
            // No target means report -103 with the message id and deliver nothing.
            if (StringUtils.isNullOrEmpty(packageName)) {
                TLogger.d(tag, H61d49017._se_v1("").intern());
                ServiceStat.reportErrCode(ctx , -103, H61d49017._se_v1("").intern() + message.msgId , 0L, H61d49017._se_v1("").intern());
            } else {
                if( !AppStateChecker.isSystemApp(ctx) ) {
                    ClientManager.getInstance(ServiceContext.getContext()).checkClient(packageName);
                }
                // Registration decides the route: an unknown package goes to dispatchByDate; a
                // positive state clears that package's cached intents and reports -104 without
                // delivering; a zero or negative state broadcasts.
                RegisterEntity info = CacheManager.getRegisterInfoByPkgName(packageName);

                if (info == null) {
                    TLogger.v(tag, H61d49017._se_v1("").intern() + packageName);
                    dispatchByDate(message.date, intent, packageName);
                } else if (info.state > 0) {
                    MessageManager.getInstance().deleteAllCachedMsgIntentByPkgName(ServiceContext.getContext(), packageName);
                    ServiceStat.reportErrCode(ctx , -104, H61d49017._se_v1("").intern() + info.state , 0L, H61d49017._se_v1("").intern());
                } else {

                    // 发送广播
                    intent.setPackage(packageName);

                    boolean ret = PushBroadcaster.sendBroadcast(ServiceContext.getContext(), intent.getPackage(), intent);

                    // A failed broadcast falls back to the date-based service path; a successful
                    // one is recorded right away.
                    if (!ret) {
                        dispatchByDate(message.date, intent, packageName);
                    } else {
                        // 记录已收到消息
                        recordReceivedMessage(ServiceContext.getContext(), intent);
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure during resolution or delivery, including a ParseException from
            // dispatchByDate, is logged and reported as -104 instead of reaching processMessages.
            TLogger.e(tag, H61d49017._se_v1("").intern(), e);
            ServiceStat.reportErrCode(ctx , -104, H61d49017._se_v1("").intern() + Util.getThrowableToString(e) , 0L, H61d49017._se_v1("").intern());
        }
    }

    /**
     * 解析Revoke配置
     *
     * @param data
     */
    private synchronized void applyRevokeConfig(String data) {
        // Expects a JSON object holding a nested object with an item array and an integer version;
        // a missing field throws and the message is dropped after logging. Items are applied one
        // by one, so items before a failing one stay applied in memory while nothing is persisted.
        // The version and the fully re-serialized cache are written to preferences only if at
        // least one item changed the cache.
        if (StringUtils.isNullOrEmpty(data)) {
            return;
        }
        try {
            JSONObject jObject = new JSONObject(data);
            jObject = jObject.getJSONObject(H61d49017._se_v1("").intern());

            JSONArray jArray = jObject.getJSONArray(H61d49017._se_v1("").intern());
            int v = jObject.getInt(H61d49017._se_v1("").intern());

            boolean dirty = false; // cache是否被改变
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    boolean updated = applyRevokeItem(jArray.getJSONObject(i)); // 解析单个
                    if (updated) {
                        dirty = true;
                    }
                }
            }

            if (dirty) { // 如果cache被改变
                JSONArray arr = serializeCache();
                PushPreferences.putInt(ServiceContext.getContext(), H61d49017._se_v1("").intern(), v);
                PushPreferences.putString(ServiceContext.getContext(),
                        H61d49017._se_v1("").intern(), arr.toString());

            }

        } catch (Throwable e) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
        }
    }

    /**
     * 解析单个revoke item
     *
     * @return Cache是否被更新
     */
    private synchronized boolean applyRevokeItem(JSONObject jItem) throws JSONException {
        // Merges one revoke item into pushCache. A push id of zero or less, or an empty entry
        // list, leaves the cache as it is and returns false, and entries with an empty id array
        // are skipped. Each entry names a package, an action and ids: action 1 replaces the
        // package's list, 2 adds ids not yet present, 3 removes the given ids. Any other action is
        // logged and does not mark the cache as changed.
        long pushId = jItem.getLong(H61d49017._se_v1("").intern());
        if (pushId <= 0) {
            return false;
        }

        boolean dirty = false;
        JSONArray list = jItem.getJSONArray(H61d49017._se_v1("").intern());
        if (list != null && list.length() > 0) {
            // Creates the per-push map the first time a push id is seen, so the lookup inside the
            // loop always finds one.
            if (!pushCache.containsKey(pushId)) {
                Map<String, List<Long>> mm = new HashMap<String, List<Long>>();
                pushCache.put(pushId, mm);
            }
            for (int i = 0; i < list.length(); i++) {
                Map<String, List<Long>> m = pushCache.get(pushId);
                JSONObject jObject = list.getJSONObject(i);

                String packageName = jObject.getString(H61d49017._se_v1("").intern());
                int action = jObject.getInt(H61d49017._se_v1("").intern());
                JSONArray cids = jObject.getJSONArray(H61d49017._se_v1("").intern());

                if (cids != null && cids.length() > 0) {
                    if (!m.containsKey(packageName)) {
                        m.put(packageName, new ArrayList<Long>());
                    }
                    List<Long> l = m.get(packageName);
                    List<Long> t = parseLongList(cids);
                    if (action == 1) {
                        l = t;
                        dirty = true;
                    } else if (action == 2) {
                        // Taking already stored ids out of the incoming list first adds no
                        // duplicates and keeps the stored order. Example: stored [1, 2] and
                        // incoming [2, 3] leave [1, 2, 3].
                        t.removeAll(l);
                        l.addAll(t);
                        dirty = true;
                    } else if (action == 3) {
                        l.removeAll(t);
                        dirty = true;
                    } else {
                        TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern() + action);
                    }
                    m.put(packageName, l);
                }
                pushCache.put(pushId, m);
            }
        }
        return dirty;
    }

    // Writes pushCache in the shape loadCache reads back: an array of single-key objects, each
    // mapping a push id string to an array of single-key objects that map a package name to its id
    // list. Example: push 5 with package p holding 7 and 8 becomes [{"5":[{"p":[7,8]}]}].
    private static JSONArray serializeCache() throws JSONException {
        JSONArray arr = new JSONArray();
        Set<Map.Entry<Long, Map<String, List<Long>>>> c = pushCache.entrySet();

        for (Map.Entry<Long, Map<String, List<Long>>> entry : c) {
            JSONObject obj = new JSONObject();

            // pushId
            System.out.println(H61d49017._se_v1("").intern() + entry.getKey());

            Map<String, List<Long>> m = entry.getValue();
            JSONArray maps = new JSONArray();

            // 包名:列表
            Set<Map.Entry<String, List<Long>>> cidEntries = m.entrySet();
            for (Map.Entry<String, List<Long>> each : cidEntries) {
                JSONObject jo = new JSONObject();
                JSONArray jArray = new JSONArray(each.getValue());
                jo.put(each.getKey(), jArray);

                maps.put(jo);
            }

            obj.put(entry.getKey().toString(), maps);
            arr.put(obj);
        }
        return arr;
    }


    // When the enable flag is 1 and the current time falls inside the window, the channel in
    // ConfigManager's channel config is set to null. Start and end are read as seconds and
    // multiplied by 1000, and a zero bound leaves that side open, so two zero bounds mean always.
    // Example: start 100 and end 200 act from 100000 to 200000 ms. Malformed JSON is logged and
    // ignored.
    private void handleTimeWindowConfig(Context context, String msg) {
        String tag = H61d49017._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg);
            int enable = jsonObject.optInt("", 0);
            long enableStartTime = jsonObject.optLong(H61d49017._se_v1("").intern(), 0) * 1000;
            long enableEndTime = jsonObject.optLong(H61d49017._se_v1("").intern(), 0) * 1000;
            long now = System.currentTimeMillis();
            TLogger.i(tag, H61d49017._se_v1("").intern() + enable + H61d49017._se_v1("").intern() + enableStartTime + H61d49017._se_v1("").intern() + enableEndTime + H61d49017._se_v1("").intern() + now);
            //无起始时间不做时间窗判断
            if (enable == 1 && ((now <= enableEndTime && now >= enableStartTime)
                    || (enableStartTime == 0 && enableEndTime == 0)
                    || (now <= enableEndTime && enableStartTime == 0)
                    || (now >= enableStartTime && enableEndTime == 0))){
                ConfigManager.getInstance().channelConfig.setChannel(null);
                TLogger.i(tag, "");
            }

        } catch (JSONException e) {
            TLogger.e(tag, "", e);
        }
    }


    // Builds pushCache once from the JSON text stored in preferences, guarded by the class monitor
    // and the null check, in the shape serializeCache produces. Push ids are parsed with
    // Long.valueOf, and push entries with empty arrays are skipped. The map is assigned before
    // parsing, so a failure partway is logged, only the entries read so far remain, and later
    // calls do not retry.
    private static synchronized void loadCache() {
        try {

            if (pushCache == null) {
                pushCache = new ConcurrentHashMap<Long, Map<String, List<Long>>>();

                String data = PushPreferences.getString(ServiceContext.getContext(),
                        H61d49017._se_v1("").intern(), null);

                if (!StringUtils.isNullOrEmpty(data)) { // 不为空
                    // 解析data
                    JSONArray arr = new JSONArray(data);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject cacheObject = arr.getJSONObject(i);
                            Iterator<String> keys = cacheObject.keys();
                            while (keys.hasNext()) {
                                String pid = keys.next();

                                Long pushId = Long.valueOf(pid);
                                JSONArray cPush = cacheObject.getJSONArray(pid);

                                if (cPush != null && cPush.length() > 0) {
                                    Map<String, List<Long>> m = new HashMap<String, List<Long>>();

                                    for (int j = 0; j < cPush.length(); j++) {
                                        JSONObject apps = cPush.getJSONObject(j);
                                        Iterator<String> apppn = apps.keys();

                                        while (apppn.hasNext()) {
                                            String pkgName = apppn.next();
                                            JSONArray array = apps.getJSONArray(pkgName);
                                            m.put(pkgName, parseLongList(array));
                                        }
                                    }

                                    pushCache.put(pushId, m);
                                }

                            }
                        }
                    }

                }
            }
        } catch (Throwable t) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), t);
        }
    }

    /**
     * 保存已收到的消息
     *
     * @param context
     * @param intent
     */
    synchronized public void recordReceivedMessage(Context context, Intent intent) {
        // Turns a delivered intent back into a MessageId and passes it to addMessage, which
        // replaces any earlier record with the same id. An intent without a non-negative message
        // id extra is ignored. Other missing extras default to -1. Network type, ISP, this app's
        // package name and the current time come from the device, and group id and stat tag are
        // copied only when non-empty.
        if (context == null || intent == null) {
            return;
        }
        try {
            long receivedTime = System.currentTimeMillis();
            MessageId mid = new MessageId();
            mid.id = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            if(mid.id < 0) {
                TLogger.v(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
                return;
            }
            mid.accessId = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.host = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.port = intent.getIntExtra(H61d49017._se_v1("").intern(), -1);
            mid.pact = intent.getByteExtra(H61d49017._se_v1("").intern(), (byte) -1);
            mid.apn = DeviceInfos.getNetworkType(ServiceContext.getContext());
            mid.isp = StringUtils.getIsp(ServiceContext.getContext());
            mid.serviceHost = ServiceContext.getContext().getPackageName();
            mid.receivedTime = receivedTime;
            mid.pkgName = intent.getPackage();
            mid.busiMsgId = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.timestamp = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.msgType = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.multiPkg = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            mid.date = intent.getStringExtra(H61d49017._se_v1("").intern());
            mid.channelId = intent.getLongExtra(H61d49017._se_v1("").intern(), -1);
            String groupId = intent.getStringExtra(H61d49017._se_v1("").intern());
            if(!StringUtils.isNullOrEmpty(groupId)){
                mid.groupId = groupId;
            }
            String tags = intent.getStringExtra(H61d49017._se_v1("").intern());
            if(!StringUtils.isNullOrEmpty(tags)){
                mid.statTag = tags;
            }
            // 添加到队列
            addMessage(context, H61d49017._se_v1("").intern(), mid);

            // 内部方法
            onMessageSaved(context, mid);
        } catch (Throwable tr) {
            TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), tr);
        }
    }

    /**
     * 添加收到的MessageId
     *
     * @param context 上下文
     * @param folder  MessageId文件夹
     * @param mid     收到的MessageId
     */
    public void addMessage(Context context, String folder, MessageId mid) {
        // Under LOCK, loads the folder's list, drops every record with mid's id, appends mid and
        // saves, so mid's id appears once, as the last entry. A null context, empty folder name or
        // null mid does nothing.
        synchronized (LOCK) {
            if (context == null || StringUtils.isNullOrEmpty(folder) || mid == null) {
                return;
            }

            ArrayList<MessageId> midCache = loadMessageIds(context, folder);
            ArrayList<MessageId> removeds = new ArrayList<MessageId>();
            for (int i = 0; i < midCache.size(); i++) {
                MessageId m = midCache.get(i);
                if (m.id == mid.id) { // 如果原有队列里已有同一ID，先删
                    removeds.add(m);
                }
            }

            midCache.removeAll(removeds);
            midCache.add(mid);

            saveMessages(context, folder, midCache);
        }
    }

    /**
     * 保存消息数据
     *
     * @param context    上下文
     * @param folder     保存目录
     * @param messageIds 消息数据
     */
    @SuppressWarnings("unchecked")
    public void saveMessages(Context context, String folder, ArrayList<MessageId> messageIds) {
        // Writes the given list as the folder's whole content through saveCache, which may drop
        // its ten oldest entries first; a null context or list does nothing.
        synchronized (LOCK) {
            if (context == null || messageIds == null) {
                return;
            }
            saveCache(context, folder, H61d49017._se_v1("").intern(), messageIds);
        }
    }

    /**
     * 将Intent丢给push服务
     *
     * @param intent
     */
    public void sendIntentToService(final Intent intent) {

        // Runs on the common working thread, so binding does not happen on the caller's thread.
        // The task keeps its own connection, remote service and callback, and hands the connection
        // to the callback.
        CommonWorkingThread.getInstance().execute(new TTask() {

            // When the service connects, the intent is passed as its URI string together with the
            // callback; a disconnect clears all three task references.
            private ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName componentname) {
                    connection = null;
                    service = null;
                    callback = null;
                }

                @Override
                public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
                    try {
                        service = RemoteService.Stub.asInterface(ibinder);
                        if (service != null) {
                            service.handleIntent(intent.toURI(), callback);
                        }
                    } catch (Throwable t) {
                        TLogger.e(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), t);
                    }
                }
            };

            private RemoteService service;

            private RpcCallback callback = new RpcCallback();

            @Override
            public void TRun() {
                String tag = H61d49017._se_v1("").intern();
                try {
                    // The action becomes the intent's package followed by a fixed suffix, so the
                    // package must already be set. Flag 1 passed to bindService is
                    // BIND_AUTO_CREATE.
                    intent.setAction(intent.getPackage() + H61d49017._se_v1("").intern());
                    callback.setServiceConnection(connection);
                    boolean bindOK = ServiceContext.getContext().bindService(intent, connection, 1);
                    String msgIdKey = H61d49017._se_v1("").intern();
                    // Success is judged by bindService returning true, so the message is recorded
                    // before the remote call runs. On a false return or an exception, the intent
                    // is cached per package through MessageManager and -104 is reported.
                    if (bindOK) {
                        TLogger.d(tag, H61d49017._se_v1("").intern() + intent + H61d49017._se_v1("").intern() + intent.getLongExtra(msgIdKey, -1));
                        recordReceivedMessage(ServiceContext.getContext(), intent);
                    } else {
                        TLogger.e(tag, H61d49017._se_v1("").intern() + intent + H61d49017._se_v1("").intern() + intent.getLongExtra(msgIdKey, -1));
                        MessageManager.getInstance().addCachedMsgIntentByPkgName(ServiceContext.getContext(), intent.getPackage(), intent);
                        ServiceStat.reportErrCode(ServiceContext.getContext(), -104 , H61d49017._se_v1("").intern() , 0L, H61d49017._se_v1("").intern());
                    }
                } catch (Throwable e) {
                    TLogger.e(tag, H61d49017._se_v1("").intern(), e);
                    MessageManager.getInstance().addCachedMsgIntentByPkgName(ServiceContext.getContext(), intent.getPackage(), intent);
                    ServiceStat.reportErrCode(ServiceContext.getContext(), -104 , H61d49017._se_v1("").intern() + Util.getThrowableToString(e) , 0L, H61d49017._se_v1("").intern());
                }
            }
        });

    }

    /**
     * 按照当前时间或者消息推送的时间发送广播
     *
     * @param timeStr     推送时间，如果比当前时间小，则调用服务
     * @param intent      广播的intent
     * @param packageName 包名
     * @throws ParseException 异常
     */
    public void dispatchByDate(String timeStr, Intent intent, String packageName)
            throws ParseException {
        // Compares the message date with today. Both are parsed with the same pattern, and today
        // is formatted and reparsed so that only the fields the pattern keeps are compared. An
        // empty date or one equal to today goes to the service only if IntentIds.shouldDispatch
        // allows it, and an earlier date goes unconditionally. A later date is neither sent nor
        // stored here, and a malformed date throws ParseException to the caller.
        DateFormat sdf = new SimpleDateFormat(H61d49017._se_v1("").intern());
        //如果不包含时间，或者是当天，则调用服务
        if (StringUtils.isNullOrEmpty(timeStr) || !(!StringUtils.isNullOrEmpty(timeStr) && sdf.parse(timeStr).compareTo(sdf.parse(sdf.format(new Date()))) != 0)) {
            if (IntentIds.shouldDispatch(intent)) {
                TLogger.d(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern() + intent);
                sendIntentToService(intent);
            }
        } else if (!StringUtils.isNullOrEmpty(timeStr) && sdf.parse(timeStr).compareTo(sdf.parse(sdf.format(new Date()))) < 0) {
            sendIntentToService(intent);
        }
    }


    /**
     * 处理接收到的消息
     * @param messages
     */
    public void dispatchMessages(ArrayList<PushMessage> messages , long channelId ,Channel channel ){
        // Hands the batch unchanged to processMessages.
        processMessages(messages  , channelId , channel);
    }


    /**
     * 处理接收到的消息
     *
     * @param messages
     */
    public void processMessages(ArrayList<PushMessage> messages , long channelId , Channel channel) {

        // Null or empty batches are ignored. Without a context, an error is reported with the
        // first message's id and the whole batch is dropped.
        if (messages == null || messages.size() <= 0)//空包不处理
            return;

        Context ctx = null;

        ctx = ServiceContext.getContext();
        if (ctx == null) {
            ServiceStat.reportErrCode(ServiceContext.getContext(), -103 , ""+messages.get(0).msgId , 0L, H61d49017._se_v1("").intern());
            return;
        }

        String tag = H61d49017._se_v1("").intern();
        for (int i = 0; i < messages.size(); i++) {
            TLogger.ii(tag, H61d49017._se_v1("").intern() + messages.get(i).msgId + H61d49017._se_v1("").intern() + messages.get(i).pkgName + H61d49017._se_v1("").intern() + messages.get(i).type);
        }

        for (PushMessage message : messages) {
            TLogger.d(tag, H61d49017._se_v1("").intern() + message.accessId + H61d49017._se_v1("").intern() + message.targetId + H61d49017._se_v1("").intern() + message.busiMsgId +
                    H61d49017._se_v1("").intern() + message.pkgName + H61d49017._se_v1("").intern() + message.msgId + H61d49017._se_v1("").intern() + message.type + H61d49017._se_v1("").intern() + message.timestamp + H61d49017._se_v1("").intern() + message.msgType + H61d49017._se_v1("").intern() + message.date + H61d49017._se_v1("").intern() + message.sendTime + H61d49017._se_v1("").intern() + message.ttl + H61d49017._se_v1("").intern() + messages.size() + H61d49017._se_v1("").intern() + message.groupId + H61d49017._se_v1("").intern() + message.proPkg + H61d49017._se_v1("").intern() + message.revokeId);
            TLogger.d(tag, H61d49017._se_v1("").intern() + message.description);

        // Routing uses message.type, not message.msgType. Types 3, 6 and 1000 are handled here and
        // never reach dispatchMessage, and each is skipped when its required field is null.
        long msgType = message.type;

            // Revoke control: the description carries the revoke JSON parsed by applyRevokeConfig.
            if (msgType == 3L) {//撤回消息
                try {
                    if (message.description == null)
                        continue;
                    applyRevokeConfig(message.description);
                } catch (Throwable e) {
                    TLogger.e(tag, H61d49017._se_v1("").intern(), e);
                }
                continue;
            }
            // In-app display: the message goes to InAppMessageManager only when it has an in-app
            // payload.
            if(msgType == 6){//APP内展示消息
                try {
                    if(message.inAppPayload==null) {
                        continue;
                    }
                    InAppMessageManager.getInstance(ServiceContext.getContext()).showMessage(message);
                } catch (Throwable e) {
                    TLogger.e(tag, H61d49017._se_v1("").intern() + e.toString());
                }
                continue;
            }

        
            // Cloud config: the description is parsed as JSON, and one string field, null if
            // absent, is passed to both CloudManager and handleTimeWindowConfig. Any failure is
            // only logged as a warning.
            if( msgType == 1000){ //云控配置
                try {
                    if (message.description == null) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject(message.description);
                    String cfgParams = jsonObject.optString(H61d49017._se_v1("").intern(),null);
                    CloudManager.getInstance(ServiceContext.getContext()).parseCloudConfig(cfgParams,0L);
                    handleTimeWindowConfig(ServiceContext.getContext(), cfgParams);
                } catch (Throwable exp) {
                    TLogger.w(tag, H61d49017._se_v1("").intern(), exp);
                }
                continue;
            }

            //策略:拒绝没有包名的消息
            if (StringUtils.isNullOrEmpty(message.pkgName) && message.msgType == 0&&message.targetId<=0) {
                // A message is rejected only when all three hold: no package name, msgType 0 and
                // no positive targetId. Otherwise dispatchMessage resolves a target itself.
                TLogger.d(tag, H61d49017._se_v1("").intern());
                ServiceStat.reportErrCode(ServiceContext.getContext(), -103 , H61d49017._se_v1("").intern() + message.msgId , 0L, H61d49017._se_v1("").intern());
                continue;
            }

            dispatchMessage(message , channelId , channel);
        }
    }
}
