/*
 * Sends chat messages through the WKIM message manager and uploads their attachments before they
 * are sent. sendMessage drops a repeat of the same message key within five seconds, validates the
 * message and passes it to sendWithOptions2, which fills in options and channel, dispatches an
 * event and then sends. Uploads branch on message type: types 2, 3 and 8 try FileTransferManager
 * first and fall back to the UploadManager path in uploadAttachment, and type 5 videos may upload
 * a cover before the video file. Failures show a warning toast, set status 2 through markFailed
 * and report false to the listener. UploadManager failures get one retry through retryOrNotify.
 */
package app.message.sender;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.endpoint.entity.ChannelSendOptions;
import com.chat.base.net.ud.FileTransferManager;
import com.chat.base.net.ud.FileTransferTask;
import com.chat.base.net.ud.UploadManager;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.interfaces.IUploadAttacResultListener;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.res.StringRes;

import image.MessageValidator;
import app.image.ToastUtils;

import app.core.AppManager;

import event.EventDispatcher;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MessageSender {
    /**
     * Window in which a second send with the same message key is ignored.
     */
    private static final long DEDUPE_INTERVAL_MS = 5000L;
    /**
     * Size above which sendMessage prunes expired keys. Keys still inside the window are kept, so
     * the map can stay above this size.
     */
    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Bound to the main looper, so the delayed sends from scheduleSends run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each message key to the time of its last accepted send. It is the only mutable state
     * shared between calls on the singleton.
     */
    private final ConcurrentHashMap<String, Long> recentMsgTimes = new ConcurrentHashMap<>();

    private MessageSender() {
    }

    /**
     * The holder class is only loaded on the first getInstance call, so the singleton is created
     * lazily and once.
     */
    private abstract static class SenderHolder {
        private static final MessageSender INSTANCE = new MessageSender();
    }

    public static MessageSender getInstance() {
        return SenderHolder.INSTANCE;
    }

    public boolean isValidMessage(WKMsg msg) {
        return MessageValidator.validate(msg);
    }

    public void sendMessage(WKMsg msg) {
        if (msg == null) {
            return;
        }
        // The key uses clientMsgNO when it is non-empty and falls back to clientSeq otherwise. Two
        // messages that share a key are therefore treated as the same send.
        String messageId = !TextUtils.isEmpty(msg.clientMsgNO)
                ? StringDecoder._se_v1("").intern() + msg.clientMsgNO
                : StringDecoder._se_v1("").intern() + msg.clientSeq;
        long currentTime = System.currentTimeMillis();
        Long lastSendTime = recentMsgTimes.get(messageId);
        // Worked example: a send accepted at t=1000 ms blocks the same key at t=4000 (3000 <
        // 5000). The same key passes again at t=6500 (5500 is not below 5000).
        if (lastSendTime != null && (currentTime - lastSendTime) < DEDUPE_INTERVAL_MS) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + messageId);
            return;
        }
        // Pruning only runs once the map holds more than 200 keys, and it only removes keys older
        // than the window. With 201 recent keys, nothing is removed.
        if (recentMsgTimes.size() > MAX_CACHE_SIZE) {
            long threshold = currentTime - DEDUPE_INTERVAL_MS;
            recentMsgTimes.entrySet().removeIf(entry -> entry.getValue() < threshold);
        }
        // The time is recorded before validation, so a message that fails validation also blocks
        // another attempt with the same key for five seconds.
        recentMsgTimes.put(messageId, currentTime);
        if (!isValidMessage(msg)) {
            // Video content gets its own invalid-message text, and every other content type gets
            // the generic one.
            int errorResId = msg.baseContentMsgModel instanceof WKVideoContent ? StringRes.video_invalid : StringRes.message_invalid;
            showToast(errorResId);
            return;
        }
        // Status 0 is set before sending, and markFailed changes it to 2 if the send throws.
        msg.status = 0;
        send(msg);
    }

    /**
     * A null or empty list does nothing.
     */
    public void scheduleSends(List<DrawableIds> list) {
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                DrawableIds pending = list.get(i);
                // Each item is posted 150 ms after the previous one: item i runs at i × 150 ms, so
                // four items run at 0, 150, 300 and 450 ms. Each lambda captures its own element.
                this.mainHandler.postDelayed(() -> {
                    sendQueued(pending);
                }, i * 150L);
            }
        }
    }

    /**
     * Runs on the main thread from scheduleSends. It builds a fresh WKMsg from the queued channel
     * and content and sends it with the queued options.
     */
    private void sendQueued(DrawableIds pending) {
        try {
            // An item that lacks a channel or content is skipped silently.
            if (pending != null && pending.channel != null && pending.content != null) {
                WKMsg wkMsg = new WKMsg();
                wkMsg.channelID = pending.channel.channelID;
                wkMsg.channelType = pending.channel.channelType;
                wkMsg.type = pending.content.type;
                wkMsg.baseContentMsgModel = pending.content;
                sendWithOptions2(wkMsg, pending.options);
            }
        } catch (Exception e) {
            String logMsg = StringDecoder._se_v1("").intern()
                    + e.getClass().getSimpleName();
            Log.e(StringDecoder._se_v1("").intern(), logMsg, e);
        }
    }

    /**
     * Sends with default options. A new WKSendOptions is created inside sendWithOptions2.
     */
    public void send(WKMsg msg) {
        sendWithOptions2(msg, null);
    }

    public void sendWithOptions2(WKMsg msg, WKSendOptions opts) {
        if (msg == null) {
            return;
        }
        // A failure anywhere in this block, including inside the SDK send, is logged, shown as a
        // toast and persisted through markFailed.
        try {
            isValidMessage(msg);
            if (opts == null) {
                opts = new WKSendOptions();
            }
            // A robotID already present in the options takes priority over the message's own
            // robotID.
            if (TextUtils.isEmpty(opts.robotID)) {
                opts.robotID = msg.robotID;
            }
            WKChannel channel = msg.getChannelInfo();
            // When the message has no cached channel info, a bare channel is built from its ID and
            // type so that the send can still go ahead.
            if (channel == null) {
                channel = new WKChannel(msg.channelID, msg.channelType);
            }
            // Listeners receive the channel and final options before the message is handed to
            // WKIM.
            EventDispatcher.getInstance().dispatchAll(StringDecoder._se_v1("").intern(),
                    new ChannelSendOptions(channel, opts));
            WKIM.getInstance().getMsgManager().sendWithOptions(msg.baseContentMsgModel, channel, opts);
        } catch (Exception e) {
            String logMsg = StringDecoder._se_v1("").intern() + msg.clientSeq
                    + StringDecoder._se_v1("").intern()
                    + e.getClass().getSimpleName();
            Log.e(StringDecoder._se_v1("").intern(), logMsg, e);
            showToast(StringRes.send_failed);
            markFailed(msg);
        }
    }

    /**
     * First entry point for uploads. Passing false allows one retry on UploadManager failures
     * further down.
     */
    public void upload2(WKMsg msg, IUploadAttacResultListener listener) {
        dispatchUpload(msg, listener, false);
    }

    /**
     * Route media/attachment uploads by content type.
     * Files larger than 50 MB are rejected.
     */
    private void dispatchUpload(WKMsg msg, IUploadAttacResultListener listener, boolean isRetry) {
        // Order of checks for types 2, 3 and 8: an existing url means success without checking the
        // file. Next, an oversized file is rejected. An empty localPath fails, because
        // isFileTooLarge returns false for it. Only then is the upload started.
        int t = msg.type;

        if (t == 2
                || t == 3
                || t == 8) {
            WKMediaMessageContent media = (WKMediaMessageContent) msg.baseContentMsgModel;
            if (!TextUtils.isEmpty(media.url)) {
                listener.onUploadResult(true, media);
                return;
            }
            if (isFileTooLarge(media.localPath)) {
                ToastUtils.getInstance().showWarning(
                        AppManager.getInstance().getContext().getString(StringRes.file_too_large));
                listener.onUploadResult(false, media);
                return;
            }
            if (TextUtils.isEmpty(media.localPath)) {
                notifyUploadFailed(msg, listener);
                return;
            }
            // The FileTransferManager path is tried first. uploadFile falls back to
            // uploadAttachment when that path reports it is unavailable.
            uploadFile(msg, listener, isRetry);
            return;
        }

        // video message
        if (t == 5) {
            WKVideoContent video = (WKVideoContent) msg.baseContentMsgModel;
            // For video, the size check comes before the "already uploaded" check. An oversized
            // local file is rejected even when both cover and url are set.
            if (isFileTooLarge(video.localPath)) {
                ToastUtils.getInstance().showWarning(
                        AppManager.getInstance().getContext().getString(StringRes.file_too_large));
                listener.onUploadResult(false, msg.baseContentMsgModel);
                return;
            }
            if (!TextUtils.isEmpty(video.cover) && !TextUtils.isEmpty(video.url)) {
                listener.onUploadResult(true, msg.baseContentMsgModel);
                return;
            }
            // When the cover is missing but a local cover file exists, the cover URL is fetched
            // and uploaded first, and onCoverReady then continues with the video file. Otherwise
            // the video file is uploaded directly.
            if (TextUtils.isEmpty(video.cover)) {
                if (TextUtils.isEmpty(video.coverLocalPath)) {
                    uploadVideoFile(video, msg, listener, isRetry);
                } else {
                    UploadManager.getInstance().fetchUploadUrl(msg.channelID, msg.channelType, video.coverLocalPath, (url, path) -> onCoverReady(video, msg, listener, isRetry, url, path));
                }
            } else {
                uploadVideoFile(video, msg, listener, isRetry);
            }
            return;
        }

        // Every type other than 2, 3, 5 and 8 goes straight to the UploadManager path.
        uploadAttachment(msg, listener, isRetry);
    }

    private void uploadFile(WKMsg msg, IUploadAttacResultListener listener, boolean isRetry) {
        WKMediaMessageContent messageContent = (WKMediaMessageContent) msg.baseContentMsgModel;

        // All four callbacks end in a listener call, apart from onTusUnavailable, which hands off
        // to uploadAttachment.
        FileTransferManager.getInstance().upload(msg, new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask task, String url) {
                messageContent.url = url;
                listener.onUploadResult(true, messageContent);
            }

            @Override
            public void onFailed(FileTransferTask task, String error) {
                notifyUploadFailed(msg, listener);
            }

            @Override
            public void onFileComplete(FileTransferTask task, String filePath, String url, String name) {
                messageContent.url = url;
                FileTransferManager.convertFileMessageInPlace(msg, filePath, url, name);
                listener.onUploadResult(true, messageContent);
            }

            @Override
            public void onTusUnavailable(FileTransferTask task, String reason) {
                android.util.Log.e("", StringDecoder._se_v1("").intern() + msg.clientSeq
                        + StringDecoder._se_v1("").intern() + reason);
                // Fallback to the UploadManager path keeps the caller's isRetry flag, so the one
                // retry is still available there.
                uploadAttachment(msg, listener, isRetry);
            }
        });
    }

    private void uploadAttachment(WKMsg msg, IUploadAttacResultListener listener, boolean isRetry) {
        int t = msg.type;

        // This path also handles types 4 and 6, which dispatchUpload sends here directly. The
        // checks match those in dispatchUpload.
        if (t == 2
                || t == 3
                || t == 8
                || t == 4
                || t == 6) {
            WKMediaMessageContent media = (WKMediaMessageContent) msg.baseContentMsgModel;
            if (!TextUtils.isEmpty(media.url)) {
                listener.onUploadResult(true, media);
                return;
            }
            if (isFileTooLarge(media.localPath)) {
                ToastUtils.getInstance().showWarning(
                        AppManager.getInstance().getContext().getString(StringRes.file_too_large));
                listener.onUploadResult(false, media);
                return;
            }
            if (TextUtils.isEmpty(media.localPath)) {
                notifyUploadFailed(msg, listener);
                return;
            }
            // When an upload URL is already cached for this channel and file, the fetch step is
            // skipped.
            String reuse = UploadManager.getInstance().getUploadUrl(msg.channelID, msg.channelType, media.localPath);
            if (!TextUtils.isEmpty(reuse)) {
                // An upload URL is already known for this file, so upload directly.
                UploadManager.getInstance().upload(reuse, media.localPath, msg.clientSeq,
                        new UploadManager.UploadResultCallback() {
                            @Override
                            public void onSuccess(String url) {
                                media.url = url;
                                listener.onUploadResult(true, media);
                            }

                            @Override
                            public void onError() {
                                // The retry reruns the whole attachment path with isRetry true, so
                                // a second failure reports to the listener.
                                retryOrNotify(msg, listener, isRetry, () -> uploadAttachment(msg, listener, true));
                            }
                        });
            } else {
                UploadManager.getInstance().fetchUploadUrl(msg.channelID, msg.channelType, media.localPath, (url, path) -> onMediaLocalReady(media, msg, listener, isRetry, url, path));
            }
            return;
        }

        // video message
        if (t == 5) {
            WKVideoContent video = (WKVideoContent) msg.baseContentMsgModel;
            if (isFileTooLarge(video.localPath)) {
                ToastUtils.getInstance().showWarning(
                        AppManager.getInstance().getContext().getString(StringRes.file_too_large));
                listener.onUploadResult(false, msg.baseContentMsgModel);
                return;
            }
            if (!TextUtils.isEmpty(video.cover) && !TextUtils.isEmpty(video.url)) {
                listener.onUploadResult(true, msg.baseContentMsgModel);
                return;
            }
            // Same cover-first logic as in dispatchUpload, but this path uses UploadManager-based
            // uploads throughout.
            if (TextUtils.isEmpty(video.cover)) {
                if (TextUtils.isEmpty(video.coverLocalPath)) {
                    uploadVideo(video, msg, listener, isRetry);
                } else {
                    UploadManager.getInstance().fetchUploadUrl(msg.channelID, msg.channelType, video.coverLocalPath, (url, path) -> onVideoCoverReady(video, msg, listener, isRetry, url, path));
                }
            } else {
                uploadVideo(video, msg, listener, isRetry);
            }
        }
    }

    /**
     * Request an upload URL for the video file, then upload it through UploadManager.
     */
    private void uploadVideo(WKVideoContent content, WKMsg msg, IUploadAttacResultListener listener, boolean isRetry) {
        // An empty video path fails at once with the video toast, without going through
        // notifyUploadFailed.
        if (TextUtils.isEmpty(content.localPath)) {
            showErrorToast();
            markFailed(msg);
            listener.onUploadResult(false, content);
            return;
        }
        UploadManager.getInstance().fetchUploadUrl(msg.channelID, msg.channelType,
                content.localPath, (url, path) -> onVideoFileReady(msg, listener, isRetry, content, url, path));
    }

    /**
     * Upload the video file through FileTransferManager (resumable protocol path).
     */
    private void uploadVideoFile(WKVideoContent content, WKMsg msg, IUploadAttacResultListener listener, boolean isRetry) {
        if (TextUtils.isEmpty(content.localPath)) {
            showErrorToast();
            markFailed(msg);
            listener.onUploadResult(false, content);
            return;
        }
        // Resumable path for the video file. When it is unavailable, onTusUnavailable falls back
        // to uploadVideo with the same isRetry.
        FileTransferManager.getInstance().upload(msg, new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask task, String url) {
                content.url = url;
                listener.onUploadResult(true, content);
            }

            @Override
            public void onFailed(FileTransferTask task, String error) {
                notifyUploadFailed(msg, listener);
            }

            @Override
            public void onFileComplete(FileTransferTask task, String filePath, String url, String name) {
                content.url = url;
                listener.onUploadResult(true, content);
            }

            @Override
            public void onTusUnavailable(FileTransferTask task, String reason) {
                String detail = StringDecoder._se_v1("").intern() + msg.clientSeq + StringDecoder._se_v1("").intern() + reason;
                android.util.Log.e(StringDecoder._se_v1("").intern(), detail);
                uploadVideo(content, msg, listener, isRetry);
            }
        });
    }

    /**
     * The Parcel write/read round trip yields a separate instance of the same content type. Reply
     * and mention fields are then cleared so the copy carries none of them. Returns null for null
     * input or on any failure.
     */
    public static WKMessageContent cloneContent(WKMessageContent content) {
        if (content == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        WKMessageContent cloned = null;
        try {
            parcel.writeParcelable(content, 0);
            // The read starts from position 0, because writing left the position at the end of the
            // data.
            parcel.setDataPosition(0);
            cloned = parcel.readParcelable(WKMessageContent.class.getClassLoader());
            if (cloned != null) {
                cloned.reply = null;
                cloned.mentionAll = 0;
                cloned.mentionInfo = null;
            }
        } catch (Exception e) {
            String logMsg = StringDecoder._se_v1("").intern() + e.getClass().getSimpleName();
            Log.e(StringDecoder._se_v1("").intern(), logMsg, e);
            return null;
        } finally {
            // The parcel goes back to the pool on every path, including the early return in the
            // catch block.
            parcel.recycle();
        }
        return cloned;
    }

    private void showToast(int resId) {
        ToastUtils.getInstance().showWarning(AppManager.getInstance().getContext().getString(resId));
    }

    private void showErrorToast() {
        ToastUtils.getInstance().showWarning(AppManager.getInstance().getContext().getString(StringRes.video_upload_failed));
    }

    /**
     * Allows at most one retry. When isRetry is false, the action runs; the actions used in this
     * class all call back with isRetry true, so a second failure reaches notifyUploadFailed.
     */
    private void retryOrNotify(WKMsg msg, IUploadAttacResultListener listener, boolean isRetry, Runnable retryAction) {
        if (!isRetry) {
            Log.e("", "" + msg.clientSeq);
            retryAction.run();
        } else {
            notifyUploadFailed(msg, listener);
        }
    }

    private void notifyUploadFailed(WKMsg msg, IUploadAttacResultListener listener) {
        // Video messages (type 5) get the video-specific failure text.
        if (msg.type == 5) {
            showErrorToast();
        } else {
            showToast(StringRes.upload_failed);
        }
        markFailed(msg);
        // The listener receives the message's content object even on failure.
        listener.onUploadResult(false, msg.baseContentMsgModel);
    }

    /**
     * Validate the on-disk file before uploading it.
     * Returns true if the file is larger than 50 MB (and thus should be rejected).
     */
    private boolean isFileTooLarge(String localPath) {
        // An empty path or a missing file counts as not too large. Those cases are caught by the
        // localPath checks or by the upload itself.
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        // The limit is 52,428,800 bytes. A file of 52,428,801 bytes is rejected, while one of
        // exactly 52,428,800 bytes passes.
        return file.exists() && file.length() > 50L * 1024 * 1024;
    }

    private void onCoverReady(WKVideoContent content, WKMsg msg, IUploadAttacResultListener listener, boolean isRetry, String url, String localPath) {
        // Without a cover upload URL, the video file is still uploaded, just without a cover.
        if (TextUtils.isEmpty(url)) {
            String detail = StringDecoder._se_v1("").intern() + msg.clientSeq;
            android.util.Log.e(StringDecoder._se_v1("").intern(), detail);
            uploadVideoFile(content, msg, listener, isRetry);
            return;
        }
        // The upload is keyed by a fresh UUID string with the pattern's matches removed, not by
        // clientSeq as the file uploads are.
        UploadManager.getInstance().upload(url, content.coverLocalPath,
                UUID.randomUUID().toString().replaceAll(StringDecoder._se_v1("").intern(), ""),
                new UploadManager.UploadResultCallback() {
                    @Override
                    public void onSuccess(String finalUrl) {
                        content.cover = finalUrl;
                        uploadVideoFile(content, msg, listener, isRetry);
                    }
                    @Override
                    public void onError() {
                        String detail = StringDecoder._se_v1("").intern() + msg.clientSeq;
                        android.util.Log.e(StringDecoder._se_v1("").intern(), detail);
                        // A failed cover upload is logged only, and the video upload goes ahead.
                        uploadVideoFile(content, msg, listener, isRetry);
                    }
                });
    }

    private void onMediaLocalReady(WKMediaMessageContent media, WKMsg msg, IUploadAttacResultListener listener, boolean isRetry, String url, String localPath) {
        // An empty URL counts as a failure and uses the same single-retry rule as an upload error.
        if (TextUtils.isEmpty(url)) {
            retryOrNotify(msg, listener, isRetry, () -> uploadAttachment(msg, listener, true));
            return;
        }
        UploadManager.getInstance().upload(url, media.localPath, msg.clientSeq, new UploadManager.UploadResultCallback() {
            @Override
            public void onSuccess(String finalUrl) {
                media.url = finalUrl;
                listener.onUploadResult(true, media);
            }
            @Override
            public void onError() {
                retryOrNotify(msg, listener, isRetry, () -> {
                    uploadAttachment(msg, listener, true);
                });
            }
        });
    }

    private void onVideoCoverReady(WKVideoContent content, WKMsg msg, IUploadAttacResultListener listener, boolean isRetry, String url, String localPath) {
        // Mirrors onCoverReady, but continues with uploadVideo on the UploadManager path instead
        // of the resumable one.
        if (TextUtils.isEmpty(url)) {
            String detail = StringDecoder._se_v1("").intern() + msg.clientSeq;
            android.util.Log.e(StringDecoder._se_v1("").intern(), detail);
            uploadVideo(content, msg, listener, isRetry);
            return;
        }
        UploadManager.getInstance().upload(url, content.coverLocalPath,
                UUID.randomUUID().toString().replaceAll(StringDecoder._se_v1("").intern(), ""),
                new UploadManager.UploadResultCallback() {
                    @Override
                    public void onSuccess(String finalUrl) {
                        content.cover = finalUrl;
                        uploadVideo(content, msg, listener, isRetry);
                    }
                    @Override
                    public void onError() {
                        String detail = StringDecoder._se_v1("").intern() + msg.clientSeq;
                        android.util.Log.e(StringDecoder._se_v1("").intern(), detail);
                        uploadVideo(content, msg, listener, isRetry);
                    }
                });
    }

    private void onVideoFileReady(WKMsg msg, IUploadAttacResultListener listener, boolean isRetry, WKVideoContent content, String url, String localPath) {
        // An empty URL gets one retry of the whole video upload through retryVideoUpload.
        if (TextUtils.isEmpty(url)) {
            retryOrNotify(msg, listener, isRetry, () -> retryVideoUpload(content, msg, listener));
            return;
        }
        UploadManager.getInstance().upload(url, content.localPath, msg.clientSeq, new UploadManager.UploadResultCallback() {
            @Override
            public void onSuccess(String finalUrl) {
                content.url = finalUrl;
                listener.onUploadResult(true, content);
            }
            @Override
            public void onError() {
                retryOrNotify(msg, listener, isRetry, () -> {
                    uploadVideo(content, msg, listener, true);
                });
            }
        });
    }

    /**
     * Reruns the video upload with isRetry true, so that a further failure is reported instead of
     * retried.
     */
    private void retryVideoUpload(WKVideoContent content, WKMsg msg, IUploadAttacResultListener listener) {
        uploadVideo(content, msg, listener, true);
    }

    /**
     * Set message status to failed (2) and persist it.
     */
    private void markFailed(WKMsg msg) {
        // Status 2 is set on the in-memory message. It is written to the database only when
        // clientSeq is non-zero, and a database error is logged without being rethrown.
        if (msg == null) {
            return;
        }
        msg.status = 2;
        if (msg.clientSeq != 0) {
            try {
                MsgDbManager.getInstance().updateMsgStatus(msg.clientSeq, 2);
            } catch (Exception e) {
                String logMsg = StringDecoder._se_v1("").intern() + msg.clientSeq + StringDecoder._se_v1("").intern() + e.getClass().getSimpleName();
                Log.e(StringDecoder._se_v1("").intern(), logMsg, e);
            }
        }
    }
}
