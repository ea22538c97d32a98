/*
 * Lists the user's favorites, reloads them on every resume and lets each entry be deleted or
 * opened. Opening branches three ways: video items are fetched through the shared media download
 * manager and played in VideoPlayerActivity, other file items are downloaded over OkHttp into the
 * app's external downloads directory and handed to another app through FileProvider, and items
 * with only a channel are dispatched as an outbound message. Both download paths name the local
 * copy from the favorite id plus the sanitized file name, so opening the item again reuses the
 * stored copy. OkHttp callbacks run off the main thread and post their UI work back through a
 * main-looper Handler.
 */
package com.chat.uikit.favorite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.OutboundMessage;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.favorite.entity.Favorite;
import com.xinbida.wukongim.entity.WKMsg;

import app.net.ResultCallback;

import app.res.StringRes;

import app.image.ToastUtils;

import endpoint.EndpointDispatcher;

import app.favorite2.FavoriteAdapter;

import ui2.BlacklistBinding;

import app.favoriteapi.FavoriteApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The adapter field is created in initView and is used by every later load and delete callback.
 */
public class FavoriteListActivity extends WKBaseActivity<BlacklistBinding> {
    private FavoriteAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new FavoriteAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnFavoriteClickListener(this::onDeleteClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once at creation refreshes the list after returning from an
        // opened file or chat, at the cost of one request per resume.
        loadFavorites();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.favorite_title);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Favorite item = (Favorite) adapter.getItem(position);
        if (item == null) return;
        openFavorite(item);
    }

    private void onDeleteClick(Favorite favorite, int position) {
        deleteFavorite(favorite, position);
    }

    private void loadFavorites() {
        // Fixed arguments 1 and 50 are passed and no further pages are requested.
        FavoriteApi.getInstance().getFavorites(1, 50, new ResultCallback<List<Favorite>>() {
            @Override
            public void onSuccess(List<Favorite> favorites) {
                // The list is replaced before the empty check, so a null or empty result clears
                // old rows and then shows the no-data text.
                adapter.setList(favorites);
                if (favorites == null || favorites.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(StringRes.no_favorite);
                } else {
                    wkVBinding.nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    private void deleteFavorite(Favorite favorite, int position) {
        // A favorite without an id is ignored with no message, since the delete request needs the
        // id.
        if (TextUtils.isEmpty(favorite.favorite_id)) return;
        FavoriteApi.getInstance().deleteFavorite(favorite.favorite_id, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // The row at the position captured when delete was clicked is removed, and the
                // no-data text appears once the last row is gone.
                adapter.removeAt(position);
                ToastUtils.getInstance().showInfo(getString(StringRes.favorite_deleted));
                if (adapter.getItemCount() == 0) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(StringRes.no_favorite);
                }
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    private void openFavorite(Favorite favorite) {
        // A URL or a file name alone is enough to take the download path; both download methods
        // then show an error if the URL is missing.
        if (!TextUtils.isEmpty(favorite.file_url) || !TextUtils.isEmpty(favorite.file_name)) {
            downloadAndOpen(favorite);
            return;
        }
        if (TextUtils.isEmpty(favorite.channel_id)) {
            ToastUtils.getInstance().showError(getString(StringRes.favorite_open_failed));
            return;
        }
        // channel_type is narrowed to a byte, and 0L and false are passed as fixed arguments.
        OutboundMessage message = new OutboundMessage(this, favorite.channel_id, (byte) favorite.channel_type,
                0L, false);
        EndpointDispatcher.getInstance().dispatchFirst("", message);
    }

    // Replaces path separator characters so the name can be used as a local file name.
    private static String sanitizeFileName(String name) {
        if (name == null || name.isEmpty()) return "";
        String slash = StringDecoder.decode("").intern();
        String underscore = StringDecoder.decode("").intern();
        return name.replace(slash, underscore).replace(StringDecoder.decode("").intern(), underscore);
    }

    // A favorite's local copy is named by its favorite id too, so two favorites with the same file name don't share it.
    private static String localFileName(Favorite favorite, String fileName) {
        // Example: id "f12" and name "a.pdf" give "f12_a.pdf"; a null id yields "null_a.pdf"
        // through string concatenation.
        return favorite.favorite_id + "_" + fileName;
    }

    // Videos are recognised by message type or by file extension.
    private boolean isVideoFavorite(Favorite favorite) {
        // Message type 5 counts as video whatever the name; otherwise the lower-cased name's
        // ending is checked against four suffixes, with a null name treated as empty.
        if (favorite.msg_type == 5) return true;
        String name = favorite.file_name == null ? "" : favorite.file_name.toLowerCase();
        return name.endsWith(StringDecoder.decode("").intern())
                || name.endsWith(StringDecoder.decode("").intern())
                || name.endsWith(StringDecoder.decode("").intern())
                || name.endsWith(StringDecoder.decode("").intern());
    }

    private void openFile(File file) {
        final Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, which the generic catch turns into the download-failed toast.
            uri = FileProvider.getUriForFile(this, getPackageName() + StringDecoder.decode("").intern(), file);

            // The default type is kept when the name has no dot, ends in a dot, or has an
            // extension MimeTypeMap doesn't know; "f12_report.PDF" gives extension "pdf".
            String mimeType = StringDecoder.decode("").intern();
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                String ext = fileName.substring(dot + 1).toLowerCase();
                if (!ext.isEmpty()) {
                    String guessed = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    if (guessed != null) mimeType = guessed;
                }
            }

            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.setDataAndType(uri, mimeType);
            // The read grant lets the receiving app open the content URI without storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.getInstance().showError(getString(StringRes.no_app_to_open));
        } catch (Exception e) {
            ToastUtils.getInstance().showError(getString(StringRes.favorite_download_failed));
        }
    }

    private void downloadAndOpen(Favorite favorite) {
        // Videos skip the OkHttp path and the FileProvider handoff entirely.
        if (isVideoFavorite(favorite)) {
            downloadViaMessage(favorite);
            return;
        }

        final String fileUrl = favorite.file_url;
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtils.getInstance().showError(getString(StringRes.favorite_download_failed));
            return;
        }

        // sanitizeFileName returns an empty string for a null or empty name, which is then
        // replaced by a fallback name.
        String fileName = sanitizeFileName(favorite.file_name);
        if (fileName.isEmpty()) {
            fileName = StringDecoder.decode("").intern();
        }

        // getExternalFilesDir returns null when shared storage is unavailable.
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            ToastUtils.getInstance().showError(getString(StringRes.favorite_download_save_failed));
            return;
        }
        final File target = new File(dir, localFileName(favorite, fileName));

        // A non-empty existing file counts as a finished download and opens with no network call;
        // a zero-length file is downloaded again.
        if (target.exists() && target.length() > 0) {
            openFile(target);
            return;
        }

        ToastUtils.getInstance().showInfo(getString(StringRes.favorite_downloading, fileName));

        // OkHttp runs callbacks on its own threads, so toasts and openFile are posted to the main
        // looper through this handler.
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // A new client is built for each download, so no connection pool is shared between
        // downloads.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(fileUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> ToastUtils.getInstance().showError(getString(StringRes.favorite_download_save_failed)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed on this early return to release the connection, since the
                // finally below is not reached.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    handler.post(() -> ToastUtils.getInstance().showError(getString(StringRes.favorite_download_save_failed)));
                    return;
                }
                try {
                    // The body is copied in 8 KiB chunks, and try-with-resources closes the output
                    // stream before openFile is posted, so the file is complete when opened.
                    java.io.InputStream in = response.body().byteStream();
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    handler.post(() -> openFile(target));
                } catch (Exception e) {
                    // The partial file is deleted so that the exists-and-non-empty check cannot
                    // mistake it for a finished download next time.
                    target.delete();
                    handler.post(() -> ToastUtils.getInstance().showError(getString(StringRes.favorite_download_save_failed)));
                } finally {
                    // Closing in finally releases the response on both the success and the failure
                    // path.
                    response.close();
                }
            }
        });
    }

    // Videos are fetched through the shared media download manager and played in-app.
    private void downloadViaMessage(Favorite favorite) {
        String url = favorite.file_url;
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().showError(getString(StringRes.favorite_download_failed));
            return;
        }
        String fileName = sanitizeFileName(favorite.file_name);
        if (fileName.isEmpty()) {
            fileName = StringDecoder.decode("").intern();
        }
        // The lookup uses the same local name passed to download below, so a completed video is
        // found on the next open.
        File cached = MediaDownloadManager.getDownloadedFile(this, localFileName(favorite, fileName));
        if (cached != null) {
            playVideo(cached);
            return;
        }
        ToastUtils.getInstance().showInfo(getString(StringRes.favorite_downloading, fileName));
        // The download is tied to a message built from the favorite's message id and channel, with
        // message_id stored as clientMsgNO.
        WKMsg msg = new WKMsg();
        msg.clientMsgNO = favorite.message_id;
        msg.channelID = favorite.channel_id;
        msg.channelType = (byte) favorite.channel_type;
        MediaDownloadManager.getInstance().download(url, msg,
                localFileName(favorite, fileName), null, new MediaDownloadManager.DownloadCallback() {
                    @Override
                    public void onCompleted(MediaDownloadTask task, File file) {
                        playVideo(file);
                    }

                    @Override
                    public void onFailed(MediaDownloadTask task, String errorMessage) {
                        // The manager's error text is shown unchanged.
                        ToastUtils.getInstance().showError(errorMessage);
                    }
                });
    }

    private void playVideo(File file) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player receives the file's absolute path as an intent extra.
        intent.putExtra(StringDecoder.decode("").intern(), file.getAbsolutePath());
        startActivity(intent);
    }
}
