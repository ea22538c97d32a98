/*
 * Serves as the wallet data layer: it builds request bodies, sends them through the inherited
 * createService and request calls, and turns the JSON replies into wallet entity objects for the
 * caller's ResultCallback. Typed calls wrap the caller's callback in an anonymous ResultCallback.
 * Its onSuccess casts the reply to JSONObject and hands it to handleObjectResponse or
 * handleListResponse. Those handlers first look for a server message field, then parse with
 * fastjson and end in exactly one onSuccess or onFail. When parsing fails, the raw JSON is logged
 * and saved to a file, on external storage first and in the internal files directory as fallback.
 * A static ConcurrentHashMap keeps request uuids per business key, and getInstance hands out one
 * shared instance.
 */
package wallet;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.ResultCallback;

import app.image.MediaFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AppManager;

/**
 * Callers obtain the shared instance through getInstance. Every operation builds a fresh
 * WalletService with createService and passes its call to request. Some operations hand the
 * caller's callback straight to request; others wrap it so the reply is parsed into a wallet
 * entity first.
 */
public class WalletRepository extends WKBaseModel {

    /** uuid 缓存：businessKey → uuid */
    private static final Map<String, String> uuidCache = new ConcurrentHashMap<>();

    /**
     * 获取或创建 uuid，用 key 绑定业务操作，重复调用返回同一个 uuid
     */
    public static String getOrCreateUuid(String businessKey) {
        // Looks up the key first and only generates a uuid on a miss. Calling twice with "pay-1"
        // returns the same string both times until removeCachedUuid("pay-1") runs.
        String key = (String) uuidCache.get(businessKey);
        if (key == null) {
            key = UUID.randomUUID().toString();
            uuidCache.put(businessKey, key);
        }
        return key;
    }

    /**
     * 始终新建一个 uuid
     */
    public static String newUuid() {
        // Nothing is cached here. createTransfer and requestTransfer call this per request, so
        // each of their calls sends a different uuid even when it is retried with the same
        // arguments.
        return UUID.randomUUID().toString();
    }

    /**
     * 通用解析：从 JSONObject 解析出数据列表
     */
    private List parseList(JSONObject json, Class kt) {
        // The array field's key comes from StringDecoder. A null object returns null rather than
        // an empty list, and handleListResponse treats that null as a failure.
        String str = StringDecoder._se_v1("").intern();
        if (json == null) return null;

        // The object is serialized before the try block so the catch branch can still log and save
        // the raw text.
        String jsonStr = json.toJSONString();
        try {
            // A missing key or a null array falls through to the return null below. The caller
            // then reports its default failure message instead of an empty list.
            if (json.containsKey(str)) {
                JSONArray jsonArray = json.getJSONArray(str);
                if (jsonArray != null) {
                    // The array is serialized again and parsed as elements of kt. A field type
                    // that does not fit throws into the catch below.
                    List<Object> list = JSON.parseArray(jsonArray.toJSONString(), kt);
                    if (list == null) return null;
                    // The parsed elements are copied into a new ArrayList, and the caller receives
                    // that copy.
                    List result = new ArrayList();
                    result.addAll(list);
                    return result;
                }
            }
            return null;
        } catch (Exception e) {
            // On any parse exception, this logs the class name, the exception message and at most
            // the first 500 characters of the JSON. It then writes the full JSON to an error file
            // and returns null.
            String msg = StringDecoder._se_v1("").intern() + kt.getSimpleName() + StringDecoder._se_v1("").intern()
                    + e.getMessage() + StringDecoder._se_v1("").intern() + truncateForLog(jsonStr);
            Log.e(StringDecoder._se_v1("").intern(), msg, e);
            saveErrorLog(kt, jsonStr, e);
            return null;
        }
    }

