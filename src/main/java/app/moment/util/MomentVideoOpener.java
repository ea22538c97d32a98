/*
 * Finds a moment's first media entry of one fixed kind, shows a warning toast, then downloads that
 * entry's path through ApiModel. On success it starts VideoPlayerActivity with the file's absolute
 * path as an extra; on error it shows the callback message as an error toast, both posted to the
 * UI thread.
 */
package app.moment.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;

import app.image.ToastUtils;
import app.res.StringRes;

import java.io.File;

import app.moments.api.ApiModel;

public abstract class MomentVideoOpener {

    /**
     * Downloads the first video of the moment and opens it in {@link VideoPlayerActivity}.
     */
    public static void playFirstVideo(Activity context, Moment moment) {
        // A null or empty media list returns quietly, with no toast.
        if (moment == null || moment.media == null || moment.media.isEmpty()) return;

        MomentMedia videoMedia = null;
        for (MomentMedia m : moment.media) {
            // The constant goes first, so a null kind simply fails to match.
            if (StringDecoder._se_v1("").intern().equals(m.kind)) {
                videoMedia = m;
                break;
            }
        }
        // No match or an empty path also returns before any toast or download.
        if (videoMedia == null || TextUtils.isEmpty(videoMedia.path)) return;

        ToastUtils.getInstance().showWarning(context.getString(StringRes.h6));

        ApiModel.getInstance().downloadFile(videoMedia.path, new ApiModel.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                context.runOnUiThread(() -> {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra(StringDecoder._se_v1("").intern(), file.getAbsolutePath());
                    context.startActivity(intent);
                });
            }

            @Override
            public void onError(String errMsg) {
                context.runOnUiThread(() ->
                        ToastUtils.getInstance().showError(errMsg));
            }
        });
    }
}
