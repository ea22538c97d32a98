package app.res;

/** The app's R under this name. */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int btnCancel = com.chat.uikit.R.id.btnCancel;
        public static final int btnPause = com.chat.uikit.R.id.btnPause;
        public static final int btnResume = com.chat.uikit.R.id.btnResume;
        public static final int btnRetry = com.chat.uikit.R.id.btnRetry;
        public static final int circularProgress = com.chat.uikit.R.id.circularProgress;
        public static final int ivPlayIcon = com.chat.uikit.R.id.ivPlayIcon;
        public static final int ivThumbnail = com.chat.uikit.R.id.ivThumbnail;
        public static final int layout = com.chat.uikit.R.id.layout;
        public static final int layoutProgress = com.chat.uikit.R.id.layoutProgress;
        public static final int rowDownloadButtons = com.chat.uikit.R.id.rowDownloadButtons;
        public static final int tvDuration = com.chat.uikit.R.id.tvDuration;
        public static final int tvFileSize = com.chat.uikit.R.id.tvFileSize;
        public static final int tvProgressPercent = com.chat.uikit.R.id.tvProgressPercent;
        public static final int tvSpeedEta = com.chat.uikit.R.id.tvSpeedEta;
        public static final int tvStatus = com.chat.uikit.R.id.tvStatus;
    }

    public static final class layout {
        public static final int item_video_layout = com.chat.uikit.R.layout.item_video_layout;
    }

    public static final class string {
        public static final int cannot_get_media_url = com.chat.uikit.R.string.cannot_get_media_url;
        public static final int download_cancelled = com.chat.uikit.R.string.download_cancelled;
        public static final int download_failed_status = com.chat.uikit.R.string.download_failed_status;
        public static final int downloaded = com.chat.uikit.R.string.downloaded;
        public static final int downloaded_format = com.chat.uikit.R.string.downloaded_format;
        public static final int not_downloaded = com.chat.uikit.R.string.not_downloaded;
        public static final int paused_status = com.chat.uikit.R.string.paused_status;
        public static final int retrying_label = com.chat.uikit.R.string.retrying_label;
        public static final int upload_failed = com.chat.uikit.R.string.upload_failed;
        public static final int verifying_label = com.chat.uikit.R.string.verifying_label;
    }
}
