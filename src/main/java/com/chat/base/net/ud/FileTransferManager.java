/*
 * Uploads a message's file to the server by the TUS protocol and reports progress and outcome.
 * upload finds or creates the task for a message, and resume stores the latest callback and starts
 * a worker loop on a two-thread pool unless one already holds the task. The loop calls run, which
 * creates the upload on the server once, asks the server for its offset before each attempt, sends
 * chunks from there with growing waits between retries, and then checks the server's offset
 * against the file size. State changes are made under the task's lock and posted on the main
 * thread to the one listener registered for the message's clientSeq. A stored callback is removed
 * when an outcome is delivered, so it hears at most one.
 */
package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.chat.base.config.AvatarUrls;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.AuthInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Resumable uploads of messages' files by the TUS protocol, to the server's TUS endpoint (files/tus/ under
 * the base URL): created once, sent in chunks from the offset the server has, paused and resumed, retried
 * three times. A server without the endpoint is reported (onTusUnavailable) so that the caller can upload
 * the plain way.
 */
public class FileTransferManager {

    /**
     * Outcomes of an upload, each posted on the main thread; the manager drops the callback it
     * holds for a task once it delivers onFailed, onFileComplete or onTusUnavailable.
     */
    public interface UploadCallback {
        /** The task had finished before: its file is served at url. */
        void onMediaReady(FileTransferTask task, String url);

        /**
         * After the retries are used up, or when the server's final offset differs from the file
         * size, or when another error is thrown; the task keeps its upload address, so a later
         * resume skips creation and goes on from the server's offset.
         */
        void onFailed(FileTransferTask task, String error);

        /** The upload has just put the last bytes on the server: its file id, its URL and the upload's address. */
        void onFileComplete(FileTransferTask task, String fileId, String url, String uploadUrl);

        /**
         * Creating the upload got no 201 with a Location, or the request itself failed; by then
         * the task is dropped from the manager, so a new upload call for the message starts a
         * fresh task.
         */
        void onTusUnavailable(FileTransferTask task, String reason);
    }

    /**
     * Told of every state change and of each chunk sent, on the main thread, with the live task
     * object, whose state may have moved on by the time the listener runs.
     */
    public interface StateListener {
        void onStateChanged(FileTransferTask task);
    }

    private static final String TUS_VERSION = "1.0.0";
    private static final MediaType OFFSET_OCTET_STREAM = MediaType.get("application/offset+octet-stream");
    /**
     * 256 KiB per PATCH request: a 614400-byte file goes as 262144, 262144 and 90112 bytes.
     */
    private static final int CHUNK_SIZE = 256 * 1024;
    /**
     * Failed attempts retried after the first: with waits of 1, 2 and 4 seconds, the fourth
     * failure in a row fails the task.
     */
    private static final int MAX_RETRY = 3;

    private static final FileTransferManager INSTANCE = new FileTransferManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two uploads send at once; further worker loops wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final OkHttpClient http = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();
    /**
     * Every task by taskId; entries leave only when the server has no TUS endpoint, so completed
     * tasks stay and answer later upload calls for their message.
     */
    private final Map<String, FileTransferTask> tasks = new ConcurrentHashMap<>();
    /**
     * The latest callback given for each task, removed when an outcome is delivered.
     */
    private final Map<String, UploadCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<Long, StateListener> stateListeners = new ConcurrentHashMap<>();
    /**
     * Per task, pairs of {time in ms, uploaded bytes} covering about the last two seconds.
     */
    private final Map<String, ArrayDeque<long[]>> speedSamples = new ConcurrentHashMap<>();
    /**
     * Marks a task whose worker loop is live, so resume never starts a second loop for it.
     */
    private final Map<String, Boolean> running = new ConcurrentHashMap<>();

    private FileTransferManager() {
    }

    public static FileTransferManager getInstance() {
        return INSTANCE;
    }

