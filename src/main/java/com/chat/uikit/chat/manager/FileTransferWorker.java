/*
 * Runs one upload task held by FileTransferManager as WorkManager foreground work and keeps a
 * progress notification up while the upload runs. enqueue creates one unique request per task id.
 * doWork reads that id back from the input data, resumes the task through the manager, and blocks
 * its thread on a latch until an upload callback fires or nine minutes pass. A state listener is
 * registered before the resume and removed afterwards, and it feeds progress events to
 * createForegroundInfo. That method builds every notification on one channel with one id, so each
 * update replaces the last.
 */
package com.chat.uikit.chat.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.net.ud.FileTransferManager;
import com.chat.base.net.ud.FileTransferTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;

import app.res.StringRes;

import app.image.ErrorLogger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件传输前台 Worker（TUS 上传）。
 *
 * 复用 FileTransferManager.resume 执行任务。
 */
public class FileTransferWorker extends Worker {
    public static final String KEY_TASK_ID = "";
    public static final String WORK_TAG = "";

    private static final String TAG = "";
    private static final String CHANNEL_ID = "";
    /**
     * Every run of this worker and every update reuses this fixed notification id, so each redraw
     * replaces the previous upload notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 0x747573;

    public FileTransferWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // Reads the task id that enqueue stored in the input data. The manager lookup may return
        // null, and the notification is then built with empty text and zero progress.
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        FileTransferTask t = FileTransferManager.getInstance().getTask(taskId);
        return CallbackToFutureAdapter.getFuture(completer -> {
            // The future completes at once with a notification built synchronously; the string the
            // lambda returns only labels the future for debugging.
            completer.set(createForegroundInfo(t, t == null ? "" : t.fileName));
            return StringDecoder._se_v1("").intern();
        });
    }

    @NonNull
    @Override
    public Result doWork() {
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        FileTransferTask task = FileTransferManager.getInstance().getTask(taskId);
        // An unknown task leaves nothing to upload, so the work ends as success instead of failing
        // or being retried.
        if (task == null) return Result.success();
        // Promotes the worker to foreground before the upload starts; createForegroundInfo
        // substitutes the file name whenever the text it receives is empty.
        setForegroundAsync(createForegroundInfo(task, StringDecoder._se_v1("").intern()));

        // The listener is keyed by clientSeq, so the taskId comparison limits redraws to events of
        // this task. Each redraw shows the current progress followed by the file name.
        FileTransferManager.getInstance().addStateListener(task.clientSeq, t -> {
            if (t.taskId.equals(taskId)) {
                setForegroundAsync(createForegroundInfo(t, t.getProgress() + StringDecoder._se_v1("").intern() + t.fileName));
            }
        });

        // The latch starts at one, so the first callback to fire releases the wait and later
        // countDown calls have no effect. finished records that a callback actually ran.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean finished = new AtomicBoolean(false);
        FileTransferManager.UploadCallback cb = new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask t, String payload) {
                finished.set(true);
                latch.countDown();
            }

            @Override
            public void onTusUnavailable(FileTransferTask t, String errorMsg) {
                finished.set(true);
                latch.countDown();
            }

            @Override
            public void onFileComplete(FileTransferTask t, String fsId, String bosUrl, String tusUrl) {
                final String TAG = StringDecoder._se_v1("").intern();
                // The catch keeps a failed lookup or conversion from skipping the countDown below,
                // which would leave doWork blocked for the full timeout.
                try {
                    // Finds the stored message by the task's clientSeq and rewrites it with the
                    // server file id and URLs; when no message has that clientSeq, only the
                    // clientSeq is logged.
                    WKMsg msg = MsgDbManager.getInstance().queryWithClientSeq(t.clientSeq);
                    if (null != msg) FileTransferManager.convertFileMessageInPlace(msg, fsId, bosUrl, tusUrl);
                    else ErrorLogger.log(TAG, "" + t.clientSeq);
                } catch (Exception e) {
                    ErrorLogger.log(TAG, "" + e.getMessage());
                }
                finished.set(true);
                latch.countDown();
            }

            @Override
            public void onFailed(FileTransferTask t, String msg) {
                finished.set(true);
                latch.countDown();
            }

        };

        // Resume is called only after the listener and callback exist, so state events from the
        // start of the upload reach the notification.
        FileTransferManager.getInstance().resume(taskId, cb);
        // 等待任一回调结束，最多等待 9 分钟
        try {
            // Blocks the worker's background thread. The boolean that await returns is discarded,
            // so the finished flag is what tells a timeout apart from a callback.
            latch.await(9, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt status. finished stays false in this case, so the log below
            // covers an interrupt as well as a timeout.
            Thread.currentThread().interrupt();
        } finally {
            // Removing the listener in finally ends notification updates on every exit path,
            // including timeout and interrupt.
            FileTransferManager.getInstance().removeStateListener(task.clientSeq);
        }
        // finished is false only after a timeout or an interrupt, and in that case the task id is
        // logged.
        if (!finished.get()) {
            ErrorLogger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + taskId);
        }
        // Every path reports success, so WorkManager marks the work finished whether the upload
        // completed, failed or timed out.
        return Result.success();
    }

    /**
     * Builds an ongoing notification that alerts only once. With a null task, progress is 0. The
     * bar is drawn against a fixed maximum of 100, so a task reporting 42 shows the bar 42% full.
     */
    private ForegroundInfo createForegroundInfo(FileTransferTask task, String text) {
        Context ctx = getApplicationContext();
        ensureChannel(ctx);
        String title = ctx.getString(StringRes.UploadTitle);
        if (TextUtils.isEmpty(text)) text = task == null ? "" : task.fileName;
        Notification notification = new NotificationCompat.Builder(ctx, StringDecoder._se_v1("").intern())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, task == null ? 0 : task.getProgress(), false)
                .build();
        // The data-sync foreground service type exists from Android Q; older versions pass 0,
        // which names no specific type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                : 0;
        return new ForegroundInfo(NOTIFICATION_ID, notification, type);
    }

    /**
     * Notification channels exist only from Android O. The channel is created once, when absent,
     * with low importance so progress updates make no sound; later calls leave it as it is.
     */
    private void ensureChannel(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
        if (nm == null) return;
        String channelId = StringDecoder._se_v1("").intern();
        if (nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, ctx.getString(StringRes.UploadTitle), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(ctx.getString(StringRes.UploadDescription));
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * Does nothing for a null context or a null or empty list. Each id gets its own one-time
     * request that requires a connected network, retries with exponential backoff starting at 30
     * seconds, and carries a tag shared by all of these requests.
     */
    public static void enqueue(Context ctx, List<String> taskIds) {
        if (ctx == null || taskIds == null || taskIds.isEmpty()) return;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        for (String id : taskIds) {
            Data data = new Data.Builder()
                    .putString(StringDecoder._se_v1("").intern(), id)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FileTransferWorker.class)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                    .addTag(StringDecoder._se_v1("").intern())
                    .build();
            // The unique work name is a prefix plus the id. KEEP leaves unfinished work with that
            // name in place, so enqueueing the same id again while it is pending or running starts
            // no second worker.
            WorkManager.getInstance(ctx)
                    .enqueueUniqueWork(StringDecoder._se_v1("").intern() + id, ExistingWorkPolicy.KEEP, request);
        }
    }

}
