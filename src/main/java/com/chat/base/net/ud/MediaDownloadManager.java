/*
 * Downloads media files for chat messages into the app's external downloads directory, resuming
 * partial transfers, retrying failures and checking each finished file before it is kept. download
 * and resume move a task to DOWNLOADING and pass it to submitDownload, which runs
 * runDownloadWithRetry on a two-thread pool. Each runSingleAttempt appends to a temporary file and
 * ends in finalizeDownload, which checks digest and size and renames the file into place. Task
 * records sit in two maps guarded by lock, filled once from MediaDownloadDatabase and written back
 * through persistLocked, while stop flags, calls and speed samples live in concurrent maps keyed
 * by task id. Listeners and callbacks run on the main thread, and recoverPendingDownloads turns
 * in-flight tasks into paused ones at startup.
 */
package com.chat.base.net.ud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.image.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 通用断点续传下载引擎。
 * - 断点续传；服务端不支持续传时从头下载。
 * - 固定 2 线程池；落盘前校验文件大小/sha256。
 * - 失败自动重试 3 次（1s/2s/4s）。
 */
public class MediaDownloadManager {

    /**
     * One-shot result callback stored per task in pendingCallbacks; it is removed from the map
     * before it is invoked, so one registration fires at most once, and it is called on the main
     * thread.
     */
    public interface DownloadCallback {
        void onCompleted(@NonNull MediaDownloadTask task, @NonNull File file);

        void onFailed(@NonNull MediaDownloadTask task, @NonNull String error);
    }

    /**
     * Long-lived observer stored by clientSeq rather than task id; a second listener for the same
     * clientSeq replaces the first, and each call is posted to the main thread with exceptions
     * swallowed.
     */
    public interface DownloadListener {
        void onTaskChanged(@NonNull MediaDownloadTask task);
    }

    /**
     * 中间态任务在恢复时被标记为暂停后调用的钩子。
     */
    public interface BackgroundResumeHook {
        /**
         * Receives the ids that recoverPendingDownloads has just moved to PAUSED with
         * wasInterrupted set; it is called outside the lock and only when that list is non-empty.
         */
        void enqueueBackgroundResume(@NonNull List<String> taskIds);
    }

    private static final String TAG = "";
    /**
     * Chunk size for both network reads and hashing: 8 * 1024 = 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Retries after the first failed attempt, so a task gets up to four attempts before failTask;
     * the wait before retry n is 1000 << (n-1) ms, that is 1 s, 2 s and 4 s.
     */
    private static final int MAX_AUTO_RETRY = 3;
    /**
     * Minimum gap between two database writes for one task while bytes stream in, enforced by
     * persistThrottled.
     */
    private static final long PERSIST_MIN_INTERVAL_MS = 1000L;
    /**
     * Age after which recoverPendingDownloads purges terminal tasks: 7 × 24 × 60 × 60 × 1000 =
     * 604,800,000 ms, one week measured from updatedAt.
     */
    private static final long TERMINAL_KEEP_MS = 7L * 24 * 60 * 60 * 1000L;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class ManagerBinder {
        @SuppressLint("StaticFieldLeak")
        static final MediaDownloadManager INSTANCE = new MediaDownloadManager();
    }