    /** Uploads the file of msg's media content (one task per message: a second call goes on with the first). */
    public FileTransferTask upload(WKMsg msg, UploadCallback callback) {
        // A linear scan over all tasks; a second call for the message reuses the task and its
        // server address.
        FileTransferTask task = getTaskByClientSeq(msg.clientSeq);
        if (task == null) {
            // The message's content must be media content; any other type throws
            // ClassCastException here.
            WKMediaMessageContent media = (WKMediaMessageContent) msg.baseContentMsgModel;
            task = new FileTransferTask();
            task.taskId = UUID.randomUUID().toString().replace("-", "");
            task.clientSeq = msg.clientSeq;
            task.filePath = media.localPath;
            task.fileName = new File(media.localPath).getName();
            // The size is taken once here; it becomes Upload-Length and the target of the final
            // check.
            task.fileSize = new File(media.localPath).length();
            tasks.put(task.taskId, task);
        }
        resume(task.taskId, callback);
        return task;
    }

    public void resume(String taskId) {
        // Keeps whatever callback is already registered for the task.
        resume(taskId, null);
    }

    /** Goes on with a paused, failed or new task from the offset the server has. */
    public void resume(String taskId, UploadCallback callback) {
        FileTransferTask task = getTask(taskId);
        if (task == null) return;
        boolean start;
        // The lock makes the state check, the callback swap and the claim on running one step
        // against pause, setState and the loop's exit check.
        synchronized (task) {
            if (task.state == FileTransferTask.State.COMPLETED) {
                // A finished task answers at once with its URL and registers nothing.
                if (callback != null) mainHandler.post(() -> callback.onMediaReady(task, task.url));
                return;
            }
            if (callback != null) callbacks.put(taskId, callback);
            // A live loop will deliver to the callback just stored; a CANCELLED task is removed
            // right after its state is set and never restarts.
            if (task.state == FileTransferTask.State.UPLOADING || task.state == FileTransferTask.State.RETRYING
                    || task.state == FileTransferTask.State.CANCELLED) {
                return;
            }
            task.state = FileTransferTask.State.UPLOADING;
            task.errorMsg = null;
            // put returns null only when no loop holds the task; after a pause and a quick resume
            // the old loop is still live and picks up the UPLOADING state itself.
            start = running.put(taskId, Boolean.TRUE) == null;
        }
        notifyState(task);
        if (start) executor.execute(() -> runUntilStopped(task));
    }

    /**
     * Calls run again while the state is still UPLOADING when it returns, which happens when the
     * task was paused and resumed while run was stopping; the check and the release of running
     * share the task's lock with resume, so a resume is either seen here or starts a new loop.
     */
    private void runUntilStopped(FileTransferTask task) {
        while (true) {
            run(task);
            synchronized (task) {
                if (task.state != FileTransferTask.State.UPLOADING) {
                    running.remove(task.taskId);
                    return;
                }
            }
        }
    }

    /** Stops after the chunk being sent; resume goes on from there. */
    public void pause(String taskId) {
        FileTransferTask task = getTask(taskId);
        if (task == null) return;
        synchronized (task) {
            // Finished, failed, cancelled and already paused tasks are left as they are; the loop
            // notices PAUSED before a chunk, after a failed request or after a retry wait.
            if (task.state != FileTransferTask.State.UPLOADING && task.state != FileTransferTask.State.RETRYING
                    && task.state != FileTransferTask.State.PENDING) {
                return;
            }
            task.state = FileTransferTask.State.PAUSED;
        }
        notifyState(task);
    }