    /**
     * 通用解析：从 JSONObject 解析出单个数据对象
     */
    private Object parseObject(JSONObject json, Class kt) {
        // Unlike parseList, this parses the whole reply object into kt and does not read a
        // sub-field. Both tags come from StringDecoder.
        String logTag = StringDecoder._se_v1("").intern();
        String logTag2 = StringDecoder._se_v1("").intern();
        if (json == null) return null;

        String jsonStr = json.toJSONString();
        try {
            Object obj = JSON.parseObject(jsonStr, kt);
            // A non-null result returns at once. A null result is logged and saved with a
            // RuntimeException created here, because no exception was thrown.
            if (obj != null) return obj;
            Log.e(logTag2,
                    StringDecoder._se_v1("").intern() + kt.getSimpleName() + logTag
                    + truncateForLog(jsonStr));
            saveErrorLog(kt, jsonStr, new RuntimeException(StringDecoder._se_v1("").intern()));
            // obj is null at this point, so the caller sees the same null as in the exception
            // path.
            return obj;
        } catch (Exception e) {
            Log.e(logTag2,
                    StringDecoder._se_v1("").intern() + kt.getSimpleName()
                    + StringDecoder._se_v1("").intern() + e.getMessage()
                    + logTag + truncateForLog(jsonStr), e);
            saveErrorLog(kt, jsonStr, e);
            return null;
        }
    }

    /**
     * Keeps log lines bounded. A 1200-character reply becomes its first 500 characters plus a
     * decoded suffix, a reply of exactly 500 characters is returned unchanged, and null yields a
     * decoded placeholder.
     */
    private static String truncateForLog(String str) {
        if (str == null) return StringDecoder._se_v1("").intern();
        return str.length() > 500 ? str.substring(0, 500) + StringDecoder._se_v1("").intern() : str;
    }

    /**
     * 将解析失败的原始 JSON 写入日志文件
     */
    private void saveErrorLog(Class kt, String jsonStr, Exception e) {
        // The directory name, the separator between file-name parts and the line separator all
        // come from StringDecoder. The same directory name is used for both storage locations.
        String dirName = StringDecoder._se_v1("").intern();
        String token = StringDecoder._se_v1("").intern();
        String lineSep = StringDecoder._se_v1("").intern();
        try {
            SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
            String timestamp = format.format(new Date());
            // The file name joins a decoded prefix, the class simple name, the formatted timestamp
            // and the current milliseconds. Two failures for the same class within one formatted
            // timestamp therefore still get different names unless they share the same
            // millisecond.
            String fileName = StringDecoder._se_v1("").intern() + kt.getSimpleName() + token + timestamp + token + System.currentTimeMillis() + StringDecoder._se_v1("").intern();

            // The file holds four lines: the timestamp, the fully qualified class name, the
            // exception's toString, and the full JSON (the empty literal when the JSON is null).
            StringBuilder content = new StringBuilder();
            content.append(StringDecoder._se_v1("").intern()).append(timestamp).append(lineSep);
            content.append(StringDecoder._se_v1("").intern()).append(kt.getName()).append(lineSep);
            content.append("").append(e.toString()).append(lineSep);
            content.append("").append(jsonStr != null ? jsonStr : "").append(lineSep);
            String contentStr = content.toString();

            boolean saved = false;
            try {
                // The external directory from MediaFileManager is used only when the storage state
                // equals the decoded constant. Any exception here leaves saved false so the
                // internal fallback runs.
                if (Environment.getExternalStorageState().equals(StringDecoder._se_v1("").intern())) {
                    String dirPath = MediaFileManager.getInstance().getAppSubDir(dirName);
                    saved = writeTextFile(dirPath, fileName, contentStr);
                }
            } catch (Exception ignored) { }
            // Falls back to a subdirectory of the app's internal files directory. This step is
            // skipped when AppManager has no context.
            if (!saved) {
                try {
                    Context ctx = AppManager.getInstance().getContext();
                    if (ctx != null) {
                        String dirPath = new File(ctx.getFilesDir(), dirName).getAbsolutePath();
                        saved = writeTextFile(dirPath, fileName, contentStr);
                    }
                } catch (Exception ignored) { }
            }
            // When both writes fail, only the intended file name is logged. Every exception in
            // this method is swallowed, so saving an error log never interrupts the callback path
            // that called it.
            if (!saved) {
                Log.e("", "" + fileName);
            }
        } catch (Exception ignored) { }
    }

