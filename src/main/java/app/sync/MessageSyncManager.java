/*
 * Keeps a persisted queue of messages waiting for a read report, uploads them one request per
 * conversation, and retries failed uploads from the main thread with a growing delay. Each queue
 * key joins channel ID, channel type and message ID. The queue is written to shared preferences
 * whenever it changes and reloaded by registerHooks, which schedules a flush when the restored
 * queue is not empty. After a successful upload, sendReceipts loads read and like counts into the
 * timestamp cache. registerHooks also subscribes event-bus handlers that mark messages read, test
 * whether a message is the user's own, open the read-detail screen, build the receipt switch, and
 * start or stop screenshot detection.
 */
package app.sync;

import flagship.FlagshipModel;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.H61d49017;

import com.alibaba.fastjson.JSON;
import com.chat.base.config.AppConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.entity.HookState;
import com.chat.base.endpoint.entity.TaggedListPayload;
import com.chat.base.endpoint.entity.ViewGroupItem;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.ui.components.SwitchView;
import com.chat.uikit.AppContext;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.flagship.ReadDetailActivity;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.chat.uikit.message.MessageManager;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;

import app.net.ResultCallback;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import app.image.ErrorLogger;
import app.image.ThreadPool;

import app.message.sender.MessageSender;

import app.core.AppManager;

import app.chat.view.ChatActions;

import app.event.EventBus;

import app.user.ReceiptManager;

import model.GroupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息已读 + 回执同步的 Hook 入口。
 */
public abstract class MessageSyncManager {

    // 待标记已读的消息队列：存储 channelID、channelType、messageID 拼接而成的 key
    private static final List<String> pendingList = new ArrayList<>();
    // 主线程 Handler，用于调度重试任务
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 当前已调度的重试任务，null 表示未调度，用于防止重复调度
    private static Runnable flushTask = null;
    // 重试延迟（毫秒），初始 5s，每次调度后翻倍（上限 60s），队列清空后重置
    private static long retryDelay = 5000;
    // 单线程任务队列，异步执行阅读与回执查询
    private static final ThreadPool taskQueue = new ThreadPool(1);

