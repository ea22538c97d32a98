package app.image;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A video file's length and its first frame as a cover picture. */
public class VideoUtils {
    private static final VideoUtils instance = new VideoUtils();

    private VideoUtils() {
    }

    public static VideoUtils getInstance() {
        return instance;
    }

    /** Length in milliseconds. */
    public long getDuration(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            retriever.release();
        }
    }

    /** Saves the first frame as a JPEG beside the video and returns its path, or null without a frame. */
    public String getCover(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return null;
            File cover = new File(path + "_cover.jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return cover.getAbsolutePath();
        } finally {
            retriever.release();
        }
    }
}
