/*
 * Runs one media download held by MediaDownloadManager as WorkManager foreground work, in the same
 * shape as the upload worker above. enqueue creates one unique network-constrained request per
 * task id. doWork reads the id back, resumes the task with a callback, and blocks on a latch until
 * completion, failure or nine minutes. A state listener is registered before the resume and
 * removed in a finally block, and it turns progress events into notification updates through
 * createForegroundInfo, which reuses one channel and one notification id.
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

import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.google.common.util.concurrent.ListenableFuture;

import app.res.StringRes;

import app.image.ErrorLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 媒体文件下载 Worker（前台通知）。
 */
public class MediaDownloadWorker extends Worker {
    public static final String KEY_TASK_ID = "";
    public static final String WORK_TAG = "";

    private static final String TAG = "";
    private static final String CHANNEL_ID = "";
    /**
     * Every update and every run reuses this fixed id, so each redraw replaces the previous
     * download notification.
     */
    private static final int NOTIFICATION_ID = 0x646c6e;

    public MediaDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        MediaDownloadTask t = MediaDownloadManager.getInstance().getTask(taskId);
        return CallbackToFutureAdapter.getFuture(completer -> {
            // Completes the future immediately with a notification for the task's current state; a
            // missing task gives empty text and zero progress.
            completer.set(createForegroundInfo(t, t == null ? "" : t.fileName));
            return StringDecoder._se_v1("").intern();
        });
    }

    @NonNull
    @Override
    public Result doWork() {
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        MediaDownloadTask task = MediaDownloadManager.getInstance().getTask(taskId);
        // No task for the id means nothing to download, so the work ends as success without a
        // retry.
        if (task == null) return Result.success();
        setForegroundAsync(createForegroundInfo(task, StringDecoder._se_v1("").intern()));

        // The listener is registered under clientSeq, and the taskId comparison limits redraws to
        // this task's events. Each redraw shows the progress followed by the file name.
        MediaDownloadManager.getInstance().addStateListener(task.clientSeq, t -> {
            if (t.taskId.equals(taskId)) {
                setForegroundAsync(createForegroundInfo(t, t.getProgress() + StringDecoder._se_v1("").intern() + t.fileName));
            }
        });

        // The first of onCompleted or onFailed releases the wait. finished separates that case
        // from a timeout or interrupt, because the value that await returns is discarded.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean finished = new AtomicBoolean(false);
        MediaDownloadManager.DownloadCallback cb = new MediaDownloadManager.DownloadCallback() {
            @Override public void onCompleted(MediaDownloadTask t, File cacheFile) { finished.set(true); latch.countDown(); }
            @Override public void onFailed(MediaDownloadTask t, String msg) { finished.set(true); latch.countDown(); }
        };

        // Called after the listener is in place, so progress from the start of the download
        // reaches the notification.
        MediaDownloadManager.getInstance().resume(taskId, cb);
        // 等待任一回调结束，最多等待 9 分钟
        try {
            latch.await(9, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Keeps the interrupt status. finished remains false, so the log below records this
            // case too.
            Thread.currentThread().interrupt();
        } finally {
            // The finally block drops the listener on every exit path, including timeout and
            // interrupt.
            MediaDownloadManager.getInstance().removeStateListener(task.clientSeq);
        }
        if (!finished.get()) {
            ErrorLogger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + taskId);
        }
        // Success is returned for completed, failed and timed-out downloads alike, so WorkManager
        // treats the work as finished in each case.
        return Result.success();
    }

    /**
     * Text falls back to the file name when empty. Progress is drawn against a fixed maximum of
     * 100, so a task reporting 75 fills three quarters of the bar.
     */
    private ForegroundInfo createForegroundInfo(MediaDownloadTask task, String text) {
        Context ctx = getApplicationContext();
        ensureChannel(ctx);
        String title = ctx.getString(StringRes.DownloadTitle);
        if (TextUtils.isEmpty(text)) text = task == null ? "" : task.fileName;
        Notification notification = new NotificationCompat.Builder(ctx, StringDecoder._se_v1("").intern())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, task == null ? 0 : task.getProgress(), false)
                .build();
        // Uses the data-sync foreground type on Android Q and later, and 0 below it, where that
        // type constant does not exist.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                : 0;
        return new ForegroundInfo(NOTIFICATION_ID, notification, type);
    }

    /**
     * Channels apply from Android O. The channel is created only when absent, at low importance,
     * so repeated progress updates stay silent.
     */
    private void ensureChannel(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
        if (nm == null) return;
        String channelId = StringDecoder._se_v1("").intern();
        if (nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, ctx.getString(StringRes.DownloadTitle), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(ctx.getString(StringRes.DownloadDescription));
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * Ignores a null context or a null or empty list. Otherwise each id is enqueued with KEEP
     * under a unique name built from a prefix and the id, so an id already pending or running is
     * not queued a second time. Retries back off exponentially from 30 seconds.
     */
    public static void enqueue(Context ctx, List<String> taskIds) {
        if (ctx == null || taskIds == null || taskIds.isEmpty()) return;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        for (String id : taskIds) {
            Data data = new Data.Builder().putString(StringDecoder._se_v1("").intern(), id).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MediaDownloadWorker.class)
                    .setInputData(data).setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                    .addTag(StringDecoder._se_v1("").intern()).build();
            WorkManager.getInstance(ctx)
                    .enqueueUniqueWork(StringDecoder._se_v1("").intern() + id, ExistingWorkPolicy.KEEP, request);
        }
    }

}
