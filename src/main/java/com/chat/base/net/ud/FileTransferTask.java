package com.chat.base.net.ud;

/** One resumable (TUS) upload of a message's file: where it stands and how far it got. */
public class FileTransferTask {
    public enum State {
        PENDING,
        UPLOADING,
        PAUSED,
        RETRYING,
        VERIFYING,
        FAILED,
        COMPLETED,
        CANCELLED
    }

    public String taskId;
    public long clientSeq;
    public String fileName;
    public String filePath;
    public long fileSize;
    public volatile long uploadedBytes;
    /** The upload's address on the server, once created. */
    public String uploadUrl;
    /** Where the uploaded file is served, once complete. */
    public String url;
    public volatile State state = State.PENDING;
    public String errorMsg;

    /** Percent uploaded. */
    public int getProgress() {
        return fileSize <= 0 ? 0 : (int) (uploadedBytes * 100 / fileSize);
    }
}