    /**
     * Turns an IOException into the reason string used for retries and errorMsg: unknown host,
     * timeout and connect failures share one result, messages containing a fixed substring get a
     * second, and everything else a third.
     */
    private String classifyNetworkError(@NonNull IOException e) {
        String msg = e.getMessage();
        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
            return StringDecoder._se_v1("").intern();
        }
        if (!TextUtils.isEmpty(msg) && msg.contains(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    public static MediaDownloadManager getInstance() {
        return ManagerBinder.INSTANCE;
    }

    /**
     * Common root for finished and partial files; getExternalFilesDir returns null when external
     * storage is unavailable, and every helper below then returns null too.
     */
    public static File downloadDir(@NonNull Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Nullable
    public static File getDownloadedFile(@NonNull Context context, @NonNull String fileName) {
        // A zero-length file counts as not downloaded, so an empty leftover never lets download
        // report completion.
        File f = targetFile(context, fileName);
        if (f != null && f.exists() && f.length() > 0) {
            return f;
        }
        return null;
    }

    /**
     * Final location of a finished download; null only when downloadDir is null.
     */
    @Nullable

    public static File targetFile(@NonNull Context context, @NonNull String fileName) {
        File dir = downloadDir(context);
        if (dir == null) return null;
        return new File(dir, fileName);
    }

    /**
     * Partial file kept next to the target, with a fixed suffix added to the name; bytes are
     * appended here and it becomes the target only after finalizeDownload accepts it.
     */
    @Nullable
    public static File tmpFile(@NonNull Context context, @NonNull String fileName) {
        File dir = downloadDir(context);
        if (dir == null) return null;
        return new File(dir, fileName + StringDecoder._se_v1("").intern());
    }

    /**
     * Wraps the digest between a fixed prefix and suffix, so equal content maps to one name and
     * download can reuse a copy already on disk.
     */
    @NonNull

    public static String videoFileName(@NonNull String sha256) {
        return StringDecoder._se_v1("").intern() + sha256 + StringDecoder._se_v1("").intern();
    }

    /**
     * 读取消息中的视频大小；无则 -1。
     */
    public static long messageVideoSize(@Nullable WKMsg msg) {
        // Tries the raw JSON content first, then the parsed WKVideoContent. Only a positive value
        // is accepted from either source, so zero or a negative value counts as unknown; parse
        // errors are swallowed and the next source is tried.
        if (msg == null) return -1;
        try {
            if (!TextUtils.isEmpty(msg.content)) {
                JSONObject json = new JSONObject(msg.content);
                long size = json.optLong(StringDecoder._se_v1("").intern(), -1);
                if (size > 0) return size;
            }
        } catch (Exception ignored) {
        }
        try {
            WKMessageContent c = msg.baseContentMsgModel;
            if (c instanceof WKVideoContent) {
                long size = ((WKVideoContent) c).size;
                if (size > 0) return size;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Streams the file through the digest in 8 KB chunks and formats each byte into the hex
     * string; any error returns null, which finalizeDownload treats as a mismatch.
     */
    static String sha256Hex(@NonNull File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(StringDecoder._se_v1("").intern(), b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses everything after the last slash as the total, e.g. "0-99/1000" gives 1000; a missing
     * slash or a non-numeric tail gives -1.
     */
    static long parseTotalFromContentRange(@Nullable String contentRange) {
        if (TextUtils.isEmpty(contentRange)) return -1;
        try {
            int slash = contentRange.lastIndexOf('/');
            if (slash < 0) return -1;
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Requires a fixed prefix, then parses the characters from index 6 up to the first dash as the
     * start offset; a missing prefix, missing dash or bad number gives -1.
     */
    static long parseStartFromContentRange(@Nullable String contentRange) {
        if (TextUtils.isEmpty(contentRange)) return -1;
        try {
            String t = contentRange.trim();
            if (!t.startsWith(StringDecoder._se_v1("").intern())) return -1;
            int dash = t.indexOf('-');
            if (dash < 0) return -1;
            return Long.parseLong(t.substring(6, dash).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * At most two downloads run at once; further submissions wait in the pool's queue.
     */
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(2);
    /**
     * Guards both task maps, tasksLoaded and changes to task fields; methods whose names end in
     * Locked expect the caller to hold it.
     */
    private final Object lock = new Object();

    /**
     * Live task objects; worker threads mutate them and listeners receive the same instances.
     */
    private final Map<String, MediaDownloadTask> tasksById = new HashMap<>();

    /**
     * Index from clientMsgNo to task id, so repeated download calls for one message reuse a single
     * task.
     */
    private final Map<String, String> taskIdByClientMsgNo = new HashMap<>();

    private final Map<String, DownloadCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * In-flight call per task, kept so pause and cancel can abort a blocking read;
     * runSingleAttempt removes it in its finally block.
     */
    private final Map<String, Call> activeCalls = new ConcurrentHashMap<>();

    private final Map<Long, DownloadListener> stateListeners = new ConcurrentHashMap<>();

    /**
     * Stop flag of the latest submission per task; submitDownload replaces it, while a running
     * worker keeps its own reference, so setting the stored flag stops the current run.
     */
    private final Map<String, AtomicBoolean> stopRequested = new ConcurrentHashMap<>();

    /**
     * Per-task window of {timestampMs, totalBytes} pairs written by recordSpeedSample and read by
     * getSpeedBps.
     */
    private final Map<String, ArrayDeque<long[]>> speedSamples = new ConcurrentHashMap<>();

    private final Map<String, Long> lastPersistAt = new ConcurrentHashMap<>();
    private volatile OkHttpClient httpClient;
    private volatile MediaDownloadDatabase database;
    private volatile BackgroundResumeHook backgroundResumeHook;
    /**
     * True once the database has been read into the maps; read and written only under lock.
     */
    private boolean tasksLoaded;

    private MediaDownloadManager() {
    }

    /**
     * Double-checked lazy creation on the volatile field, synchronized on this object rather than
     * on lock.
     */
    private MediaDownloadDatabase db() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = MediaDownloadDatabase.getInstance(AppManager.getInstance().getContext());
                }
            }
        }
        return database;
    }

    /**
     * Built once, on first use; the read timeout applies to each read, so a slow but steady
     * transfer is not cut off.
     */
    private OkHttpClient httpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }

    private boolean isStopped(@NonNull AtomicBoolean flag) {
        return flag.get();
    }

    /**
     * Caller must hold lock. The flag is set before the query, so a failing read is logged and not
     * tried again; rows without a task id are skipped, and a later row with the same clientMsgNo
     * overwrites the index entry.
     */
    private void loadAllTasksLocked() {
        if (tasksLoaded) return;
        tasksLoaded = true;
        try {
            List<MediaDownloadTask> all = db().taskDao().getAll();
            if (all == null) return;
            for (MediaDownloadTask t : all) {
                if (t == null || TextUtils.isEmpty(t.taskId)) continue;
                tasksById.put(t.taskId, t);
                if (!TextUtils.isEmpty(t.clientMsgNo)) {
                    taskIdByClientMsgNo.put(t.clientMsgNo, t.taskId);
                }
            }
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    @NonNull
    private MediaDownloadTask newTask(@NonNull WKMsg message, @NonNull String url,
                                      @NonNull String fileName, @Nullable String sha256) {
        MediaDownloadTask t = new MediaDownloadTask();
        // The id is a random UUID with a fixed substring removed.
        t.taskId = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
        t.clientMsgNo = message.clientMsgNO;
        t.clientSeq = message.clientSeq;
        t.channelId = message.channelID;
        t.channelType = message.channelType;
        t.url = url;
        t.fileName = fileName;
        t.sha256 = sha256;
        // Starting from the message's size means a size is known before any response arrives, for
        // the cached-file check and for ETA.
        t.fileSize = messageVideoSize(message);
        t.state = MediaDownloadTask.State.PENDING;
        t.createdAt = System.currentTimeMillis();
        t.updatedAt = t.createdAt;
        return t;
    }

    // ===================== 状态持久化与广播 =====================

    private void persist(@NonNull MediaDownloadTask task) {
        // Locking wrapper for callers that do not already hold lock.
        synchronized (lock) {
            persistLocked(task);
        }
    }

    private void persistLocked(@NonNull MediaDownloadTask task) {
        try {
            // updatedAt is stamped before the upsert; database errors are only logged, so the
            // in-memory state change stands.
            task.updatedAt = System.currentTimeMillis();
            db().taskDao().upsert(task);
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private void persistThrottled(@NonNull MediaDownloadTask task) {
        long now = System.currentTimeMillis();
        Long last = lastPersistAt.get(task.taskId);
        // Skips the write when the last one for this task was under 1000 ms ago: writes at 0 and
        // 900 ms drop the second, one at 1100 ms goes through. The time is recorded before
        // persist, so a failed write still counts.
        if (last != null && now - last < PERSIST_MIN_INTERVAL_MS) return;
        lastPersistAt.put(task.taskId, now);
        persist(task);
    }

    private void removePersistedLocked(@NonNull String taskId) {
        try {
            db().taskDao().deleteByTaskId(taskId);
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private void notifyStateChanged(@NonNull MediaDownloadTask task) {
        // Listener is looked up by clientSeq at call time and gets the live task, so its fields
        // may change before the posted call runs.
        DownloadListener l = stateListeners.get(task.clientSeq);
        if (l == null) return;
        mainHandler.post(() -> {
            try {
                l.onTaskChanged(task);
            } catch (Exception ignored) {
            }
        });
    }

    // ===================== 公开 API =====================

    public void addStateListener(long clientSeq, @Nullable DownloadListener l) {
        // A null listener is ignored, leaving any existing one registered.
        if (l == null) return;
        stateListeners.put(clientSeq, l);
    }

    public void removeStateListener(long clientSeq) {
        stateListeners.remove(clientSeq);
    }

    /**
     * 提交下载任务。url 必传。
     */
    @Nullable
    public MediaDownloadTask download(@NonNull String url, @NonNull WKMsg message,
                                      @NonNull String fileName, @Nullable String sha256,
                                      @Nullable DownloadCallback cb) {
        // Empty url or missing clientMsgNO returns null and registers nothing.
        if (TextUtils.isEmpty(url) || message == null || TextUtils.isEmpty(message.clientMsgNO)) {
            return null;
        }
        Context ctx = AppManager.getInstance().getContext();
        MediaDownloadTask task;
        synchronized (lock) {
            loadAllTasksLocked();
            String existingId = taskIdByClientMsgNo.get(message.clientMsgNO);
            // A task found for this message keeps its fileName; only the url and a non-empty
            // digest are updated.
            task = existingId == null ? null : tasksById.get(existingId);
            if (task == null) {
                task = newTask(message, url, fileName, sha256);
                tasksById.put(task.taskId, task);
                taskIdByClientMsgNo.put(task.clientMsgNo, task.taskId);
            } else {
                if (!TextUtils.equals(task.url, url)) {
                    task.url = url;
                }
                if (!TextUtils.isEmpty(sha256)) {
                    task.sha256 = sha256;
                }
            }
            if (cb != null) {
                pendingCallbacks.put(task.taskId, cb);
            }

            // 秒传：目标文件已存在且大小（设了 fileSize 时）匹配 -> 直接算完成。
            File cached = getDownloadedFile(ctx, task.fileName);
            // A cached file that disagrees with a known fileSize is deleted so it is fetched
            // again; with fileSize unknown (≤ 0) any non-empty file is accepted.
            if (cached != null && task.fileSize > 0 && cached.length() != task.fileSize) {
                cached.delete();
                cached = null;
            }
            if (cached != null) {
                task.state = MediaDownloadTask.State.COMPLETED;
                task.confirmedBytes = cached.length();
                if (task.fileSize <= 0) task.fileSize = cached.length();
                persistLocked(task);
                final MediaDownloadTask completed = task;
                final File done = cached;
                // Runs on the main thread after the lock is released; notifyStateChanged posts
                // once more, so the listener is called after this runnable.
                mainHandler.post(() -> {
                    notifyStateChanged(completed);
                    DownloadCallback c = pendingCallbacks.remove(completed.taskId);
                    if (c != null) c.onCompleted(completed, done);
                });
                return task;
            }
            MediaDownloadTask.State s = task.state;
            // A task that is already active is returned without a second submission; the callback
            // registered above still gets that run's result.
            if (s == MediaDownloadTask.State.DOWNLOADING || s == MediaDownloadTask.State.RETRYING
                    || s == MediaDownloadTask.State.VERIFYING) {
                return task;
            }
            task.state = MediaDownloadTask.State.DOWNLOADING;
            task.errorMsg = null;
            persistLocked(task);
        }
        // Notifying and submitting happen outside the lock.
        notifyStateChanged(task);
        submitDownload(task);
        return task;
    }

    public void pause(@NonNull String taskId) {
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        // Setting the flag and cancelling the call make the worker return null instead of failing
        // or retrying; the partial file is kept for a later resume.
        AtomicBoolean flag = stopRequested.get(taskId);
        if (flag != null) flag.set(true);
        Call call = activeCalls.get(taskId);
        if (call != null) call.cancel();
        synchronized (lock) {
            MediaDownloadTask.State s = task.state;
            // Only active states become PAUSED; wasInterrupted false separates a user pause from
            // one made by recoverPendingDownloads.
            if (s == MediaDownloadTask.State.DOWNLOADING || s == MediaDownloadTask.State.RETRYING
                    || s == MediaDownloadTask.State.VERIFYING) {
                task.state = MediaDownloadTask.State.PAUSED;
                task.wasInterrupted = false;
                persistLocked(task);
            }
        }
        notifyStateChanged(task);
    }

    public void resume(@NonNull String taskId) {
        resume(taskId, null);
    }

    public void resume(@NonNull String taskId, @Nullable DownloadCallback cb) {
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        synchronized (lock) {
            // When canResume rejects the state, the callback is not registered either.
            if (!task.state.canResume()) return;
            if (cb != null) {
                pendingCallbacks.put(task.taskId, cb);
            }
            task.state = MediaDownloadTask.State.DOWNLOADING;
            task.errorMsg = null;
            task.wasInterrupted = false;
            persistLocked(task);
        }
        notifyStateChanged(task);
        // Each resume starts a fresh run with a new stop flag through submitDownload.
        submitDownload(task);
    }

    public void retry(@NonNull String taskId) {
        resume(taskId, null);
    }

    /**
     * Stops the run and deletes the partial file but leaves any finished target file on disk.
     */
    public void cancel(@NonNull String taskId) {
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        AtomicBoolean flag = stopRequested.get(taskId);
        if (flag != null) flag.set(true);
        Call call = activeCalls.get(taskId);
        if (call != null) call.cancel();
        Context ctx = AppManager.getInstance().getContext();
        File tmp = tmpFile(ctx, task.fileName);
        if (tmp != null && tmp.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }
        synchronized (lock) {
            // The task leaves both maps and the database, and its pending callback is dropped
            // without being called; the listener still receives CANCELLED.
            task.state = MediaDownloadTask.State.CANCELLED;
            tasksById.remove(taskId);
            taskIdByClientMsgNo.remove(task.clientMsgNo);
            removePersistedLocked(taskId);
            pendingCallbacks.remove(taskId);
        }
        stopRequested.remove(taskId);
        activeCalls.remove(taskId);
        speedSamples.remove(taskId);
        notifyStateChanged(task);
    }

    public void recoverPendingDownloads() {
        List<String> resumable = new ArrayList<>();
        synchronized (lock) {
            loadAllTasksLocked();
            long now = System.currentTimeMillis();
            List<String> expired = new ArrayList<>();
            // Iterates over a copy of the values; expired ids are removed in a second loop after
            // the scan.
            for (MediaDownloadTask task : new ArrayList<>(tasksById.values())) {
                MediaDownloadTask.State s = task.state;
                // An in-flight state here means the run did not finish in an earlier process, so
                // it becomes PAUSED with wasInterrupted set and its id is handed to the hook.
                if (s == MediaDownloadTask.State.DOWNLOADING || s == MediaDownloadTask.State.RETRYING
                        || s == MediaDownloadTask.State.VERIFYING) {
                    task.state = MediaDownloadTask.State.PAUSED;
                    task.wasInterrupted = true;
                    task.updatedAt = now;
                    persistLocked(task);
                    resumable.add(task.taskId);
                } else if (s.isTerminal() && now - task.updatedAt > TERMINAL_KEEP_MS) {
                    expired.add(task.taskId);
                }
            }
            for (String taskId : expired) {
                MediaDownloadTask task = tasksById.remove(taskId);
                if (task != null) {
                    taskIdByClientMsgNo.remove(task.clientMsgNo);
                }
                removePersistedLocked(taskId);
            }
        }
        // Listeners are notified outside the lock; the tasks were looked up again with getTask.
        for (String taskId : resumable) {
            MediaDownloadTask t = getTask(taskId);
            if (t != null) notifyStateChanged(t);
        }
        // Hook exceptions are logged so recovery itself never throws.
        if (!resumable.isEmpty() && backgroundResumeHook != null) {
            try {
                backgroundResumeHook.enqueueBackgroundResume(resumable);
            } catch (Exception e) {
                ErrorLogger.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
    }

    public void setBackgroundResumeHook(@Nullable BackgroundResumeHook hook) {
        backgroundResumeHook = hook;
    }

    public long getSpeedBps(@NonNull String taskId) {
        ArrayDeque<long[]> samples = speedSamples.get(taskId);
        // Bytes per second between the oldest and newest sample, e.g. (1000 ms, 0) and (3000 ms,
        // 500000) give 500000 × 1000 / 2000 = 250000; fewer than two samples or no growth in time
        // or bytes gives 0.
        if (samples == null || samples.size() < 2) return 0;
        long[] first = samples.peekFirst();
        long[] last = samples.peekLast();
        if (first == null || last == null || last[0] <= first[0]) return 0;
        long deltaBytes = last[1] - first[1];
        long deltaMs = last[0] - first[0];
        if (deltaBytes <= 0 || deltaMs <= 0) return 0;
        return deltaBytes * 1000L / deltaMs;
    }

    public long getEtaSeconds(@NonNull String taskId) {
        MediaDownloadTask task = getTask(taskId);
        // -1 means unknown size or speed; e.g. fileSize 1,000,000, confirmedBytes 500,000 and
        // 250,000 B/s give 2 seconds, with integer division rounding down.
        if (task == null || task.fileSize <= 0) return -1;
        long speed = getSpeedBps(taskId);
        if (speed <= 0) return -1;
        long remaining = task.fileSize - task.confirmedBytes;
        if (remaining <= 0) return 0;
        return remaining / speed;
    }

    @Nullable
    public MediaDownloadTask getTask(@NonNull String taskId) {
        // Empty id returns null; otherwise loads the database on first use.
        if (TextUtils.isEmpty(taskId)) return null;
        synchronized (lock) {
            loadAllTasksLocked();
            return tasksById.get(taskId);
        }
    }

    @Nullable
    public MediaDownloadTask getTaskByClientMsgNo(@NonNull String clientMsgNo) {
        if (TextUtils.isEmpty(clientMsgNo)) return null;
        synchronized (lock) {
            loadAllTasksLocked();
            String taskId = taskIdByClientMsgNo.get(clientMsgNo);
            return taskId == null ? null : tasksById.get(taskId);
        }
    }

    private void failTask(@NonNull MediaDownloadTask task, @NonNull String error) {
        // State is written first; the callback is removed before posting, so a second failure
        // report cannot call it again.
        synchronized (lock) {
            task.state = MediaDownloadTask.State.FAILED;
            task.errorMsg = error;
            persistLocked(task);
        }
        notifyStateChanged(task);
        DownloadCallback cb = pendingCallbacks.remove(task.taskId);
        if (cb != null) {
            mainHandler.post(() -> cb.onFailed(task, error));
        }
    }

    /**
     * Sliding window: after each append, samples older than 2000 ms are dropped while more than
     * two remain, then the deque is cut to its newest 20 entries.
     */
    private void recordSpeedSample(@NonNull String taskId, long receivedBytes) {
        ArrayDeque<long[]> samples = speedSamples.get(taskId);
        if (samples == null) {
            samples = new ArrayDeque<>();
            speedSamples.put(taskId, samples);
        }
        long now = System.currentTimeMillis();
        samples.addLast(new long[]{now, receivedBytes});
        while (samples.size() > 2 && now - samples.peekFirst()[0] > 2000) {
            samples.pollFirst();
        }
        while (samples.size() > 20) {
            samples.pollFirst();
        }
    }

    private long reconcileTmp(@NonNull MediaDownloadTask task, @NonNull File tmp) {
        long onDisk = tmp.exists() ? tmp.length() : 0;
        // The two comparisons together set confirmedBytes to the temp file's length, so the resume
        // offset follows the disk: stored 5000 with 3000 on disk gives 3000, and a missing file
        // gives 0.
        synchronized (lock) {
            if (task.confirmedBytes > onDisk) {
                task.confirmedBytes = onDisk;
            }
            if (onDisk > task.confirmedBytes) {
                task.confirmedBytes = onDisk;
            }
            return task.confirmedBytes;
        }
    }

    private void submitDownload(@NonNull MediaDownloadTask task) {
        // A new flag per submission, so stopping one run does not affect a later one.
        AtomicBoolean stop = new AtomicBoolean(false);
        stopRequested.put(task.taskId, stop);
        downloadExecutor.execute(() -> runDownloadWithRetry(task, stop));
    }

    private void runDownloadWithRetry(@NonNull MediaDownloadTask task, @NonNull AtomicBoolean stop) {
        // Returns on success or stop. With four failures in a row, attempt reaches 4 > 3 and
        // failTask runs; before that the waits are 1 s, 2 s and 4 s.
        int attempt = 0;
        while (!isStopped(stop)) {
            String failReason = runSingleAttempt(task, stop);
            if (failReason == null) return;
            if (isStopped(stop)) return;
            attempt++;
            if (attempt > MAX_AUTO_RETRY) {
                failTask(task, failReason);
                return;
            }
            synchronized (lock) {
                // A task no longer DOWNLOADING or VERIFYING, such as a paused one, ends the loop
                // without a retry.
                if (task.state != MediaDownloadTask.State.DOWNLOADING && task.state != MediaDownloadTask.State.VERIFYING) {
                    return;
                }
                task.state = MediaDownloadTask.State.RETRYING;
                task.errorMsg = failReason;
                persistLocked(task);
            }
            notifyStateChanged(task);
            try {
                Thread.sleep(1000L * (1L << (attempt - 1)));
            } catch (InterruptedException ie) {
                // Interrupt status is restored and the run ends without failing the task.
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (lock) {
                // Whatever changed the state during the wait, such as pause or resume, takes
                // priority over this retry.
                if (task.state != MediaDownloadTask.State.RETRYING) {
                    return;
                }
                task.state = MediaDownloadTask.State.DOWNLOADING;
                task.errorMsg = null;
                persistLocked(task);
            }
            notifyStateChanged(task);
        }
    }

    @Nullable
    private String runSingleAttempt(@NonNull MediaDownloadTask task, @NonNull AtomicBoolean stop) {
        Context ctx = AppManager.getInstance().getContext();
        File target = targetFile(ctx, task.fileName);
        File tmp = tmpFile(ctx, task.fileName);
        if (target == null || tmp == null) return StringDecoder._se_v1("").intern();

        // Offset from the bytes already on disk; each attempt, including a retry, picks up where
        // the file ends.
        long downloaded = reconcileTmp(task, tmp);

        OkHttpClient http = httpClient();
        Request.Builder builder = new Request.Builder().url(task.url)
                .header(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // When resuming, a second header is added whose value embeds the offset between fixed
        // pieces.
        if (downloaded > 0) {
            builder.header(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + downloaded + StringDecoder._se_v1("").intern());
        }
        Call call = http.newCall(builder.build());
        activeCalls.put(task.taskId, call);
        try (Response response = call.execute()) {
            // A stop that arrived while waiting for the response ends the attempt quietly.
            if (isStopped(stop)) return null;
            int code = response.code();
            // 416 means the requested range cannot be served; a temp file that already covers the
            // known size is finalized, otherwise it is discarded and the next retry starts from
            // zero.
            if (code == 416) {

                if (task.fileSize > 0 && tmp.length() >= task.fileSize) {
                    return finalizeDownload(task, target, tmp) ? null : StringDecoder._se_v1("").intern();
                }
                restartFromZero(task, tmp);
                return StringDecoder._se_v1("").intern() + code;
            } else if (code == 206) {
                long total = parseTotalFromContentRange(response.header(StringDecoder._se_v1("").intern()));
                long start = parseStartFromContentRange(response.header(StringDecoder._se_v1("").intern()));
                if (total > 0) {
                    synchronized (lock) {
                        task.fileSize = total;
                    }
                }
                // When the server's start differs from the requested offset, the temp file is
                // deleted and writing begins at 0.
                if (start != downloaded) {

                    downloaded = restartFromZero(task, tmp);
                }
            } else if (code == 200) {

                // A 200 carries the whole body, so any partial data is discarded and writing
                // starts at 0; contentLength is -1 when unknown.
                if (downloaded > 0) {
                    downloaded = restartFromZero(task, tmp);
                }
                long total = responseBodyLength(response);
                if (total > 0) {
                    synchronized (lock) {
                        task.fileSize = total;
                    }
                }
            } else {
                // Any other status fails the attempt with the code appended to the reason.
                return StringDecoder._se_v1("").intern() + code;
            }

            String serverSha = response.header(StringDecoder._se_v1("").intern());
            // A digest sent by the server is adopted, lower-cased, only when the task has none.
            if (!TextUtils.isEmpty(serverSha) && TextUtils.isEmpty(task.sha256)) {
                synchronized (lock) {
                    task.sha256 = serverSha.trim().toLowerCase();
                }
            }

            ResponseBody body = response.body();
            if (body != null) {
                try (InputStream is = body.byteStream();
                     RandomAccessFile raf = new RandomAccessFile(tmp, StringDecoder._se_v1("").intern())) {
                    // Seeking to the offset makes new bytes continue the existing partial file.
                    raf.seek(downloaded);
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len;
                    long pendingBytes = downloaded;
                    long lastPersistAtMs = 0;
                    while ((len = is.read(buf)) != -1) {
                        // Stopping mid-stream returns null and keeps the bytes written so far.
                        if (isStopped(stop)) return null;
                        raf.write(buf, 0, len);
                        pendingBytes += len;

                        recordSpeedSample(task.taskId, pendingBytes);
                        long now = System.currentTimeMillis();

                        synchronized (lock) {
                            // confirmedBytes follows every chunk, while notifications are
                            // throttled to about every 200 ms and database writes to about every
                            // second; lastPersistAtMs starts at 0, so the first chunk always
                            // notifies.
                            task.confirmedBytes = pendingBytes;
                        }
                        // 速度/进度广播节流（UI 每 ~200ms 刷一次），落盘节流（~1s）。
                        if (now - lastPersistAtMs >= 200) {
                            persistThrottled(task);
                            notifyStateChanged(task);
                            lastPersistAtMs = now;
                        }
                    }
                    synchronized (lock) {
                        task.confirmedBytes = pendingBytes;
                    }
                    // Final unthrottled write, so the stored byte count matches the file after the
                    // loop.
                    persist(task);
                }
            } else {
                return StringDecoder._se_v1("").intern();
            }
            if (isStopped(stop)) return null;

            return finalizeDownload(task, target, tmp) ? null : StringDecoder._se_v1("").intern();
        } catch (IOException e) {
            // Cancelling the call from pause or cancel surfaces here as an IOException; the stop
            // flag turns it into null instead of a retry.
            if (isStopped(stop)) return null;
            return classifyNetworkError(e);
        } finally {
            activeCalls.remove(task.taskId);
        }
    }

    private long responseBodyLength(@NonNull Response response) {
        try {
            ResponseBody body = response.body();
            if (body == null) return -1;
            return body.contentLength();
        } catch (Exception e) {
            return -1;
        }
    }

    private long restartFromZero(@NonNull MediaDownloadTask task, @NonNull File tmp) {
        // Deletes the temp file, zeroes confirmedBytes and stores it; the returned 0 becomes the
        // caller's new write offset.
        if (tmp.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }
        synchronized (lock) {
            task.confirmedBytes = 0;
            //noinspection UnnecessaryLocalVariable
            long fresh = task.confirmedBytes;
            persistLocked(task);
            return fresh;
        }
    }

    /**
     * 校验大小 + sha256（sha256 非空则必校验），完成后重命名为目标文件。
     */
    private boolean finalizeDownload(@NonNull MediaDownloadTask task, @NonNull File target,
                                     @NonNull File tmp) {
        // With a digest set, the task enters VERIFYING and the whole temp file is hashed; a
        // mismatch or a hashing error deletes both files and returns false, so the retry downloads
        // from zero.
        if (!TextUtils.isEmpty(task.sha256)) {
            synchronized (lock) {
                task.state = MediaDownloadTask.State.VERIFYING;
                persistLocked(task);
            }
            notifyStateChanged(task);
            String actual = sha256Hex(tmp);
            if (actual == null || !actual.equalsIgnoreCase(task.sha256)) {
                tmp.delete();
                if (target.exists()) target.delete();
                return false;
            }
        }
        // A known size must match exactly; on mismatch both files are deleted as above.
        if (task.fileSize > 0 && tmp.length() != task.fileSize) {
            tmp.delete();
            if (target.exists()) target.delete();
            return false;
        }
        if (target.exists()) {
            //noinspection ResultOfMethodCallIgnored
            target.delete();
        }
        // A failed rename keeps the temp file, so a later attempt can resume or finalize it.
        if (!tmp.renameTo(target)) {
            return false;
        }
        synchronized (lock) {
            // Byte count and size are taken from the renamed file; the callback is removed before
            // it is posted, so it fires once.
            task.state = MediaDownloadTask.State.COMPLETED;
            task.confirmedBytes = target.length();
            if (task.fileSize <= 0) task.fileSize = target.length();
            task.errorMsg = null;
            persistLocked(task);
        }
        notifyStateChanged(task);
        DownloadCallback cb = pendingCallbacks.remove(task.taskId);
        if (cb != null) {
            mainHandler.post(() -> cb.onCompleted(task, target));
        }
        return true;
    }
}
