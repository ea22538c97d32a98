/*
 * Registers the device with a push server to obtain a GUID record (token, MQTT server, user name,
 * password, expiry) and keeps the IP used to reach that server. getGuidInfoForProxy and
 * getGuidInfo decide whether to register again, based on a server-set blocking deadline, expiry,
 * an access id change and a 30-minute IP check, and call fetchGuid for the actual registration.
 * fetchGuid builds the request, sends it through a caller proxy or over HTTP to a URL whose host
 * resolveUrl has replaced with an IP, then decrypts and parses the reply and persists the results.
 * Static fields act as in-memory caches in front of PushPreferences: getters load them lazily and
 * setters write through only on change. The two error flags are process-wide, so each kind of
 * failure is reported at most once per process.
 */
package com.tencent.tpns.baseapi.core.guid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.DNSResolver;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.XGHttpDns;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.device.GuidInfoManager;
import com.tencent.tpns.baseapi.base.device.RequestProxy;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonHelper;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.NetworkUtil;
import com.tencent.tpns.baseapi.base.util.RC4;
import com.tencent.tpns.baseapi.base.util.StatHelper;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.PushConfigStore;
import com.tencent.tpns.baseapi.core.net.HttpClientProvider;
import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidManager {
    /**
     * Memory copy of when a server IP was last saved after registration; zero means "not loaded",
     * so getLastRegisterTime rereads preferences while it stays zero.
     */
    private static long lastRegisterTime;
    /**
     * Memory copy returned by getGuid; null or empty makes the next getGuid call reread
     * preferences.
     */
    private static String cachedGuid;
    /**
     * Null until getDeviceId loads it or saveDeviceId sets it; after loading it is never set back
     * to null in this class.
     */
    private static String cachedDeviceId;
    /**
     * Null until getServerIp or saveServerIp sets it; once loaded, preferences are not reread, so
     * getServerIp sees only writes made through saveServerIp.
     */
    private static String cachedServerIp;
    private static long lastUpdateTime;
    private static boolean errorReported = false;//只收集一次错误日志，已经收集过，就不要收集了
    /**
     * Also read by fetchGuid's failure callback: once a resolution failure has been reported here,
     * later -506 codes are not reported again.
     */
    private static boolean hostErrorReported=false;//只收集一次域名解析错误的日志
    /**
     * Makes shouldRefreshGuid compare the stored access id only on its first call in the process.
     */
    private static boolean accessIdChecked=false;
    /**
     * Makes isServerDestroy run the SDK version check only on its first call in the process.
     */
    private static boolean serverDestroyChecked=false;

    /**
     * Resolves the URL's host to an IP, using XGHttpDns first when it is active and the system
     * resolver otherwise or when XGHttpDns returns nothing, then substitutes the IP via
     * replaceIpInUrl. On any failure the URL is rebuilt from the last IP saved by an earlier
     * successful call.
     */
    public static String resolveUrl(final Context context, String url) {
        String resultURL = "";
        String logTag="";

        Throwable ex;
        // Error codes: -505 for any failure other than host resolution, -506 for
        // UnknownHostException, 0 on success; only the failure codes are ever reported.
        int errCode=-505;
        String message = StringDecoder._se_v1("") + url;
        logTag=StringDecoder._se_v1("");
        Logger.d(logTag, message);

        // Without a context neither resolution nor the saved IP can be used, so the input URL is
        // returned untouched.
        if (context == null) {
            return url;
        }

        try {
            URL rUrl = new URL(url);

            InetAddress ipAddress;
            if (XGHttpDns.isActive()) {
                ipAddress=XGHttpDns.resolveOne(rUrl.getHost());
                if (ipAddress == null) {
                    ipAddress = InetAddress.getByName(rUrl.getHost());
                }
            } else {
                ipAddress = InetAddress.getByName(rUrl.getHost());
            }

            String ip;
            // IPv6 addresses get fixed text added on both sides before substitution; a null
            // address gives an empty ip, for which replaceIpInUrl leaves the URL as it is.
            if (ipAddress instanceof Inet6Address) {
                ip = StringDecoder._se_v1("") + ipAddress.getHostAddress() + StringDecoder._se_v1("");
            } else if (ipAddress != null) {
                ip = ipAddress.getHostAddress();
            } else {
                ip = "";
            }
            Logger.d(logTag, StringDecoder._se_v1("") + StringDecoder._se_v1("") + ip);

            //保存ip
            if(!TextUtils.isEmpty(ip)){
                GuidInfoManager.setLastResolvedGuidServerIP(context,ip);
            }
            resultURL = replaceIpInUrl(url, ip);
            ex = null;
            errCode = 0;
        } catch (UnknownHostException hostException) {
            ex=hostException;
            errCode = -506;
        } catch (Throwable ee) {
            ex=ee;
        }
        if (ex != null) {
            ///直接使用最后一次获取到的ip
            resultURL = getFallbackUrl(context, url);

            TBaseLogger.ee(logTag, StringDecoder._se_v1("") + ex.toString(), ex);

            // Reported once per process and only while the network is connected; an offline
            // failure leaves the flag false so a later connected failure can still be reported.
            if(!hostErrorReported){
                if (NetworkUtil.isNetworkConnected(context)) {
                    StatHelper.reportErrCode(context, errCode, StringDecoder._se_v1("") + ex.getMessage(), 0L, "");
                    hostErrorReported=true;
                } else {
                    Logger.w(logTag,"");
                }
            }
        }
        Logger.d(logTag, "" + resultURL);
        return resultURL;
    }


    /**
     * Returns "" for a null context or empty URL, the URL unchanged when no IP has been saved yet,
     * and otherwise the URL with the saved IP put in by replaceIpInUrl.
     */
    private static String getFallbackUrl(Context context, String url) {
        if(context==null||TextUtils.isEmpty(url)){
            return "";
        }
        //获取ip
        String ip = GuidInfoManager.getLastResolvedGuidServerIP(context);
        if(TextUtils.isEmpty(ip)){
            return url;
        }
        String newUrl=replaceIpInUrl(url,ip);
        String message = StringDecoder._se_v1("")+ip+ StringDecoder._se_v1("") + url + StringDecoder._se_v1("") + newUrl;
        Logger.d(StringDecoder._se_v1(""),message);

        return newUrl;
    }

    /**
     * Synchronized with saveServerIp so the cache and preferences change together; a missing
     * preference loads as "", so the cache is no longer null after the first call.
     */
    public static synchronized String getServerIp(Context context){
        //1.处于使用内存中的ip
        //2.内存已被清除，读取SharedPreference
        if(cachedServerIp==null){
            //从SP中获取
            Logger.i(StringDecoder._se_v1(""),StringDecoder._se_v1(""));
            cachedServerIp=PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""),"");
        }

        Logger.i(StringDecoder._se_v1(""),StringDecoder._se_v1("")+cachedServerIp);
        return cachedServerIp;
    }

    /**
     * Null or empty IPs are ignored, which keeps a failed resolution from clearing the saved IP;
     * preferences are written only when the value differs from the cache.
     */
    public static synchronized void saveServerIp(Context context, String serverIp) {
        String logTag="";
        if(Util.isNullOrEmptyString(serverIp)){
            return;
        }
        logTag=StringDecoder._se_v1("");
        Logger.i(logTag,StringDecoder._se_v1("")+serverIp);
        if(!serverIp.equals(cachedServerIp)){
            cachedServerIp=serverIp;

            PushPreferences.putString(context.getApplicationContext(),StringDecoder._se_v1(""),serverIp);
        }

    }

    /**
     * The first match of the compiled pattern is taken as the text to replace, and String.replace
     * then substitutes every occurrence of that text with ip. An empty url or ip returns url as
     * given; an exception is logged and url is returned unchanged.
     */
    public static String replaceIpInUrl(String url, String ip){
        String logTag = StringDecoder._se_v1("");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ip)) {
            try {
                String oldIP = "";
                Pattern p = Pattern.compile(StringDecoder._se_v1(""));
                Matcher m = p.matcher(url);
                if (m.find()) {
                    oldIP = m.group();
                }

                url = url.replace(oldIP, ip);

                Logger.d(logTag,StringDecoder._se_v1("")+oldIP+ StringDecoder._se_v1("")+url);
            } catch (Throwable e) {
                TBaseLogger.ee(logTag, StringDecoder._se_v1(""), e);
            }
        }

        return url;
    }

    /**
     * With isForce the caller's request body is parsed, two flags set to 1 are added, and
     * fetchGuid registers with it directly, bypassing the expiry checks. Without isForce the body
     * is ignored and getGuidInfo decides. A body that is not valid JSON, or any other exception,
     * yields errCode -101.
     */
    public static GUIDInfo getGuidInfoForProxy(Context context, boolean isForce, String requestBody, RequestProxy proxy) {
        String message=StringDecoder._se_v1("");
        String logTag=StringDecoder._se_v1("");
        Logger.d(logTag,message);
        if(isForce){
            //强制刷新
            GUIDInfo guidInfo = new GUIDInfo();
            try {
                //添加两个参数
                JSONObject jsonObject = new JSONObject(requestBody);
                jsonObject.put(StringDecoder._se_v1(""), 1);
                jsonObject.put(StringDecoder._se_v1(""), 1);
                guidInfo = fetchGuid(context, 0, jsonObject, proxy);
                if(guidInfo.isError()){
                    ///注册失败
                    return guidInfo;
                }

                // The server IP and register time are saved only when the MQTT host resolves;
                // mqttServerIP is still assigned even when resolution yields nothing.
                String mqttServerIp = DNSResolver.hostToIp(guidInfo.mqttServer, guidInfo.mqttPortList);
                if(!Util.isNullOrEmptyString(mqttServerIp)){
                    Logger.i(logTag,StringDecoder._se_v1("")+ guidInfo.mqttServer+ StringDecoder._se_v1("")+mqttServerIp);
                    //保存serverIP
                    saveServerIp(context,mqttServerIp);

                    //保存IP获取时间
                    saveLastRegisterTime(context,System.currentTimeMillis());
                }

                guidInfo.mqttServerIP=mqttServerIp;


                return guidInfo;
            } catch (Throwable ex) {
                guidInfo.errCode = -101;
                return guidInfo;
            }
        }

        ///不强制刷新
        return getGuidInfo(context, proxy);
    }

    /**
     * Has three outcomes: an active blocking deadline returns 10030006 without any request; an
     * expired or invalid GUID triggers registration; otherwise the stored GUID is reused,
     * re-resolving its MQTT host every 30 minutes and registering again if the address prefix has
     * moved.
     */
    public static GUIDInfo getGuidInfo(Context context, RequestProxy proxy) {

        GUIDInfo guidInfo = new GUIDInfo();
        boolean destroyed = isServerDestroy(context);
        String logTag = StringDecoder._se_v1("");
        if (destroyed) {
            Logger.e(logTag,StringDecoder._se_v1(""));

            // Same code fetchGuid returns when the server answers 10030006, so callers handle both
            // sources alike.
            guidInfo.errCode = 10030006;
            return guidInfo;
        }

        boolean refresh = shouldRefreshGuid(context);
        String separator = StringDecoder._se_v1("");
        String serverIpLogPrefix = StringDecoder._se_v1("");

        if (refresh) {
            Logger.ii(logTag,StringDecoder._se_v1(""));


            guidInfo = fetchGuid(context,0, null, proxy);
            if(guidInfo.isError()){
                // On 10030006 no fallback is attempted; for other errors the stored record
                // replaces the failed result only if it is itself valid, and either way gets the
                // last saved server IP.
                if (guidInfo.errCode == 10030006) {
                    Logger.d(logTag,StringDecoder._se_v1(""));
                    return guidInfo;
                }

                Logger.i(logTag,StringDecoder._se_v1(""));
                GUIDInfo shaGuid = GUIDInfo.getGuidInfoFromShar(context);
                if(!shaGuid.isError()){
                    guidInfo = shaGuid;
                }

                guidInfo.mqttServerIP=getServerIp(context);
                return guidInfo;
            }
            ///guid获取成功
            String mqttServerIp = DNSResolver.hostToIp(guidInfo.mqttServer,guidInfo.mqttPortList);
            // If the new host does not resolve, the previous IP is used and the register time is
            // not updated, so isIpRefreshDue keeps asking for a new check.
            if (Util.isNullOrEmptyString(mqttServerIp)) {
                mqttServerIp = getServerIp(context);
                Logger.i(logTag,StringDecoder._se_v1("")+mqttServerIp);
            }else{
                Logger.i(logTag,serverIpLogPrefix+guidInfo.mqttServer+separator+mqttServerIp);
                ///保存到SP文件中
                saveServerIp(context,mqttServerIp);
                ///保存当前时间
                saveLastRegisterTime(context,System.currentTimeMillis());
            }

            ///mqttServer：域名 mqttServerIp：用于连接的ip
            guidInfo.mqttServerIP=mqttServerIp;
            return guidInfo;
        }else{
            ////GUID仍然有效，不需要重新注册
            Logger.i(logTag,StringDecoder._se_v1(""));



            //获取最后一次注册成功的IP
            String lastRegisteredIp = getServerIp(context);
            GUIDInfo shaGuid;
            // True when more than 30 minutes have passed since the server IP was last saved.
            boolean needRefreshIp = isIpRefreshDue(context);
            if(needRefreshIp){//需要检查IP
                Logger.i(logTag,StringDecoder._se_v1("")+lastRegisteredIp);

                shaGuid = GUIDInfo.getGuidInfoFromShar(context);
                // With no stored MQTT host nothing can be resolved, so lastRegisteredIp stays as
                // loaded.
                if(!Util.isNullOrEmptyString(shaGuid.mqttServer)){
                    String receiveIp = DNSResolver.hostToIp(shaGuid.mqttServer, shaGuid.mqttPortList);
                    // Resolution failure returns the stored record with the old IP immediately,
                    // skipping the final mqttServerIP step below.
                    if(Util.isNullOrEmptyString(receiveIp)){
                        ////获取不到新IP，不能刷新
                        shaGuid.mqttServerIP=lastRegisteredIp;
                        return shaGuid;
                    }
                    if(lastRegisteredIp!=null){
                        String segmentSeparator = StringDecoder._se_v1("");
                        // Compares only the part of each IP before the last separator; when the
                        // separator is absent or at index 0 the whole string is compared.
                        int currentIpLastIndex = lastRegisteredIp.lastIndexOf(segmentSeparator);
                        int recordIpLastIndex = receiveIp.lastIndexOf(segmentSeparator);
                        String currentIpPrefix=currentIpLastIndex>0?lastRegisteredIp.substring(0,currentIpLastIndex):lastRegisteredIp;
                        String recordIpPrefix=recordIpLastIndex>0?receiveIp.substring(0,recordIpLastIndex):receiveIp;

                        if(!currentIpPrefix.equals(recordIpPrefix)){///当前IP与记录IP不一致
                            Logger.w(logTag,StringDecoder._se_v1(""));
                            // Re-registers; the blocking deadline is checked first because a
                            // 10030006 reply stores that deadline in preferences.
                            GUIDInfo info = fetchGuid(context,1, null, proxy);
                            //返回错误
                            if(GuidInfoManager.isServerDestroy(context)){
                                Logger.e(logTag,StringDecoder._se_v1(""));
                                shaGuid.errCode = 10030006;
                                return shaGuid;
                            }else if(info == null||info.isError()){
                                ///注册失败，直接返回当前IP
                                Logger.i(logTag,StringDecoder._se_v1(""));
                                shaGuid.mqttServerIP=lastRegisteredIp;
                                return shaGuid;
                            }else{
                                ///注册成功
                                if (!Util.isNullOrEmptyString(info.mqttServer)) {
                                    String mqttIP = DNSResolver.hostToIp(info.mqttServer, info.mqttPortList);
                                    if (!Util.isNullOrEmptyString(mqttIP)) {
                                        Logger.i(logTag, serverIpLogPrefix + info.mqttServer + separator + mqttIP);
                                        lastRegisteredIp=mqttIP;
                                        ///保存到SP文件中
                                        saveServerIp(context, mqttIP);
                                        ///保存当前时间
                                        saveLastRegisterTime(context, System.currentTimeMillis());
                                    }
                                    shaGuid = info;
                                } else {
                                    Logger.e(logTag, StringDecoder._se_v1(""));
                                }
                            }
                            // After a mismatch, receiveIp carries the newly resolved IP when
                            // re-registration succeeded, otherwise the old one; when prefixes
                            // match, the fresh IP is used without being saved.
                            receiveIp = lastRegisteredIp;
                        }
                    }
                    lastRegisteredIp = receiveIp;

                }else{
                    Logger.e(logTag,StringDecoder._se_v1(""));
                }
            }else{
                Logger.i(logTag,StringDecoder._se_v1(""));
                shaGuid = GUIDInfo.getGuidInfoFromShar(context);
            }

            ////处理GUIDInfo中的mqttServerIp
            if(shaGuid!=null&&!shaGuid.isError()){
                if(!Util.isNullOrEmptyString(lastRegisteredIp)){
                    shaGuid.mqttServerIP=lastRegisteredIp;
                }else if(!Util.isNullOrEmptyString(shaGuid.mqttServer)){

                    shaGuid.mqttServerIP= shaGuid.mqttServer;
                }
            }

            Logger.i(logTag,StringDecoder._se_v1("")+shaGuid);

            return shaGuid;
        }
    }

    /**
     * Error codes returned: -1 null context, 10030006 blocked, -501 invalid access id or key, -502
     * empty or incomplete reply, -504 proxy threw, -503 reply could not be decoded or parsed, and
     * any other server code as given. On success the record is saved to preferences, the token
     * cache and the hashed-key file before returning.
     */
    public static GUIDInfo fetchGuid(Context context, int userOption, JSONObject registerParams, RequestProxy proxy){

        String errorPrefix = StringDecoder._se_v1("");
        String charset = StringDecoder._se_v1("");
        String result = "";
        GUIDInfo guidInfo = new GUIDInfo();
        String logTag = StringDecoder._se_v1("");

        if(context==null){
            Logger.e(logTag, StringDecoder._se_v1(""));
            guidInfo.errCode=-1;
            return guidInfo;
        }

        if (GuidInfoManager.isServerDestroy(context)) {
            Logger.e(logTag, StringDecoder._se_v1(""));
            guidInfo.errCode = 10030006;
            return guidInfo;
        }

        Logger.d(logTag, StringDecoder._se_v1(""));

        long accID= XGApiConfig.getAccessId(context);
        String accKey=XGApiConfig.getAccessKey(context);

        if(!Util.checkAccessId(accID)||!Util.checkAccessKey(accKey)){
            guidInfo.errCode=-501;

            return guidInfo;
        }


        long timeStamp = System.currentTimeMillis();

        Logger.i(logTag, StringDecoder._se_v1("")+timeStamp);

        // The first value is sent under tokenKey and the second, a JSON array string, under
        // tokenListKey.
        Pair<String, String> guidTokenPair = loadStoredCredentials(context);
        String currentGuid = guidTokenPair.first;
        String currentToken = guidTokenPair.second;
        String buildErrorMsg = StringDecoder._se_v1("");

        JSONObject requestJsonObject = registerParams;

        // A caller-supplied object (forced path) is used as is and gains the fields added below; a
        // build failure sets -101 but the method carries on.
        if(requestJsonObject==null){
            try {
                requestJsonObject = buildRegisterParams(context, timeStamp);
            } catch (Throwable ex1) {
                TBaseLogger.ee(logTag, buildErrorMsg, ex1);
                guidInfo.errCode = -101;
            }
        }


        String tokenKey = StringDecoder._se_v1("");
        try {
            // The first value is added only when non-null; the list is always sent as an array,
            // empty when none is stored, and a stored list that is not valid JSON sets -101.
            if(currentGuid!=null){
                requestJsonObject.put(tokenKey,currentGuid);
            }

            String tokenListKey = StringDecoder._se_v1("");
            if(Util.isNullOrEmptyString(currentToken)){
                requestJsonObject.put(tokenListKey,new JSONArray());
            }else{
                requestJsonObject.put(tokenListKey, new JSONArray(currentToken));
            }
        } catch (Throwable ex1) {
            TBaseLogger.ee(logTag, buildErrorMsg, ex1);
            guidInfo.errCode = -101;
        }

        try {
            // region meta中SDK 需要的参数
            Object hwid = CommonHelper.getMetaData(context, StringDecoder._se_v1(""), "");
            String defaultHwid = StringDecoder._se_v1("");
            if (hwid == null) {
                hwid = defaultHwid;
            } else {
                hwid = String.valueOf(hwid);
            }

            if (TextUtils.isEmpty(hwid.toString().trim())) {
                hwid = defaultHwid;
            }

            requestJsonObject.put(StringDecoder._se_v1(""), hwid);
            //endregion
        } catch (Throwable eex) {
            TBaseLogger.ee(logTag, StringDecoder._se_v1(""), eex);
        }

        TBaseLogger.ii(logTag, StringDecoder._se_v1("")+currentGuid);
        TBaseLogger.i(logTag, StringDecoder._se_v1("")+ requestJsonObject.toString());
        String responseLogPrefix = StringDecoder._se_v1("");
        String separator = StringDecoder._se_v1("");

        final long finalTimeStamp = timeStamp;
        // With an active proxy the caller performs the request: a null reply gives -502, and an
        // exception gives -504 with its stack text appended to result.
        if (proxy != null && proxy.hasProxy()) {
            Logger.i(logTag,StringDecoder._se_v1(""));

            try {
                JSONObject rsp= proxy.onRegister(requestJsonObject);
                if(rsp==null){
                    guidInfo.errCode=-502;
                    return guidInfo;
                }
                result=rsp.toString();
                TBaseLogger.ii(logTag, StringDecoder._se_v1("")+result);
            } catch (Throwable e) {
                Logger.e(logTag, StringDecoder._se_v1(""),e);
                guidInfo.errCode=-504;//客户自己捕捉异常
                guidInfo.result=result+separator+Util.getThrowableToString(e);
                return guidInfo;
            }
        } else {
            String serverUrl = PushConfigStore.getServerUrl(context);

            String host = HttpClientProvider.getHost(serverUrl);

            // The request goes to the IP-based URL while the original URL and host are passed too;
            // sendRequest's return value is the reply body.
            String guidUrl = resolveUrl(context, serverUrl);//guidUrl 解析后返回的IP,host还是域名

            Logger.i(logTag, StringDecoder._se_v1("")+guidUrl);
            final Context finalContext = context;

            result=HttpClientProvider.getInstance(context).sendRequest(guidUrl, serverUrl, host, requestJsonObject.toString(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Once any failure has been reported, later failures return at once and no
                    // longer clear the GUID.
                    if (errorReported) {
                        return;
                    }

                    // The GUID is cleared on every unreported failure, even offline; only
                    // connected failures are reported, and errorReported is set only when a report
                    // is actually sent.
                    CloudManager.getInstance(finalContext).clearGuid();
                    if (NetworkUtil.isNetworkConnected(finalContext)) {

                        if (!hostErrorReported) {
                            StatHelper.reportErrCode(finalContext, errorCode, errorMessage, finalTimeStamp, "");
                            //发生错误只上报一次
                            errorReported = true;
                        } else {
                            // When resolveUrl already reported a resolution failure, a -506 here
                            // is skipped and the flag stays false, so a later failure of another
                            // kind can still be reported.
                            if (errorCode != -506) {
                                //只上报域名解析错误外的错误
                                StatHelper.reportErrCode(finalContext, errorCode, errorMessage, finalTimeStamp, "");
                                //发生错误只上报一次
                                errorReported = true;
                            }
                        }
                    } else {
                        Logger.w("", StringDecoder._se_v1(""));
                    }
                }
            },true);

            TBaseLogger.ii(logTag, responseLogPrefix+result);
        }

        if(Util.isNullOrEmptyString(result)){
            guidInfo.errCode=-502;
            return guidInfo;
        }



        try {
            //region 解析json
            String key= StringDecoder._se_v1("") + accID + accKey;
            JSONObject jresult = new JSONObject(result);
            String base64String = jresult.optString(StringDecoder._se_v1(""), "");
            // When the reply holds the encoded field, it is Base64-decoded, RC4-decrypted with the
            // key bytes and replaces result; otherwise result is parsed as received.
            if(!Util.isNullOrEmptyString(base64String)){
                //有 content
                byte[] responseData =RC4.decrypt(Base64.decode(base64String, Base64.DEFAULT),key.getBytes(charset));
                result=new String(responseData,charset);

                TBaseLogger.d(logTag, StringDecoder._se_v1("")+result);
            }

            guidInfo.result=result;

            // The outer object jresult supplies the return code, message and token; the possibly
            // decrypted jsonObject supplies every other field.
            JSONObject jsonObject = new JSONObject(result);

            TBaseLogger.d(logTag, responseLogPrefix+result);

            int retCode = jresult.optInt(StringDecoder._se_v1(""), -1);
            String retMsg = jresult.optString(StringDecoder._se_v1(""), "");
            String retSeparator = StringDecoder._se_v1("");
            // A missing return code defaults to -1 and is treated as an invalid reply (-502).
            if (retCode == -1) {
                Logger.e(logTag, StringDecoder._se_v1("")+retCode+retSeparator+retMsg);
                guidInfo.errCode = -502;
                return guidInfo;
            }
            String retryTimeKey = StringDecoder._se_v1("");
            // Both 0 and 10030007 carry a full record; 10030007 adds a refuse rate and a retry
            // delay.
            if (retCode == 0 || retCode == 10030007) {
                // Cloud config is applied before the record fields are checked, so it takes effect
                // even when the record is incomplete.
                CloudManager.getInstance(context).parseCloudConfig(jsonObject.optString(StringDecoder._se_v1(""),null),timeStamp);

                String token = jresult.optString(tokenKey,null);
                String mqttServer = jsonObject.optString(StringDecoder._se_v1(""),null);
                String domain = jsonObject.optString(StringDecoder._se_v1(""),null);
                // Both the user name and the password fall back to a second key when the first is
                // empty.
                if(Util.isNullOrEmptyString(domain)){
                    domain = jsonObject.optString(StringDecoder._se_v1(""),null);
                }
                String uikey = jsonObject.optString(StringDecoder._se_v1(""),null);
                if(Util.isNullOrEmptyString(uikey)){
                    uikey = jsonObject.optString(StringDecoder._se_v1(""),null);
                }
                // All four values are required; if any is missing the reply is logged and -502
                // returned.
                if (token != null && mqttServer != null && domain != null && uikey != null) {
                    long guid = jsonObject.optLong(StringDecoder._se_v1(""), 0);
                    long expiredSeconds = jsonObject.optLong(StringDecoder._se_v1(""), 0);
                    int encrypt = jsonObject.optInt(StringDecoder._se_v1(""), 0);

                    guidInfo.token = token;
                    JSONArray redirectList = jsonObject.optJSONArray(StringDecoder._se_v1(""));
                    if (redirectList != null) {
                        Logger.i(logTag,StringDecoder._se_v1("")+redirectList);
                        // Servers in the reply's list are removed from the stored list first; then
                        // the new token is put at its head, capped at 10 entries by
                        // prependServerList.
                        currentToken=subtractServerList(redirectList, currentToken);
                    }


                    String serverList = prependServerList(token, currentToken);

                    JSONArray valArr = jsonObject.optJSONArray(StringDecoder._se_v1(""));//服务器下发的端口

                    if (valArr != null) {
                        guidInfo.mqttPortList = valArr.toString();
                    }
                    guidInfo.tokenList=serverList;
                    String serverIp = jsonObject.optString(StringDecoder._se_v1(""),null);
                    // An explicit server IP in the reply overrides the MQTT host name.
                    if(Util.isNullOrEmptyString(serverIp)){
                        guidInfo.mqttServer = mqttServer;
                    }else{
                        guidInfo.mqttServer = serverIp;

                    }
                    guidInfo.passWord=uikey;
                    guidInfo.userName=domain;
                    guidInfo.refreshTime=timeStamp;
                    guidInfo.guid=guid;
                    guidInfo.expiredSeconds=expiredSeconds;
                    guidInfo.guidLastAccessid=accID;
                    guidInfo.encrypt=encrypt;
                    if (retCode == 10030007) {
                        guidInfo.refuseRate = jsonObject.optInt(StringDecoder._se_v1(""), 0);
                        // The retry delay is in seconds and stored as an absolute time: delay 60
                        // at time T stores T + 60000 ms; zero clears the stored value.
                        long retryTime = jsonObject.optLong(retryTimeKey, 0);

                        if (retryTime == 0) {
                            PushPreferences.putLong(context,StringDecoder._se_v1("") , 0L);
                        } else {
                            TBaseLogger.ww(logTag, StringDecoder._se_v1("") + retryTime);
                            PushPreferences.putLong(context,StringDecoder._se_v1(""),System.currentTimeMillis() + retryTime*1000);
                        }
                    } else {
                        guidInfo.refuseRate = 0;
                    }

                    Logger.d(logTag,StringDecoder._se_v1("")+result);
                    //把guid和token存到sha文件中
                    guidInfo.saveGuidToSha(context);


                    GuidInfoManager.updateTokenCache(token);//更新token值
                    //更新GUID信息
                    persistGuidPair(context,token, serverList);

                    return guidInfo;

                } else {
                    Logger.e(logTag,StringDecoder._se_v1("")+result);
                    guidInfo.errCode = -502;
                    return guidInfo;
                }


            } else if (retCode == 10030006) {
                // The delay is stored as an absolute deadline, now plus seconds × 1000; zero
                // clears it, so blocking lasts only while the deadline is in the future.
                long destroyTime = jsonObject.optLong(retryTimeKey, 0);
                String destroyTimeKey = StringDecoder._se_v1("");
                if (destroyTime == 0) {
                    PushPreferences.putLong(context,destroyTimeKey, 0L);
                } else {
                    TBaseLogger.ww(logTag,StringDecoder._se_v1("")+destroyTime);
                    PushPreferences.putLong(context,destroyTimeKey,System.currentTimeMillis() + destroyTime*1000);
                }

                TBaseLogger.ww(logTag,StringDecoder._se_v1(""));
                guidInfo.errCode = retCode;
                return guidInfo;

            } else {
                TBaseLogger.ee(logTag,errorPrefix+retCode+
                        retSeparator+ retMsg);
                guidInfo.errCode = retCode;
                return guidInfo;
            }

        } catch (Throwable ex1) {
            Logger.e(logTag, errorPrefix,ex1);

            guidInfo.errCode=-503;
            guidInfo.result=result+separator+Util.getThrowableToString(ex1);
            return guidInfo;
        }
    }

    /**
     * Returns null when nothing is stored and "" if reading throws; loadStoredCredentials treats
     * only null as missing.
     */
    public static String getSavedGuid(Context context) {
        String guid = "";
        try {
            guid = PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""), null);
        } catch (Throwable eex) {
            Logger.e(StringDecoder._se_v1(""),StringDecoder._se_v1(""), eex);
        }
        return guid;

    }

    public static void saveCredentials(final Context context, final String token, final String guid) {
    }

    /**
     * Changes only the memory copy; nothing is written to preferences.
     */
    public static void setCachedGuid(String cachedGuid) {
        GuidManager.cachedGuid = cachedGuid;
    }

    public static String getSavedServerHost(Context context) {
        return PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""),null);
    }

    /**
     * Holds the timestamp the expiry check measures from; the default 0 makes shouldRefreshGuid
     * see a very large elapsed time and register.
     */
    public static long getSavedExpireTime(Context context) {
        return PushPreferences.getLong(context.getApplicationContext(),StringDecoder._se_v1(""), 0L);
    }

    /**
     * The case-insensitive comparison means an id differing only in letter case is not rewritten;
     * null or empty ids are ignored.
     */
    public static synchronized void saveDeviceId(Context context, String deviceId) {
        if (Util.isNullOrEmptyString(deviceId)) {
            return;
        }
        String logTag = StringDecoder._se_v1("");
        Logger.i(logTag, StringDecoder._se_v1("")+ GuidManager.cachedDeviceId +StringDecoder._se_v1("")+deviceId);

        if(!deviceId.equalsIgnoreCase(cachedDeviceId)){

            cachedDeviceId = deviceId;

            PushPreferences.putString(context.getApplicationContext(),StringDecoder._se_v1(""),deviceId);
        }
    }

    /**
     * Loads once per process with "" as default, so later calls return the cache without touching
     * preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            cachedDeviceId = PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""),"");
            Logger.i(StringDecoder._se_v1(""),StringDecoder._se_v1(""));
        }
        Logger.i(StringDecoder._se_v1(""),StringDecoder._se_v1("")+ GuidManager.cachedDeviceId);
        return cachedDeviceId;
    }

    public static long getSavedAccessId(Context context) {
        return PushPreferences.getLong(context.getApplicationContext(),
                StringDecoder._se_v1(""), 0L);
    }

    public static String getSavedMqttServer(Context context) {
        return PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""),null);
    }

    public static long getRefreshInterval(Context context) {
        // Interval in seconds, default 43200 (12 hours), compared in shouldRefreshGuid against
        // seconds elapsed since the saved timestamp.
        return PushPreferences.getLong(context.getApplicationContext(),StringDecoder._se_v1(""),43200L);
    }

    public static String getSavedToken(Context context) {
        return PushPreferences.getString(context.getApplicationContext(),StringDecoder._se_v1(""),null);
    }

    /**
     * Writes through only when the time differs from the memory copy; isIpRefreshDue measures its
     * 30 minutes from this value.
     */
    public static void saveLastRegisterTime(final Context context,long time){
        String message = StringDecoder._se_v1("")+ lastRegisterTime+StringDecoder._se_v1("")+time;
        String logTag=StringDecoder._se_v1("");
        Logger.i(logTag,message);
        if (lastRegisterTime != time) {
            Logger.i(logTag,StringDecoder._se_v1("")+time);

            lastRegisterTime = time;
            PushPreferences.putLong(context.getApplicationContext(),StringDecoder._se_v1(""),time);
        }
    }


    /**
     * Rereads preferences on every call while the value is zero, so a device that never saved a
     * time always reports 0.
     */
    public static long getLastRegisterTime(Context context) {
        String logTag=StringDecoder._se_v1("");
        if(0==lastRegisterTime){
            Logger.i(logTag,StringDecoder._se_v1(""));
            lastRegisterTime=PushPreferences.getLong(context.getApplicationContext(),StringDecoder._se_v1(""), 0L);
        }

        Logger.i(logTag,StringDecoder._se_v1("")+ lastRegisterTime);
        return lastRegisterTime;
    }


    //获取缓存的guid，需要时从SharedPreferences重新读取
    public static String getGuid(final Context context, boolean getFresh) {
        // getFresh forces a reread even with a cached value; if reading throws, "" is returned and
        // the cache keeps its old value.
        try {
            if (getFresh || TextUtils.isEmpty(cachedGuid)) {
                cachedGuid = PushPreferences.getString(context.getApplicationContext(), StringDecoder._se_v1(""), null);

            }
            return cachedGuid;
        } catch (Throwable eex) {
            Logger.e(StringDecoder._se_v1(""),StringDecoder._se_v1(""), eex);
        }

        return "";
    }


    /**
     * On the first call per process, a saved access id differing from the current one (including
     * none saved, read as 0) resets all GUID state and forces registration. Otherwise refresh is
     * due when the seconds since the saved timestamp exceed the interval: saved T, now T + 50000
     * s, interval 43200 gives true; a clock set backwards gives a negative elapsed time and false.
     */
    public static boolean shouldRefreshGuid(Context context) {
        long reflushTimestamp = getSavedExpireTime(context.getApplicationContext());
        String logTag=StringDecoder._se_v1("");

        ///获取之前保存的GuID的access id与当前的access id不同
        if(!accessIdChecked){
            accessIdChecked=true;
            long currentAccessId = XGApiConfig.getAccessId(context);
            if(currentAccessId != PushPreferences.getLong(context,StringDecoder._se_v1(""), 0L)){
                Logger.d(logTag,StringDecoder._se_v1(""));

                resetGuidState(context);
                return true;
            }
        }


        long timeDiff=System.currentTimeMillis();
        long elapsed=(timeDiff -reflushTimestamp)/1000;

        Logger.i(logTag, StringDecoder._se_v1("")+elapsed
                +StringDecoder._se_v1("")+ getRefreshInterval(context.getApplicationContext()));
        return elapsed > getRefreshInterval(context.getApplicationContext());

    }

    /**
     * time is the caller's request timestamp, while timeTick is read separately and may differ by
     * a few milliseconds; the numeric id is always 0.
     */
    private static JSONObject buildRegisterParams(Context context, long time) throws JSONException {

        JSONObject params = new JSONObject();
        long aid = XGApiConfig.getAccessId(context);
        String key = XGApiConfig.getAccessKey(context);
        long timeTick = System.currentTimeMillis();
        int gid = 0;
        String sig = StringDecoder._se_v1("");
        long timeStamp = time;

        params.put(StringDecoder._se_v1(""),aid);
        params.put(StringDecoder._se_v1(""),key);
        params.put(StringDecoder._se_v1(""),gid);
        params.put(StringDecoder._se_v1(""),sig);
        params.put(StringDecoder._se_v1(""),timeStamp);
        long ck = CloudManager.getInstance(context).getCloudVersion();
        params.put(StringDecoder._se_v1(""),ck);

        JsonPayload jsonPayload = new JsonPayload();
        jsonPayload.firstValue = Util.getCurAppVersion(context);
        jsonPayload.thirdValue = "";
        jsonPayload.fourthValue= context.getPackageName();//获取包名
        jsonPayload.fifthValue= Build.VERSION.RELEASE;

        // App version and package name are added only when non-empty.
        if(!Util.isNullOrEmptyString(jsonPayload.firstValue)){
            params.put("",jsonPayload.firstValue);
        }

        if(!Util.isNullOrEmptyString(jsonPayload.fourthValue)){
            params.put("",jsonPayload.fourthValue);
        }

        params.put("",jsonPayload.toJson());

        params.put("",2);

        params.put("",timeTick);

        return params;
    }

    /**
     * Due after more than 1800 seconds since getLastRegisterTime; with no saved time (0) it is
     * always due.
     */
    public static boolean isIpRefreshDue(Context context) {
        String message=StringDecoder._se_v1("");
        String logTag=StringDecoder._se_v1("");
        Logger.d(logTag,message);


        ///获取最后一次注册成功的时间

        long lastRegisterTime = getLastRegisterTime(context);

        long timeDiff=System.currentTimeMillis();
        long elapsed=(timeDiff -lastRegisterTime)/1000;

        Logger.i(logTag, StringDecoder._se_v1("")+elapsed
                +StringDecoder._se_v1("")+ "");
        return elapsed > 30*60;
    }


    public static void clearRegisterTime(Context context) {
        String logTag=StringDecoder._se_v1("");
        TBaseLogger.ii(logTag, StringDecoder._se_v1(""));

        // Only the stored value is written; the memory copy in lastRegisterTime is not touched
        // here.
        PushPreferences.putLong(context,StringDecoder._se_v1(""),0L);
    }

    ///清除本地保存的guid相关信息
    public static void resetGuidState(Context context) {
        // Clears the memory GUID and the hashed-key file first, then writes every default in one
        // putContentValues batch: empty strings and a null, a 172800-second (48 × 60 × 60) value,
        // three zeros, plus whatever CloudManager.reset returns.
        clearCachedGuid();

        Logger.d(StringDecoder._se_v1(""),StringDecoder._se_v1(""));

        persistGuidPair(context,"","");


        ContentValues values=new ContentValues();
        values.put(StringDecoder._se_v1(""),"");
        values.put(StringDecoder._se_v1(""),(String) null);
        values.put(StringDecoder._se_v1(""),"");
        values.put(StringDecoder._se_v1(""),"");
        values.put(StringDecoder._se_v1(""),"");
        values.put(StringDecoder._se_v1(""),48*60*60);
        values.put(StringDecoder._se_v1(""),0L);
        values.put(StringDecoder._se_v1(""),0L);
        values.put(StringDecoder._se_v1(""),0L);


        ContentValues cloudVersionConfig = CloudManager.getInstance(context).reset();
        if(cloudVersionConfig!=null)
        {
            values.putAll(cloudVersionConfig);
        }

        PushPreferences.putContentValues(context,values);
    }

    /**
     * Written to a separate preferences file under hashed keys with commit, so the write is
     * finished when the method returns; loadStoredCredentials reads hashed keys from a file like
     * this as fallback.
     */
    private static void persistGuidPair(Context context, String token, String tokenList) {
        //把token和tokenList存到sha文件中
        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder._se_v1(""), Context.MODE_PRIVATE).edit();
        editor.putString(getHashedKey(StringDecoder._se_v1("")),token);
        editor.putString(getHashedKey(StringDecoder._se_v1("")),tokenList);
        editor.commit();
    }

    private static String getHashedKey(String key) {
        return Util.getKey(key);
    }

    /**
     * On the first call per process an SDK upgrade clears the stored deadline and returns false;
     * otherwise the device counts as blocked only while the stored deadline is in the future.
     */
    public static  boolean isServerDestroy(Context context){
        boolean destroyed = false;
        String destroyTimeKey = StringDecoder._se_v1("");

        if(!serverDestroyChecked){
            serverDestroyChecked=true;
            //SDK升级后注销状态清零
            if (checkVersionChanged(context)) {
                PushPreferences.putLong(context,destroyTimeKey, 0L);
                return false;
            }
        }
        long destroyTime = PushPreferences.getLong(context,destroyTimeKey, 0L);
        if (destroyTime > System.currentTimeMillis()) {
            destroyed = true;
        }
        return destroyed;
    }



    /**
     * A deadline at or before now is cleared and 0 returned; while it lies in the future the
     * stored count (default 0) is returned.
     */
    public static int getSavedRetryCount(Context context) {
        String retryTimeKey = StringDecoder._se_v1("");
        long retryTime = PushPreferences.getLong(context,retryTimeKey, 0L);
        int retryCount = 0;
        if (retryTime <= System.currentTimeMillis()) {
            PushPreferences.putLong(context,retryTimeKey,0L);
        } else {
            retryCount = PushPreferences.getInt(context.getApplicationContext(), StringDecoder._se_v1(""), 0);
            return retryCount;
        }

        return retryCount;
    }


    public static int getSavedErrorCount(Context context) {

        int errorCount = PushPreferences.getInt(context.getApplicationContext(),StringDecoder._se_v1(""), 0);
        return errorCount;
    }

    /**
     * Each value falls back to the hashed-key file only when the primary source returns null; a
     * non-empty first value is then put at the head of the list if the list text does not already
     * contain it, which is a substring test on the raw JSON.
     */
    private static Pair<String, String> loadStoredCredentials(Context context) {
        SharedPreferences helperSp = context.getSharedPreferences(StringDecoder._se_v1(""), Context.MODE_PRIVATE);
        String currentGuid = getGuid(context, false);
        String currentToken = getSavedGuid(context);


        if (currentGuid == null) {
            String keyToken=getHashedKey(StringDecoder._se_v1(""));
            currentGuid = helperSp.getString(keyToken, null);
        }
        if (currentToken == null) {
            String keyTokenList= getHashedKey(StringDecoder._se_v1(""));
            currentToken = helperSp.getString(keyTokenList, null);
        }

        if (!Util.isNullOrEmptyString(currentGuid)) {
            if (currentToken != null) {
                if (!currentToken.contains(currentGuid)) {
                    currentToken = prependServerList(currentGuid, currentToken);
                }
            } else {
                currentToken = prependServerList(currentGuid, currentToken);
            }
        }

        return new Pair<>(currentGuid, currentToken);
    }

    //比较sdk版本，并且更新sdk版本
    private static boolean checkVersionChanged(Context context) {

        // The stored version is updated whenever it differs, but true is returned only for a
        // higher version, so a downgrade is recorded without clearing state; a first run (stored
        // 0) counts as an upgrade.
        String  mKeyFirstVersion= StringDecoder._se_v1("");
        long firstVersion = PushPreferences.getLong(context,mKeyFirstVersion, 0L);//之前版本号

        long currentSDKVersionCode = Util.getCurVersionCode(context);//当前版本号
        if (firstVersion != currentSDKVersionCode) {
            //更新之前保存版本号
            PushPreferences.putLong(context,mKeyFirstVersion,currentSDKVersionCode);

            if (currentSDKVersionCode > firstVersion) {
                Logger.i("",StringDecoder._se_v1(""));
                return true;
            }
        }
        return false;
    }

    public static void clearCachedGuid() {
        // Only the memory copy is cleared; the next getGuid call rereads preferences.
        GuidManager.cachedGuid = null;
    }

    //拼接最新获取到的Token
    private static String prependServerList(String newServer, String existingList) {
        // Moves newServer to the front, removing an earlier copy, and keeps at most 10 entries by
        // dropping from the end: ["a","b","c"] with "b" gives ["b","a","c"]. Null or empty input
        // starts an empty list; a parse failure returns null.
        try {
            JSONArray arr;
            if (existingList == null || existingList.isEmpty()) {
                arr = new JSONArray();
            } else {
                arr = new JSONArray(existingList);
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.getString(i);
                list.add(item);
            }

            if (list.contains(newServer)) {
                list.remove(newServer);
            }
            list.add(0, newServer);

            while (list.size() > 10) {
                list.remove(list.size()-1);
            }

            JSONArray all = new JSONArray(list);
            Logger.i(StringDecoder._se_v1(""), StringDecoder._se_v1("")+all.toString());
            return all.toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }

    //从列表中移除服务器下发的Token
    private static String subtractServerList(JSONArray subArr, String baseList) {
        // Each entry of subArr removes one matching occurrence from the base list; entries not
        // present are ignored, and any parse failure returns null.
        try {
            JSONArray baseArr;
            if (baseList == null || baseList.isEmpty()) {
                baseArr = new JSONArray();
            } else {
                baseArr = new JSONArray(baseList);
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < baseArr.length(); i++) {
                String item = baseArr.getString(i);
                list.add(item);
            }

            for (int i = 0; i < subArr.length(); i++) {
                String item = subArr.getString(i);
                list.remove(item);
            }

            JSONArray result = new JSONArray(list);
            Logger.i(StringDecoder._se_v1(""), StringDecoder._se_v1("")+result.toString());
            return result.toString();
        } catch (Throwable ex) {

        }

        return null;
    }
}
