/*
 * A Room row describing a download, with its state as an enum whose helpers tell which states
 * resume accepts, which ones end a download, and how a state shows on the progress ring shared
 * with uploads.
 */
package com.chat.base.net.ud;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One resumable download of a message's media, as kept in the download database. */
@Entity(tableName = "media_download_task")
public class MediaDownloadTask {
    public enum State {
        PENDING,
        DOWNLOADING,
        PAUSED,
        RETRYING,
        VERIFYING,
        FAILED,
        COMPLETED,
        CANCELLED;

        /**
         * FAILED is both resumable and terminal.
         */
        public boolean canResume() {
            return this == PENDING || this == PAUSED || this == FAILED;
        }

        public boolean isTerminal() {
            return this == COMPLETED || this == FAILED || this == CANCELLED;
        }

        /** The state of the progress ring, which is drawn for uploads and downloads alike. */
        public FileTransferTask.State toRingState() {
            // DOWNLOADING shows as UPLOADING; every other state keeps its name, and PENDING falls
            // to the default.
            switch (this) {
                case DOWNLOADING:
                    return FileTransferTask.State.UPLOADING;
                case PAUSED:
                    return FileTransferTask.State.PAUSED;
                case RETRYING:
                    return FileTransferTask.State.RETRYING;
                case VERIFYING:
                    return FileTransferTask.State.VERIFYING;
                case FAILED:
                    return FileTransferTask.State.FAILED;
                case COMPLETED:
                    return FileTransferTask.State.COMPLETED;
                case CANCELLED:
                    return FileTransferTask.State.CANCELLED;
                default:
                    return FileTransferTask.State.PENDING;
            }
        }
    }

    /**
     * The key that upsert replaces on and deleteByTaskId matches.
     */
    @PrimaryKey
    @NonNull
    public String taskId = "";
    public String clientMsgNo;
    public long clientSeq;
    public String channelId;
    public byte channelType;
    public String url;
    public String fileName;
    public long fileSize;
    /**
     * Bytes counted as received; the base of getProgress.
     */
    public long confirmedBytes;
    public String sha256;
    public State state = State.PENDING;
    public String errorMsg;
    public boolean wasInterrupted;
    public long createdAt;
    public long updatedAt;

    /** Percent downloaded. */
    public int getProgress() {
        // Integer percent, rounded down: 1500 of 2048 bytes gives 150000 / 2048 = 73; a size of
        // zero or less gives 0 instead of dividing by zero.
        return fileSize <= 0 ? 0 : (int) (confirmedBytes * 100 / fileSize);
    }
}