    // 上报已读；成功后移出队列，失败则调度重试
    private static void uploadPending(String channelId, byte channelType, List<String> ids) {
        // The callback captures the ids list and reuses it: for removal and receipts on success,
        // and for the logged batch size on failure.
        FlagshipModel.getInstance().markRead(channelId, channelType, ids, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Removal happens first so the emptiness check below no longer sees this batch. If
                // other conversations still have entries, any scheduled retry stays in place.
                removeEntries(channelId, channelType, ids);
                synchronized (MessageSyncManager.class) {
                    // Stopping cancels any posted flush and resets the delay to 5000 ms, so the
                    // next failure starts the backoff from the beginning.
                    if (getPending().isEmpty()) stopFlush();
                }
                // Receipt loading starts with no completion callback. Any exception it throws is
                // swallowed so that it cannot disturb the removal that has already happened.
                try { sendReceipts(ids, null); } catch (Throwable ignored) {}
            }

            @Override
            public void onFailure(int code, String msg) {
                // The log text joins fixed labels with the channel ID, the error code, the message
                // and the number of IDs in the batch.
                String content = H61d49017._se_v1("").intern()
                        + channelId
                        + H61d49017._se_v1("").intern()
                        + code
                        + H61d49017._se_v1("").intern()
                        + msg
                        + H61d49017._se_v1("").intern()
                        + ids.size();
                ErrorLogger.logError(H61d49017._se_v1("").intern(), content);
                // Failed entries stay queued. requestFlush does nothing while a flush is already
                // posted, so several failing batches share one retry.
                requestFlush();
            }
        });
    }

    // 按会话分组后重新上报队列中的全部记录
    private static void flushPending() {
        // These three maps are keyed by a channel-ID-plus-type address. They collect each
        // conversation's message IDs, its raw channel ID and its parsed channel type.
        Map<String, List<String>> grouped = new HashMap<>();
        Map<String, String> idByAddress = new HashMap<>();
        Map<String, Byte> typeByAddress = new HashMap<>();
        synchronized (MessageSyncManager.class) {
            // The queue is read while holding the class lock, which the static synchronized queue
            // methods also use. The loop walks a copy, so the snapshot is consistent.
            if (getPending().isEmpty()) return;
            for (String item : new ArrayList<>(getPending())) {
                // The limit of 3 keeps everything after the second separator as the message ID.
                // Keys that yield fewer than three parts are skipped.
                String[] parts = item.split(H61d49017._se_v1("").intern(), 3);
                if (parts.length != 3) continue;
                // Example: a key built from channel g1, type 2 and message m9 gives the address g1
                // plus separator plus 2, and m9 is added to that address's list.
                String address = parts[0]
                        + H61d49017._se_v1("").intern()
                        + parts[1];
                List<String> ids = grouped.computeIfAbsent(address, key -> new ArrayList<>());
                ids.add(parts[2]);
                idByAddress.put(address, parts[0]);
                try {
                    // A type that does not parse as a byte falls back to 0.
                    typeByAddress.put(address, Byte.parseByte(parts[1]));
                } catch (NumberFormatException ignored) {
                    typeByAddress.put(address, (byte) 0);
                }
            }
        }
        // Uploads run outside the lock, one request per conversation. Each result is then handled
        // by the callback in uploadPending.
        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String key = entry.getKey();
            uploadPending(idByAddress.get(key), typeByAddress.get(key), entry.getValue());
        }
    }

    /**
     * Only one retry is ever posted at a time. Delays grow as 5000, 10000, 20000 and 40000 ms,
     * then stay at 60000 because min(80000, 60000) caps them.
     */
    private static synchronized void scheduleFlush() {
        if (flushTask != null) return;
        flushTask = () -> {
            // The field is cleared before flushing so that failures arising from this flush can
            // post the next retry.
            flushTask = null;
            flushPending();
        };
        // The current delay is used before it is doubled, so the first retry after a reset waits
        // 5000 ms.
        mainHandler.postDelayed(flushTask, retryDelay);
        retryDelay = Math.min(retryDelay * 2, 60000);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null input returns an empty map. Items that are not FlagshipCount, or that have a null
     * message ID, are skipped. A repeated ID keeps the last count. An exception in the loop
     * returns the entries gathered so far.
     */
    private static Map<String, Integer> buildCountMap(List<FlagshipCount> counts) {
        Map<String, Integer> map = new HashMap<>();
        if (counts == null) return map;
        try {
            for (Object item : counts) {
                if (!(item instanceof FlagshipCount)) continue;
                FlagshipCount count = (FlagshipCount) item;
                if (count.message_id != null) {
                    map.put(count.message_id, count.count);
                }
            }
        } catch (Throwable ignored) {}
        return map;
    }

    // 供回调类访问的包内入口
    static List<String> getPending() { return pendingList; }
    /**
     * These package-level wrappers only delegate to the private methods, giving the callback
     * classes access to the queue and the retry schedule.
     */
    static void stopFlush() { cancelAndResetDelay(); }
    static void removeEntries(String channelId, byte channelType, List<String> ids) { removeFromPending(channelId, channelType, ids); }
    static void requestFlush() { scheduleFlush(); }

    /**
     * The cache callbacks call this to convert a count list before storing or staging it.
     */
    static Map<String, Integer> toCountMap(List<FlagshipCount> counts) { return buildCountMap(counts); }

    /**
     * Removing the posted runnable stops a stale flush from running. The delay resets even when
     * nothing was scheduled.
     */
    private static synchronized void cancelAndResetDelay() {
        if (flushTask != null) { mainHandler.removeCallbacks(flushTask); flushTask = null; }
        retryDelay = 5000;
    }



    /**
     * Null lists and empty IDs are skipped, and keys already queued are ignored. Preferences are
     * written only when at least one key was added. Example: adding m1, m1 and an empty ID to an
     * empty queue stores one key and saves once.
     */
    private static synchronized void addPending(String channelId, byte channelType, List<String> ids) {
        if (ids == null) return;
        boolean changed = false;
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) continue;
            String key = buildKey(channelId, channelType, id);
            if (!pendingList.contains(key)) { pendingList.add(key); changed = true; }
        }
        if (changed) savePending();
    }

    // 从 SharedPreferences 读取待同步队列，启动时恢复
    private static synchronized void loadPending() {
        // Clearing first means a missing value, or a parse error that gets logged, leaves the
        // queue empty rather than holding stale entries.
        pendingList.clear();
        try {
            String json = WKSharedPreferencesUtil.getInstance().getString(H61d49017._se_v1("").intern());
            if (!TextUtils.isEmpty(json)) {
                List<String> parsed = JSON.parseArray(json, String.class);
                if (parsed != null) pendingList.addAll(parsed);
            }
        } catch (Exception e) {
            ErrorLogger.logException(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
        }
    }

    /**
     * A null channel ID becomes an empty string. The channel type is written in decimal, so
     * flushPending can read it back with Byte.parseByte.
     */
    private static String buildKey(String channelId, byte channelType, String messageId) {
        String separator = H61d49017._se_v1("").intern();
        return (channelId == null ? "" : channelId) + separator + channelType + separator + messageId;
    }

    /**
     * The whole queue is serialized as one JSON string array under a single preference key. A
     * failure is logged, and the in-memory queue is left as it was.
     */
    private static synchronized void savePending() {
        try {
            WKSharedPreferencesUtil.getInstance().putString(H61d49017._se_v1("").intern(), JSON.toJSONString(pendingList));
        } catch (Exception e) {
            ErrorLogger.logException(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), e);
        }
    }

    // ── 已读 + 回执统一调度 ──
    // 触发两个独立查询任务，全部完成后回调
    public static void sendReceipts(List<String> messageIDs, Runnable onComplete) {
        // A null or empty list completes immediately without starting either load.
        if (messageIDs == null || messageIDs.isEmpty()) {
            if (onComplete != null) onComplete.run();
            return;
        }
        // Two loads share this counter. Each callback runs its Runnable on both success and
        // failure, so onComplete runs once, after both have answered.
        AtomicInteger remaining = new AtomicInteger(2);
        Runnable onTaskComplete = () -> {
            if (remaining.decrementAndGet() <= 0 && onComplete != null) {
                onComplete.run();
            }
        };
        // Both requests are started from a task on taskQueue rather than on the caller's thread.
        taskQueue.execute(() -> {
            // Read counts reach the cache through putAll, and like counts through stageAll.
            FlagshipModel.getInstance().loadReadCounts(messageIDs, new CacheSaveCallback(onTaskComplete));
            FlagshipModel.getInstance().loadLikeCounts(messageIDs, new CacheDeleteCallback(onTaskComplete));
        });
    }


    public static void registerHooks() {
        // The saved queue is restored before any handler is subscribed, so entries persisted
        // earlier are retried after the first delay.
        loadPending();
        List<String> startPending = getPending();
        if (!startPending.isEmpty()) {
            String content = H61d49017._se_v1("").intern()
                    + startPending.size();
            // An informational log records how many entries were restored.
            ErrorLogger.logInfo(H61d49017._se_v1("").intern(), content);
            scheduleFlush();
        }
        EventBus bus = EventBus.getInstance();
        // Mark-read handler: the payload text is the channel ID and its type is the channel type.
        // The IDs are queued before uploading, so a failed upload leaves them for retry.
        bus.subscribe(H61d49017._se_v1("").intern(), data -> {
        if (!AppManager.getInstance().isModuleEnabledById(H61d49017._se_v1("").intern())) return null;
        if (!(data instanceof TaggedListPayload)) return null;
        TaggedListPayload payload = (TaggedListPayload) data;
        List<String> markerIDs = payload.getItems();
        if (markerIDs == null || markerIDs.isEmpty()) return null;
        addPending(payload.getText(), payload.getType(), markerIDs);
        uploadPending(payload.getText(), payload.getType(), markerIDs);
        // The same IDs also go to markSynced, whose failures are only logged by SyncLogCallback.
        MessageManager.getInstance().markSynced(payload.getText(), payload.getType(), markerIDs, new SyncLogCallback());
        return null;
        });
        // Returns true only when the module is enabled and the message's sender UID equals the
        // current user's UID.
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), data -> {
        if (!AppManager.getInstance().isModuleEnabledById(H61d49017._se_v1("").intern())) return false;
        if (data instanceof WKMsg) {
            WKMsg msg = (WKMsg) data;
            String myUid = AppConfig.getInstance().getUid();
            return !TextUtils.isEmpty(msg.fromUID) && msg.fromUID.equals(myUid);
        }
        return false;
        });
        // Opens the read-detail screen for a message, using the chat actions' menu holder as the
        // launching activity. Nothing happens when either reference is null.
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), data -> {
        if (!AppManager.getInstance().isModuleEnabledById(H61d49017._se_v1("").intern())) return null;
        if (data instanceof HookState) {
            HookState hs = (HookState) data;
            if (hs.chatActions == null) return null;
            ChatActions dialog = hs.chatActions;
            if (dialog.getMenuHolder() == null) return null;

            android.app.Activity activity = dialog.getMenuHolder();
            WKChannel channel = dialog.getChannel();

            Intent intent = new Intent(activity, ReadDetailActivity.class);
            // Null IDs are passed as empty strings. The channel extras are added only when a
            // channel is present, with its byte type widened to int.
            intent.putExtra(H61d49017._se_v1("").intern(), nullToEmpty(hs.messageId));
            if (channel != null) {
                intent.putExtra(H61d49017._se_v1("").intern(), nullToEmpty(channel.channelID));
                intent.putExtra(H61d49017._se_v1("").intern(), (int) channel.channelType);
            }
            activity.startActivity(intent);
        }
        return null;
        });
        // Unlike the other handlers, this one does not check whether the module is enabled. It
        // inflates a receipt switch row for the channel named by the item's title and type, and
        // returns that row as the result.
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), data -> {
        if (data instanceof ViewGroupItem) {
            ViewGroupItem info = (ViewGroupItem) data;
            if (info.getContainer() == null) return null;
            LayoutInflater inflater = LayoutInflater.from(info.getContainer().getContext());
            android.view.View itemView = inflater.inflate(ResourceIdsTwo.receiptSettingLayout, info.getContainer(), false);
            SwitchView switchView = itemView.findViewById(IdRes.switchReceipt);

            WKChannel channelObj = WKIM.getInstance().getChannelManager().getChannel(info.getTitle(), info.getType());
            // An unknown channel shows the switch as on. Otherwise the switch reflects whether
            // receipt equals 1.
            switchView.setChecked(channelObj == null || channelObj.receipt == 1);
            switchView.setOnCheckedChangeListener((checkedView, checked) -> {
                // isPressed filters out programmatic changes, so flipping the switch back after a
                // failed request does not send another request.
                if (!checkedView.isPressed()) return;
                // Type 1 goes through the receipt manager, and every other type goes through the
                // group settings. Both branches handle the result the same way.
                if (info.getType() == 1) {
                    ReceiptManager.getInstance().setReceipt(info.getTitle(), H61d49017._se_v1("").intern(), checked ? 1 : 0, (code, msg) -> {
                        // Any code other than 200 flips the switch back and shows the server
                        // message when there is one. Success updates the cached channel's receipt
                        // field.
                        if (code != 200) {
                            switchView.setChecked(!checked);
                            if (!TextUtils.isEmpty(msg)) {
                                app.image.ToastUtils.getInstance().showError(msg);
                            }
                        } else {
                            if (channelObj != null) {
                                channelObj.receipt = checked ? 1 : 0;
                            }
                        }
                    });
                } else {
                    GroupManager.getInstance().updateGroupSetting(info.getTitle(), H61d49017._se_v1("").intern(), checked ? 1 : 0, (code, msg) -> {
                        if (code != 200) {
                            switchView.setChecked(!checked);
                            if (!TextUtils.isEmpty(msg)) {
                                app.image.ToastUtils.getInstance().showError(msg);
                            }
                        } else {
                            if (channelObj != null) {
                                channelObj.receipt = checked ? 1 : 0;
                            }
                        }
                    });
                }
            });
            // The row is returned unattached, because it was inflated with attachToRoot false; the
            // caller adds it to the container.
            return itemView;
        }
        return null;
        });
        // Starts screenshot detection for the given activity only when the module is enabled. The
        // next handler stops detection unconditionally.
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), data -> {
        if (!AppManager.getInstance().isModuleEnabledById(H61d49017._se_v1("").intern())) return null;
        if (data instanceof android.app.Activity) {
            ScreenshotObserver.getInstance().start((android.app.Activity) data);
        }
        return null;
        });
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), data -> {
        ScreenshotObserver.getInstance().stop();
        return null;
        });
    }

    private static synchronized void removeFromPending(String channelId, byte channelType, List<String> ids) {
        if (ids == null) return;
        boolean changed = false;
        for (String id : ids) {
            if (pendingList.remove(buildKey(channelId, channelType, id))) changed = true;
        }
        if (changed) savePending();
    }

    // ── 截屏监听 ──
    static class ScreenshotObserver {
        /**
         * There is one shared instance. start and stop are synchronized on it, so they never
         * overlap.
         */
        private static final ScreenshotObserver INSTANCE = new ScreenshotObserver();
        private ContentObserver observer;
        /**
         * The activity is held weakly, so the observer does not keep a closed screen in memory.
         */
        private WeakReference<android.app.Activity> activityRef;
        /**
         * Images dated before this moment are ignored.
         */
        private long startTime;
        /**
         * This is the ID of the last image reported, with -1 meaning none since start.
         */
        private long lastImageId = -1;

        static ScreenshotObserver getInstance() {
            return INSTANCE;
        }

        synchronized void start(android.app.Activity activity) {
            // Any earlier registration is removed first, so at most one observer is active.
            stop();
            if (activity == null || activity.isFinishing()) return;
            android.content.Context ctx = AppContext.getInstance().getContext();
            if (ctx == null) return;
            // The permission checked depends on whether the device runs Android 13 or later.
            // Without it, no observer is registered.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? H61d49017._se_v1("").intern()
                    : H61d49017._se_v1("").intern();
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            activityRef = new WeakReference<>(activity);
            startTime = System.currentTimeMillis();
            lastImageId = -1;
            // Change notifications arrive on the main looper and are forwarded to
            // checkLatestScreenshot.
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, android.net.Uri uri) {
                    ScreenshotObserver.onMediaChange(ScreenshotObserver.this);
                }
            };
            try {
                // Registration covers the external images collection and its descendant URIs. If
                // it throws, observer is cleared so that stop has nothing to unregister.
                ctx.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            } catch (Exception e) {
                observer = null;
            }
        }

        synchronized void stop() {
            if (observer != null) {
                try {
                    android.content.Context ctx = AppContext.getInstance().getContext();
                    if (ctx != null) {
                        ctx.getContentResolver().unregisterContentObserver(observer);
                    }
                } catch (Exception ignored) {
                }
                observer = null;
            }
            // The activity reference is dropped even when no observer was registered.
            activityRef = null;
        }

        // 查询最新一张图片，符合条件时视为截屏并发送通知消息
        private void checkLatestScreenshot() {
            // Returns early when the activity has been collected or is finishing.
            android.app.Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null || activity.isFinishing()) return;
            android.content.Context ctx = AppContext.getInstance().getContext();
            if (ctx == null) return;
            ContentResolver resolver = ctx.getContentResolver();
            // The fourth column is requested only on Android 10 and later. On earlier versions its
            // value is treated as an empty string.
            boolean hasFourthColumn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            String thirdColumn = H61d49017._se_v1("").intern();
            String secondColumn = H61d49017._se_v1("").intern();
            String firstColumn = H61d49017._se_v1("").intern();
            String[] projection = hasFourthColumn
                    ? new String[]{firstColumn, secondColumn, thirdColumn, H61d49017._se_v1("").intern()}
                    : new String[]{firstColumn, secondColumn, thirdColumn};
            try (android.database.Cursor cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    H61d49017._se_v1("").intern()
            )) {
                // Only the first row under the query's sort order is examined.
                if (cursor == null || !cursor.moveToFirst()) return;
                long imageId = cursor.getLong(0);
                String secondValue = cursor.isNull(1) ? "" : cursor.getString(1);
                long dateSeconds = cursor.isNull(2) ? 0 : cursor.getLong(2);
                String fourthValue = projection.length > 3 && !cursor.isNull(3) ? cursor.getString(3) : "";
                // Repeated change notifications for the same image are ignored.
                if (imageId == lastImageId) return;
                // The date column is in seconds and startTime is in milliseconds. Example: with
                // startTime 10500 and a date of 10, the image time is 10000, which is earlier, so
                // the image is skipped.
                if (dateSeconds * 1000 < startTime) return;
                // The two text columns are joined and lowercased. The image counts only if the
                // result contains either marker.
                String combined = (secondValue + H61d49017._se_v1("").intern() + fourthValue).toLowerCase();
                if (!combined.contains(H61d49017._se_v1("").intern()) && !combined.contains(H61d49017._se_v1("").intern())) return;
                // lastImageId is updated only after every check passes, just before the message is
                // sent.
                lastImageId = imageId;
                sendScreenshotMessage(activity);
            } catch (Exception ignored) {
            }
        }

        static void onMediaChange(ScreenshotObserver self) {
            self.checkLatestScreenshot();
        }

        private void sendScreenshotMessage(android.app.Activity activity) {
            // Only chat screens send the message; any other activity is ignored.
            if (!(activity instanceof com.chat.uikit.chat.ChatActivity)) return;
            com.chat.uikit.chat.ChatActivity chatActivity = (com.chat.uikit.chat.ChatActivity) activity;
            try {
                WKChannel channel = chatActivity.getChannel();
                if (channel == null) return;
                WKMsg wkMsg = new WKMsg();
                wkMsg.channelID = channel.channelID;
                wkMsg.channelType = channel.channelType;
                WKScreenshotContent content = new WKScreenshotContent();
                wkMsg.baseContentMsgModel = content;
                // The message type is copied from the screenshot content so that it matches the
                // message body.
                wkMsg.type = content.type;
                wkMsg.setChannelInfo(channel);
                // A failure while building or sending is swallowed, so detection keeps running.
                MessageSender.getInstance().send(wkMsg);
            } catch (Exception ignored) {
            }
        }
    }

}