    public FileTransferTask getTask(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    public FileTransferTask getTaskByClientSeq(long clientSeq) {
        for (FileTransferTask task : tasks.values()) {
            if (task.clientSeq == clientSeq) return task;
        }
        return null;
    }

    /** Bytes a second over the last two seconds of the task's upload. */
    public long getSpeedBps(String taskId) {
        ArrayDeque<long[]> samples = speedSamples.get(taskId);
        if (samples == null) return 0;
        synchronized (samples) {
            // Needs two samples: with {1000 ms, 262144} and {2500 ms, 524288} left, the speed is
            // 262144 * 1000 / 1500 = 174762 bytes a second; equal times give 0 instead of dividing
            // by zero.
            if (samples.size() < 2) return 0;
            long[] first = samples.peekFirst(), last = samples.peekLast();
            return last[0] <= first[0] ? 0 : (last[1] - first[1]) * 1000L / (last[0] - first[0]);
        }
    }

    public void addStateListener(long clientSeq, StateListener listener) {
        // One listener per message: a second call for the same clientSeq replaces the first.
        stateListeners.put(clientSeq, listener);
    }

    public void removeStateListener(long clientSeq) {
        stateListeners.remove(clientSeq);
    }

    /** Gives a stored message its uploaded file's URL, in its content and in the message table. */
    public static void convertFileMessageInPlace(WKMsg msg, String fileId, String url, String uploadUrl) {
        WKMessageContent content = msg.baseContentMsgModel;
        // Non-media content is left as it is and nothing is stored.
        if (!(content instanceof WKMediaMessageContent)) return;
        ((WKMediaMessageContent) content).url = url;
        // The stored JSON is rebuilt from the content with its new URL; the type is put in beside
        // it, and a failure to put it is ignored.
        JSONObject json = content.encodeMsg();
        try {
            json.put("type", content.type);
        } catch (Exception ignored) {
        }
        msg.content = json.toString();
        MsgDbManager.getInstance().update(msg);
    }

    private void run(FileTransferTask task) {
        try {
            // A task keeps its upload address across pauses and failures, so creation happens once
            // per task.
            if (task.uploadUrl == null) {
                String reason = create(task);
                if (reason != null) {
                    // No TUS upload could be created: the task is cancelled and forgotten, and the
                    // caller is told through onTusUnavailable.
                    setState(task, FileTransferTask.State.CANCELLED, reason);
                    UploadCallback cb = callbacks.remove(task.taskId);
                    tasks.remove(task.taskId);
                    if (cb != null) mainHandler.post(() -> cb.onTusUnavailable(task, reason));
                    return;
                }
            }
            int retries = 0;
            while (true) {
                try {
                    // Asks the server on each attempt, so bytes it received before a failure are
                    // not sent again.
                    task.uploadedBytes = offset(task);
                    send(task);
                    break;
                } catch (IOException e) {
                    // A pause that lands during a request ends the run without counting a retry.
                    if (task.state == FileTransferTask.State.PAUSED) return;
                    if (++retries > MAX_RETRY) throw e;
                    setState(task, FileTransferTask.State.RETRYING, String.valueOf(e.getMessage()));
                    // Waits 1, 2 then 4 seconds for retries 1 to 3.
                    Thread.sleep(1000L << (retries - 1));
                    // A pause during the wait leaves the state PAUSED, so the run stops here.
                    if (task.state != FileTransferTask.State.RETRYING) return;
                    setState(task, FileTransferTask.State.UPLOADING, null);
                }
            }
            if (task.state == FileTransferTask.State.PAUSED) return;
            setState(task, FileTransferTask.State.VERIFYING, null);
            // The server must hold exactly fileSize bytes, or the task fails with size mismatch.
            if (offset(task) != task.fileSize) throw new IOException("size mismatch");
            // The upload's address also serves as the file's URL.
            task.url = task.uploadUrl;
            setState(task, FileTransferTask.State.COMPLETED, null);
            UploadCallback cb = callbacks.remove(task.taskId);
            if (cb != null) {
                // The id is what follows the last slash: an address ending in /files/tus/abc gives
                // abc.
                String fileId = task.uploadUrl.substring(task.uploadUrl.lastIndexOf('/') + 1);
                mainHandler.post(() -> cb.onFileComplete(task, fileId, task.url, task.uploadUrl));
            }
        } catch (Exception e) {
            // An error while paused leaves the task PAUSED; anything else, including a bad number
            // in an offset header, fails it and keeps errorMsg for onFailed.
            if (task.state == FileTransferTask.State.PAUSED) return;
            setState(task, FileTransferTask.State.FAILED, String.valueOf(e.getMessage()));
            UploadCallback cb = callbacks.remove(task.taskId);
            if (cb != null) mainHandler.post(() -> cb.onFailed(task, task.errorMsg));
        }
    }

    /** Creates the upload on the server; returns why the server cannot take it, or null. */
    private String create(FileTransferTask task) {
        String endpoint = AvatarUrls.getBaseUrl() + "files/tus/";
        // TUS metadata is key, space, Base64 of the value; NO_WRAP keeps it on one header line.
        String metadata = "filename " + Base64.encodeToString(task.fileName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Request request = new Request.Builder().url(endpoint)
                .header("Tus-Resumable", TUS_VERSION)
                .header("Upload-Length", String.valueOf(task.fileSize))
                .header("Upload-Metadata", metadata)
                .post(RequestBody.create(new byte[0], null))
                .build();
        try (Response response = http.newCall(request).execute()) {
            String location = response.header("Location");
            // Anything but 201 with a Location counts as the server lacking the endpoint.
            if (response.code() != 201 || TextUtils.isEmpty(location)) return "HTTP " + response.code();
            // Resolving against the request's URL turns a relative Location such as /files/tus/abc
            // into a full address.
            task.uploadUrl = response.request().url().resolve(location).toString();
            return null;
        } catch (IOException e) {
            // A network failure here is reported the same way as a missing endpoint.
            return String.valueOf(e.getMessage());
        }
    }

    private long offset(FileTransferTask task) throws IOException {
        Request request = new Request.Builder().url(task.uploadUrl).head().header("Tus-Resumable", TUS_VERSION).build();
        try (Response response = http.newCall(request).execute()) {
            String offset = response.header("Upload-Offset");
            // A missing header or a non-2xx answer becomes an IOException, so run retries it like
            // a failed send.
            if (!response.isSuccessful() || offset == null) throw new IOException("HTTP " + response.code());
            return Long.parseLong(offset);
        }
    }

    /** Sends the rest of the file from the task's offset, a chunk a request, until it is all there or paused. */
    private void send(FileTransferTask task) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(task.filePath, "r")) {
            byte[] buffer = new byte[CHUNK_SIZE];
            while (task.uploadedBytes < task.fileSize) {
                // Checked before each chunk, so a pause waits for at most the chunk in flight.
                if (task.state == FileTransferTask.State.PAUSED) return;
                // Reads from the offset the server last reported, not from where the previous read
                // ended.
                file.seek(task.uploadedBytes);
                // The int cast is sound because the minimum is at most CHUNK_SIZE.
                int length = file.read(buffer, 0, (int) Math.min(CHUNK_SIZE, task.fileSize - task.uploadedBytes));
                Request request = new Request.Builder().url(task.uploadUrl)
                        .header("Tus-Resumable", TUS_VERSION)
                        .header("Upload-Offset", String.valueOf(task.uploadedBytes))
                        .patch(RequestBody.create(buffer, OFFSET_OCTET_STREAM, 0, length))
                        .build();
                try (Response response = http.newCall(request).execute()) {
                    String offset = response.header("Upload-Offset");
                    // Each PATCH must answer 204 with the new offset, which becomes the next
                    // chunk's start.
                    if (response.code() != 204 || offset == null) throw new IOException("HTTP " + response.code());
                    task.uploadedBytes = Long.parseLong(offset);
                }
                sample(task);
                notifyState(task);
            }
        }
    }

    private void sample(FileTransferTask task) {
        // Created on the first chunk and kept afterwards.
        ArrayDeque<long[]> samples = speedSamples.computeIfAbsent(task.taskId, k -> new ArrayDeque<>());
        synchronized (samples) {
            long now = System.currentTimeMillis();
            // After adding, samples older than two seconds are dropped while more than two remain,
            // so the last two stay to compare.
            samples.addLast(new long[]{now, task.uploadedBytes});
            while (samples.size() > 2 && now - samples.peekFirst()[0] > 2000) samples.pollFirst();
        }
    }

    /**
     * Every state write goes through the task's lock so it lines up with resume and pause; the
     * listener is told after the lock is released.
     */
    private void setState(FileTransferTask task, FileTransferTask.State state, String error) {
        synchronized (task) {
            task.state = state;
            task.errorMsg = error;
        }
        notifyState(task);
    }

    private void notifyState(FileTransferTask task) {
        // Looked up at each change, so a listener added mid-upload hears from the next change on.
        StateListener listener = stateListeners.get(task.clientSeq);
        if (listener != null) mainHandler.post(() -> listener.onStateChanged(task));
    }
}