    /**
     * 将文本写入指定目录下的文件
     */
    private boolean writeTextFile(String dirPath, String fileName, String content) {
        // Creates missing directories and then opens the file, which replaces any existing file
        // with the same name. The mkdirs result is not checked, so a failure only shows when the
        // stream is opened.
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset. Any exception during open, write or
            // close returns false to saveErrorLog.
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards to the private object handler. The anonymous callbacks below call this with
     * WalletRepository.this.
     */
    static void dispatchObject(WalletRepository repository, JSONObject json, Class kt, ResultCallback callback) {
        repository.handleObjectResponse(json, kt, callback);
    }

    /**
     * Same forwarding for list replies, which go to handleListResponse.
     */
    static void dispatchList(WalletRepository repository, JSONObject json, Class kt, ResultCallback callback) {
        repository.handleListResponse(json, kt, callback);
    }

    /**
     * The checks run in order: null reply, then server message, then parsing. Each branch returns
     * after one callback call, so the caller hears exactly once. Every failure here uses code 500,
     * whatever the server returned.
     */
    private void handleObjectResponse(JSONObject obj, Class kt, ResultCallback callback) {
        String msg = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        // A null reply is logged and saved with placeholder text, then reported with the default
        // decoded message.
        if (obj == null) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + kt.getSimpleName() + StringDecoder._se_v1("").intern());
            saveErrorLog(kt, StringDecoder._se_v1("").intern(), new RuntimeException(StringDecoder._se_v1("").intern()));
            callback.onFail(500, msg);
            return;
        }
        String key = StringDecoder._se_v1("").intern();
        // A non-empty value under the decoded message key counts as a server error, and parsing is
        // skipped. For example, a reply carrying a message value "x" ends in onFail(500, "x"). An
        // empty or missing value falls through to parsing.
        if (obj.containsKey(key)) {
            String msgVal = obj.getString(key);
            if (msgVal != null && !msgVal.isEmpty()) {
                Log.e(logTag, StringDecoder._se_v1("").intern() + kt.getSimpleName() + StringDecoder._se_v1("").intern() + msgVal + StringDecoder._se_v1("").intern() + truncateForLog(obj.toJSONString()));
                callback.onFail(500, msgVal);
                return;
            }
        }
        // parseObject already logged and saved the failure, so only the default message is
        // reported here.
        Object parsed = parseObject(obj, kt);
        if (parsed == null) {
            callback.onFail(500, msg);
            return;
        }
        callback.onSuccess(parsed);
    }

    /**
     * Mirrors handleObjectResponse step by step, except that parsing uses parseList. A reply
     * without the array field therefore ends in onFail(500, msg), not an empty success.
     */
    private void handleListResponse(JSONObject obj, Class kt, ResultCallback callback) {
        String msg = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        if (obj == null) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + kt.getSimpleName() + StringDecoder._se_v1("").intern());
            saveErrorLog(kt, StringDecoder._se_v1("").intern(), new RuntimeException(StringDecoder._se_v1("").intern()));
            callback.onFail(500, msg);
            return;
        }
        String key = StringDecoder._se_v1("").intern();
        // Same server-message rule as the object handler: a non-empty value fails the call with
        // that text and nothing is parsed.
        if (obj.containsKey(key)) {
            String msgVal = obj.getString(key);
            if (msgVal != null && !msgVal.isEmpty()) {
                Log.e(logTag, StringDecoder._se_v1("").intern() + kt.getSimpleName() + StringDecoder._se_v1("").intern() + msgVal + StringDecoder._se_v1("").intern() + truncateForLog(obj.toJSONString()));
                callback.onFail(500, msgVal);
                return;
            }
        }
        // A null list covers a missing array field, a null array and a parse exception, and all
        // three report the default message.
        List parsed = parseList(obj, kt);
        if (parsed == null) {
            callback.onFail(500, msg);
            return;
        }
        callback.onSuccess(parsed);
    }

    /**
     * 构建 JSONObject，支持 key-value 对可变参数
     */
    private JSONObject buildParams(Object... args) {
        // Reads the arguments as alternating key and value. buildParams("a", 1, "b") gives
        // {"a":1}, because the loop needs i + 1 < length and the unpaired trailing key is dropped.
        // No arguments give an empty object.
        JSONObject obj = new JSONObject();
        for (int i = 0; i + 1 < args.length; i += 2) {
            // Keys go through String.valueOf, so a null key is stored as "null". A later duplicate
            // key overwrites the earlier value.
            obj.put(String.valueOf(args[i]), args[i + 1]);
        }
        return obj;
    }

    /**
     * 清除指定业务的缓存 uuid
     */
    public static void removeCachedUuid(String businessKey) {
        // After removal, the next getOrCreateUuid for this key creates a new uuid instead of
        // reusing the old one.
        uuidCache.remove(businessKey);
    }

    public static WalletRepository getInstance() {
        // Delegates to InstanceHolder, so every caller shares one repository.
        return InstanceHolder.get();
    }

    /**
     * Requests the given page with a fixed size of 20 and parses the reply as a list of
     * WalletLedgerItem.
     */
    public void loadLedger(int page, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getLedger(page, 20), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Transport failures pass the code and message from request through unchanged,
                // unlike the parse failures, which always use 500.
                callback.onFail(code, msg);
            }

            // Not an override. It is a helper that sends the reply to the list handler with the
            // ledger item class.
            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletLedgerItem.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                // The cast relies on request delivering a JSONObject. A reply of any other type
                // would throw here before parsing.
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Takes no paging arguments and parses the reply as a list of WalletManualChannel.
     */
    public void loadManualChannels(ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getManualChannels(), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletManualChannel.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Passes status and page through with a fixed page size of 20. The list elements are
     * WalletManualRecharge.
     */
    public void loadManualRecharges(String status, int page, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getManualRecharges(status, page, 20), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletManualRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Pages recharges 20 at a time into a list of WalletRecharge.
     */
    public void loadRecharges(int page, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getRecharges(page, 20), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Fetches all withdraw accounts in one request and parses them as a list of
     * WalletWithdrawAccount.
     */
    public void loadWithdrawAccounts(ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getWithdrawAccounts(), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletWithdrawAccount.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Like loadManualRecharges, this filters by status with a page size of 20, but the elements
     * are WalletWithdraw.
     */
    public void loadWithdraws(String status, int page, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getWithdraws(status, page, 20), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchList(WalletRepository.this, json, WalletWithdraw.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Sends an empty body and gives the caller's callback straight to request. The caller gets the
     * raw reply, without the server-message check or entity parsing.
     */
    public void loadWalletSummary(ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams();
        request(service.getWalletSummary(params), callback);
    }

    /**
     * The body has one decoded key holding the amount. A new uuid goes with every call, so
     * repeating it is sent as a separate request.
     */
    public void createTransfer(String amount, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) amount);
        request(service.createTransfer(params, newUuid()), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletTransfer.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    public void sendRedPacket(String amount, String num, long walletId, int type, String password, String channelId, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // Six key-value pairs. walletId and type are boxed as Long and Integer, so the JSON
        // carries them as numbers, while amount and num stay strings.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) amount, StringDecoder._se_v1("").intern(), (Object) num, StringDecoder._se_v1("").intern(), (Object) walletId, StringDecoder._se_v1("").intern(), (Object) type, StringDecoder._se_v1("").intern(), (Object) password, StringDecoder._se_v1("").intern(), (Object) channelId);
        // The caller's businessKey travels as the second service argument, apart from the body, so
        // the caller controls reuse through getOrCreateUuid.
        request(service.sendRedPacket(params, businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletRedPacket.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    public void createRedPacket(String amount, long walletId, String channelId, String password, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // Unlike sendRedPacket, the count is a fixed decoded value and the type is fixed at 1, so
        // the caller cannot change either.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) amount, StringDecoder._se_v1("").intern(), (Object) StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (Object) walletId, StringDecoder._se_v1("").intern(), (Object) 1, StringDecoder._se_v1("").intern(), (Object) channelId, StringDecoder._se_v1("").intern(), (Object) password);
        request(service.createRedPacket(params, businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletRedPacket.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Both the password and businessKey go in the body, and the raw reply goes straight to the
     * caller's callback.
     */
    public void verifyPassword(String password, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), password, StringDecoder._se_v1("").intern(), businessKey);
        request(service.verifyPassword(params), callback);
    }

    public void createTransferOrder(String amount, long walletId, String receiverUid, String channelId, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // receiverUid and channelId are strings and walletId is numeric. businessKey is passed
        // beside the body, as in the red-packet calls.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) amount, StringDecoder._se_v1("").intern(), (Object) walletId, StringDecoder._se_v1("").intern(), (Object) receiverUid, StringDecoder._se_v1("").intern(), (Object) channelId);
        request(service.createTransferOrder(params, businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletTransfer.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * businessKey is the first service argument and the body carries only the password. The reply
     * is not parsed.
     */
    public void truncateAndCheck(String businessKey, String walletPassword, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) walletPassword);
        request(service.truncateAndCheck(businessKey, params), callback);
    }

    public void addWithdrawAccount(String businessKey, String realName, String bankName, String bankBranch, String accountNo, boolean isBusinessAccount, String currency, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // isBusinessAccount is boxed as a Boolean, so the JSON carries true or false. The other
        // five values are strings.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) realName, StringDecoder._se_v1("").intern(), (Object) bankName, StringDecoder._se_v1("").intern(), (Object) bankBranch, StringDecoder._se_v1("").intern(), (Object) accountNo, StringDecoder._se_v1("").intern(), (Object) isBusinessAccount, StringDecoder._se_v1("").intern(), (Object) currency);
        request(service.addWithdrawAccount(businessKey, params), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletWithdrawAccount.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * The body holds paymentInfoId and screenshot, and businessKey is passed separately. The reply
     * is parsed as WalletManualRecharge.
     */
    public void confirmManualRecharge(String businessKey, String paymentInfoId, String screenshot, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) paymentInfoId, StringDecoder._se_v1("").intern(), (Object) screenshot);
        request(service.confirmManualRecharge(businessKey, params), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletManualRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Sends only channelId and returns the raw reply.
     */
    public void loadPaymentInfo(String channelId, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) channelId);
        request(service.getPaymentInfo(params), callback);
    }

    public void updateWithdrawAccount(String businessKey, String realName, String bankName, String bankBranch, String accountNo, boolean isBusinessAccount, String currency, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // Unlike addWithdrawAccount, businessKey goes inside the body as its first pair, and the
        // service call takes only that body.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) businessKey, StringDecoder._se_v1("").intern(), (Object) realName, StringDecoder._se_v1("").intern(), (Object) bankName, StringDecoder._se_v1("").intern(), (Object) bankBranch, StringDecoder._se_v1("").intern(), (Object) accountNo, StringDecoder._se_v1("").intern(), (Object) isBusinessAccount, StringDecoder._se_v1("").intern(), (Object) currency);
        request(service.updateWithdrawAccount(params), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletWithdrawAccount.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * All three values, including the password, go in the body. The raw reply goes to the caller.
     */
    public void submitWithdraw(String businessKey, String withdrawAccountId, String walletPassword, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) businessKey, StringDecoder._se_v1("").intern(), (Object) withdrawAccountId, StringDecoder._se_v1("").intern(), (Object) walletPassword);
        request(service.submitWithdraw(params), callback);
    }

    /**
     * The body carries only redId and businessKey goes beside it. The reply is parsed as
     * WalletClaimResult, not WalletRedPacket.
     */
    public void claimRedPacket(String redId, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) redId);
        request(service.claimRedPacket(params, businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletClaimResult.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * accountId is a separate service argument and the body is empty. The reply is not parsed.
     */
    public void loadAccount(String accountId, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams();
        request(service.getAccount(accountId, params), callback);
    }

    /**
     * Same pattern as loadAccount, keyed by uid instead of accountId.
     */
    public void loadAccountInfo(String uid, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams();
        request(service.getAccountInfo(uid, params), callback);
    }

    /**
     * Like createTransfer, each call sends a fresh uuid and parses the reply as WalletTransfer.
     */
    public void requestTransfer(String targetId, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) targetId);
        request(service.requestTransfer(params, newUuid()), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletTransfer.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    public void createManualRecharge(String paymentInfoId, long amount, String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // amount is a long here and is sent as a JSON number, while createTransfer sends its
        // amount as a string.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) paymentInfoId, StringDecoder._se_v1("").intern(), (Object) amount);
        request(service.createManualRecharge(params, businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletManualRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    public void createWithdraw(String businessKey, long amount, String withdrawAccountId, String walletPassword, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        // businessKey, amount and account id go in the body, while the password is a separate
        // service argument.
        JSONObject params = buildParams(StringDecoder._se_v1("").intern(), (Object) businessKey, StringDecoder._se_v1("").intern(), (Object) amount, StringDecoder._se_v1("").intern(), (Object) withdrawAccountId);
        request(service.createWithdraw(params, walletPassword), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletWithdraw.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Takes no arguments and parses the single-object reply as WalletAccount. Both aliases below
     * resolve to this call.
     */
    public void loadWalletInfo(ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getWalletInfo(), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletAccount.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Looks a manual recharge up by businessKey and parses it as one WalletManualRecharge.
     */
    public void loadManualRecharge(String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getManualRecharge(businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletManualRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Fetches one red packet by id and parses it as WalletRedPacket, the type that send and create
     * also return.
     */
    public void loadRedPacket(String redId, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getRedPacket(redId), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletRedPacket.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Single-object counterpart of loadRecharges, keyed by businessKey.
     */
    public void loadRechargeDetail(String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getRechargeDetail(businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletRecharge.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Parses the detail as WalletTransfer, the type the transfer-creating calls also return.
     */
    public void loadTransferDetail(String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getTransferDetail(businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletTransfer.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }

    /**
     * Parses one withdraw as WalletWithdraw, matching the list elements of loadWithdraws.
     */
    public void loadWithdrawDetail(String businessKey, ResultCallback callback) {
        WalletService service = createService(WalletService.class);
        request(service.getWithdrawDetail(businessKey), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            public void onObject(JSONObject json) {
                WalletRepository.dispatchObject(WalletRepository.this, json, WalletWithdraw.class, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                onObject((JSONObject) obj);
            }
        });
    }


    // The screens call these operations under other names.
    public void loadAccount(ResultCallback callback) { loadWalletInfo(callback); }
    /**
     * Resolves to loadWalletInfo, the same call as the one-argument loadAccount above, not the
     * loadAccount that takes an accountId.
     */
    public void fetchWalletAccount(ResultCallback callback) { loadWalletInfo(callback); }
    /**
     * The order number is passed as the businessKey for the lookup.
     */
    public void getManualRechargeDetail(String orderNo, ResultCallback callback) { loadManualRecharge(orderNo, callback); }
    public void getRechargeDetail(String orderNo, ResultCallback callback) { loadRechargeDetail(orderNo, callback); }
    /**
     * Arguments map by position: orderNo becomes businessKey, proofUrl becomes paymentInfoId and
     * remark becomes screenshot in confirmManualRecharge's body.
     */
    public void submitManualRechargeProof(String orderNo, String proofUrl, String remark, ResultCallback callback) { confirmManualRecharge(orderNo, proofUrl, remark, callback); }

    /**
     * Creates the service inline and returns the raw reply without parsing.
     */
    public void cancelManualRecharge(String orderNo, ResultCallback callback) {
        request(createService(WalletService.class).cancelManualRecharge(orderNo), callback);
    }

    /**
     * Same inline pattern as cancelManualRecharge, for the regular recharge order.
     */
    public void cancelRecharge(String orderNo, ResultCallback callback) {
        request(createService(WalletService.class).cancelRecharge(orderNo), callback);
    }

    public void deleteWithdrawAccount(String accountId, String payPassword, ResultCallback callback) {
        // Built by hand with a literal key instead of buildParams. The body holds only the
        // password, and accountId is passed as a separate service argument.
        JSONObject body = new JSONObject();
        body.put("pay_password", payPassword);
        request(createService(WalletService.class).deleteWithdrawAccount(accountId, body), callback);
    }

    /**
     * Abstract so that it is never instantiated. The JVM initializes this class on the first get
     * call, which creates exactly one repository even when several threads call getInstance at
     * once.
     */
    private static abstract class InstanceHolder {
        private static final WalletRepository INSTANCE = new WalletRepository();

        static WalletRepository get() {
            return INSTANCE;
        }
    }
}
