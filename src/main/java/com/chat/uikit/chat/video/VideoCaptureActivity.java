/*
 * Records a video with an external capture app and sends it as a video message to the channel
 * given in the intent. onCreate checks that there is a channel id and that two permissions are
 * granted, and asks for both under request code 1002 if either is missing. startCapture launches
 * the capture app under request code 1001. onActivityResult copies the returned video into the
 * cache, reads its duration and cover, wraps it in a WKVideoContent inside a WKMsg, and passes it
 * to MessageSender. Every path, whether it succeeds or fails, ends by finishing the activity.
 */
package com.chat.uikit.chat.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import app.core.StringIds2;
import app.image.AnrMonitor;
import app.image.ToastUtils;
import app.image.VideoUtils;
import app.message.sender.MessageSender;
import app.res.StringRes;
import app.ui.attrs.ViewUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCaptureActivity extends AppCompatActivity {
    private String channelId;
    private int channelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelType = getIntent().getIntExtra(StringDecoder._se_v1("").intern(), 0);
        // Without a channel id there is nowhere to send the video, so the activity closes at once.
        if (TextUtils.isEmpty(channelId)) {
            finish();
            return;
        }
        String firstPermission = StringDecoder._se_v1("").intern();
        String secondPermission = StringDecoder._se_v1("").intern();
        // Capture only starts straight away when both permissions are already granted; if either
        // is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, firstPermission) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, secondPermission) == PackageManager.PERMISSION_GRANTED) {
            startCapture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{firstPermission, secondPermission}, 1002);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // The length check also covers an interrupted request, which Android reports with an
            // empty grantResults array.
            boolean allGranted = grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                startCapture();
            } else {
                // When either permission is refused, a cancel/confirm dialog is shown and the
                // user's choice is handled in handlePermissionChoice.
                AnrMonitor.getInstance().showDialog(this, getString(StringIds2.dialogTitle), getString(StringRes.permissionDenied), false, getString(StringIds2.dialogCancel), getString(StringIds2.dialogConfirm), 0, ViewUtils.confirmColor, this::handlePermissionChoice);
            }
        }
    }

    private void handlePermissionChoice(int index) {
        // Index 1 opens a screen whose URI is built from this app's package name; any choice then
        // closes the activity.
        if (index == 1) {
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + getPackageName()));
            startActivity(intent);
        }
        finish();
    }

    private void startCapture() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // A null result means no installed app can handle the capture intent, so the user gets a
        // warning instead of a failed launch.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.getInstance().showWarning(getString(StringRes.noVideoCaptureApp));
            finish();
            return;
        }
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tag = StringDecoder._se_v1("").intern();
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1001) {
            return;
        }
        // A cancelled capture, or one that returns no content URI, ends with a warning.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            ToastUtils.getInstance().showWarning(getString(StringRes.videoCaptureFailed));
            finish();
            return;
        }
        Uri sourceUri = data.getData();
        // The current time in milliseconds is part of the file name, so later captures do not
        // overwrite earlier ones.
        File videoFile = new File(getCacheDir(), StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
        try {
            copyUriToFile(sourceUri, videoFile);
        } catch (IOException e) {
            ToastUtils.getInstance().showWarning(getString(StringRes.videoCaptureFailed));
            finish();
            return;
        }
        long second = 0;
        try {
            // Integer division truncates: 12345 becomes 12. If this fails, second stays 0 and
            // sending still goes ahead.
            second = VideoUtils.getInstance().getDuration(videoFile.getAbsolutePath()) / 1000;
        } catch (Exception e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getClass().getSimpleName(), e);
        }
        // An error while reading the cover is only logged; the null cover is then caught by the
        // check below.
        String coverPath = null;
        try {
            coverPath = VideoUtils.getInstance().getCover(videoFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getClass().getSimpleName(), e);
        }
        // A video without a cover is not sent; the copied file is deleted so it does not stay in
        // the cache.
        if (TextUtils.isEmpty(coverPath)) {
            videoFile.delete();
            ToastUtils.getInstance().showWarning(getString(StringRes.videoCoverFailed));
            finish();
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            videoFile.delete();
            ToastUtils.getInstance().showWarning(getString(StringRes.videoCoverFailed));
            finish();
            return;
        }
        WKVideoContent videoContent = new WKVideoContent();
        videoContent.localPath = videoFile.getAbsolutePath();
        videoContent.coverLocalPath = coverPath;
        videoContent.second = second;
        // The size is the byte length of the local copy, not of the source content.
        videoContent.size = videoFile.length();

        WKMsg msg = new WKMsg();
        msg.channelID = channelId;
        msg.channelType = (byte) channelType;
        msg.type = 5;
        msg.baseContentMsgModel = videoContent;
        // When the channel is not stored locally, a bare WKChannel built from the id and type is
        // used, so the message always has channel info attached.
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, (byte) channelType);
        if (channel == null) {
            channel = new WKChannel(channelId, (byte) channelType);
        }
        msg.setChannelInfo(channel);
        MessageSender.getInstance().send(msg);
        finish();
    }

    /**
     * Copies the content in 8 KB chunks. A null stream is thrown as IOException, so the caller
     * treats it as a failed capture. Both streams are closed in finally, and errors while closing
     * are ignored.
     */
    private void copyUriToFile(Uri uri, File file) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        OutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
