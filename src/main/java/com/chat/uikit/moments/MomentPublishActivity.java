/*
 * Lets the user compose a moment from text, up to nine images or one video, choose who may see it,
 * and send it through ApiModel; when the intent carries an id, it first loads that moment and
 * fills the form. Picked content URIs are copied into the cache directory, so later uploads read
 * plain files. Publishing chains asynchronous callbacks: an optional cover upload then the video,
 * or the images one at a time, and finally submitMoment. Picking images clears the video and
 * picking a video clears the images, so only one kind is sent.
 */
package com.chat.uikit.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.SelectContactsRequest;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;
import com.xinbida.wukongim.entity.WKChannel;

import event.EventDispatcher;
import app.image.ToastUtils;
import app.moments.api.ApiModel;
import app.moments.ui.ImageGridAdapter;
import app.net.ResultCallback;
import app.res.StringRes;

import databinding.MomentPublishBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布或修改朋友圈
 */
public class MomentPublishActivity extends WKBaseActivity<MomentPublishBinding> {

    private ImageGridAdapter mediaAdapter;
    /**
     * Local cache copies of the picked images, in display and upload order; capped at nine by
     * pickImages and onImagesPicked.
     */
    private final List<File> selectedFiles = new ArrayList<>();
    private String momentId;
    /**
     * Stays null when composing a new moment; set by loadMoment when editing, and its media list
     * is resubmitted if no new media is picked.
     */
    private Moment moment;
    /**
     * Set while uploads or the submit are in flight so repeated taps on the title button are
     * ignored; reset by showPublishError, by submit errors and on success.
     */
    private boolean publishing = false;
    /**
     * Visibility code: 1 and 2 are the public and private choices, 3 and 4 the allow-list and
     * hide-list modes that also use visibilityUsers.
     */
    private int visibility = 1;
    private final List<String> visibilityUsers = new ArrayList<>();
    /**
     * Non-null only after a successful video pick; publish checks it first, so a video takes
     * priority over images.
     */
    private File videoFile;
    private File videoCoverFile;
    private int videoDuration;

    /**
     * Clears the video state but hides the label only when no moment is loaded, because while
     * editing the same label shows the existing media summary.
     */
    private void clearVideo() {
        videoFile = null;
        videoCoverFile = null;
        videoDuration = 0;
        if (moment == null) {
            wkVBinding.videoLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 拷贝Uri内容到缓存文件，返回缓存文件，失败返回null
     */
    private File copyUriToCache(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            String mimeType = resolver.getType(uri);
            // The extension starts from a decoded default and is replaced only when the resolver
            // reports a MIME type that MimeTypeMap can map.
            String extension = StringDecoder._se_v1("").intern();
            if (mimeType != null) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (!TextUtils.isEmpty(ext)) {
                    extension = ext;
                }
            }
            // The current selectedFiles size is part of the name so that several URIs copied
            // within the same millisecond in onImagesPicked get distinct files, because each
            // successful copy grows the list.
            String fileName = StringDecoder._se_v1("").intern() + System.currentTimeMillis()
                    + StringDecoder._se_v1("").intern() + selectedFiles.size()
                    + StringDecoder._se_v1("").intern() + extension;
            File dst = new File(getCacheDir(), fileName);
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(dst)) {
                // A null stream means the provider could not open the URI, and the caller treats
                // the null result as a skipped item.
                if (in == null) return null;
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return dst;
        } catch (Exception e) {
            // Any I/O or permission failure is swallowed, and callers simply leave the item out.
            return null;
        }
    }

    private void publish() {
        // Guards against a second publish while callbacks from the first are still pending.
        if (publishing) return;
        String content = wkVBinding.contentInput.getText() == null
                ? "" : wkVBinding.contentInput.getText().toString().trim();
        boolean hasExistingMedia = moment != null && moment.media != null && !moment.media.isEmpty();
        // Publishing needs at least one of: trimmed text, new images, a new video, or media
        // already on the moment being edited.
        if (TextUtils.isEmpty(content) && selectedFiles.isEmpty() && videoFile == null && !hasExistingMedia) {
            showToast(getString(StringRes.moment_publish_hint));
            return;
        }
        publishing = true;
        wkVBinding.publishStatus.setVisibility(View.VISIBLE);
        if (videoFile != null) {
            publishVideo(content);
        } else if (!selectedFiles.isEmpty()) {
            uploadNextImage(0, new ArrayList<>(), content);
        } else {
            // With no new media, an edited moment keeps its current media list, and a new
            // text-only moment sends an empty list.
            List<MomentMedia> keepMedia = moment == null ? new ArrayList<>() : moment.media;
            submitMoment(content, keepMedia);
        }
    }

    /**
     * 读取视频时长（秒）和第1秒的画面作为封面，封面写入缓存目录。
     */
    private void extractVideoInfo(File videoFile) {
        // Reset first so a failed extraction leaves zero duration and no cover rather than values
        // from a previous video.
        videoDuration = 0;
        videoCoverFile = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                // METADATA_KEY_DURATION is in milliseconds; integer division truncates, for
                // example "65432" becomes 65 seconds.
                videoDuration = (int) (Long.parseLong(duration) / 1000L);
            }
            // The argument is in microseconds, so this asks for the frame near the one-second
            // mark.
            Bitmap frame = retriever.getFrameAtTime(1000000);
            if (frame != null) {
                File cover = new File(getCacheDir(),
                        StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                }
                videoCoverFile = cover;
                // The bitmap is recycled after it is written to disk, because only the JPEG file
                // is used afterwards.
                if (!frame.isRecycled()) frame.recycle();
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // Released in finally so the native retriever is freed even when the data source
                // or frame read throws.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void removeVideo(View view) {
        clearVideo();
        // Unlike clearVideo, this hides the label unconditionally, so while editing a tap on the
        // label also hides the existing-media summary.
        wkVBinding.videoLabel.setVisibility(View.GONE);
        refreshMediaView();
    }

    private void showVisibilityDialog(View view) {
        String[] items = new String[]{
                getString(StringRes.moment_visibility_public),
                getString(StringRes.moment_visibility_private),
                getString(StringRes.moment_visibility_allow),
                getString(StringRes.moment_visibility_hide)
        };
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            // The dialog index is shifted by one to match the visibility codes; for example the
            // third item gives 3.
            int selected = which + 1;
            if (selected == 3 || selected == 4) {
                // The list modes are not applied yet; onChannelsSelected commits them only if at
                // least one contact is picked.
                openChannelSelector(selected);
            } else {
                visibility = selected;
                // Public and private need no user list, so any earlier selection is dropped.
                visibilityUsers.clear();
                updateVisibilityLabel();
            }
        }).show();
    }

    private void showPickSourceDialog() {
        String[] items = new String[]{getString(StringRes.moment_pick_image), getString(StringRes.moment_pick_video)};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (which == 0) {
                pickImages();
            } else {
                pickVideo();
            }
        }).show();
    }

    private void onMediaItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        String path = (String) adapter.getItem(position);
        // Ignores the extra grid entry that refreshMediaView appends with this same decoded value;
        // any other tap removes the first image whose path matches.
        if (path == null || StringDecoder._se_v1("").intern().equals(path)) return;
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (TextUtils.equals(selectedFiles.get(i).getAbsolutePath(), path)) {
                selectedFiles.remove(i);
                break;
            }
        }
        refreshMediaView();
    }

    private void onImagesPicked(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Intent data = result.getData();
        List<Uri> uris = new ArrayList<>();
        // Multi-select results arrive as ClipData, and a single pick comes back in getData.
        if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Choosing images discards any pending video, keeping the two media kinds exclusive.
        clearVideo();
        for (Uri uri : uris) {
            // Stops at nine images; for example, with seven already chosen and five picked, only
            // the first two that copy successfully are kept.
            if (selectedFiles.size() >= 9) break;
            File file = copyUriToCache(uri);
            if (file != null) selectedFiles.add(file);
        }
        refreshMediaView();
    }

    private void onVideoPicked(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null)
            return;
        File file = copyUriToCache(result.getData().getData());
        if (file != null) {
            // A video replaces every selected image; refreshMediaView runs before videoFile is
            // set, so the grid still gets the extra entry and the image list is empty.
            selectedFiles.clear();
            refreshMediaView();
            videoFile = file;
            // Fills videoDuration and videoCoverFile before the label is built, so the duration
            // suffix appears only when it is positive.
            extractVideoInfo(file);
            wkVBinding.videoLabel.setVisibility(View.VISIBLE);
            wkVBinding.videoLabel.setText(file.getName()
                    + (videoDuration > 0
                    ? StringDecoder._se_v1("").intern() + videoDuration + StringDecoder._se_v1("").intern() : ""));
        }
    }

    private void onChannelsSelected(int selected, List<?> channels) {
        List<String> ids = new ArrayList<>();
        if (channels != null) {
            for (Object obj : channels) {
                // Each element from the selector is cast to WKChannel, and entries without a
                // channel id are skipped.
                WKChannel channel = (WKChannel) obj;
                if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
                    ids.add(channel.channelID);
                }
            }
        }
        // An empty selection shows a tip and keeps the previous visibility and user list
        // unchanged.
        if (ids.isEmpty()) {
            showToast(getString(StringRes.moment_visibility_empty_tip));
            return;
        }
        visibility = selected;
        visibilityUsers.clear();
        visibilityUsers.addAll(ids);
        updateVisibilityLabel();
    }

    private void loadMoment() {
        ApiModel.getInstance().fetchByName(momentId, new ResultCallback() {
            @Override
            public void onError(int code, String message) {
                showToast(message);
                // A failed load closes the screen instead of leaving an empty edit form.
                finish();
            }

            public void onMomentLoaded(Moment result) {
                moment = result;
                wkVBinding.contentInput.setText(result.content == null ? "" : result.content);
                // A stored visibility of 0 is treated as public (1), so the label and later submit
                // always use one of the four codes.
                visibility = result.visibility == 0 ? 1 : result.visibility;
                visibilityUsers.clear();
                if (result.visibility_users != null) {
                    visibilityUsers.addAll(result.visibility_users);
                }
                updateVisibilityLabel();
                // The video label is reused to summarise existing media: one fixed text for one
                // media kind, otherwise a count of items matching another decoded kind.
                if (result.media != null && !result.media.isEmpty()) {
                    wkVBinding.videoLabel.setVisibility(View.VISIBLE);
                    if (StringDecoder._se_v1("").intern().equals(result.media_kind)) {
                        wkVBinding.videoLabel.setText(StringRes.moment_existing_video);
                    } else {
                        int count = 0;
                        for (MomentMedia item : result.media)
                            if (StringDecoder._se_v1("").intern().equals(item.kind)) count++;
                        wkVBinding.videoLabel.setText(getString(StringRes.moment_existing_images, count));
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                onMomentLoaded((Moment) o);
            }
        });
    }

    private void pickImages() {
        // The limit is checked before opening the picker; onImagesPicked checks it again per item.
        if (selectedFiles.size() >= 9) {
            showToast(getString(StringRes.up_to_pics));
            return;
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        imagePickLauncher.launch(Intent.createChooser(intent, getString(StringRes.moment_pick_image)));
    }

    private void pickVideo() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        videoPickLauncher.launch(Intent.createChooser(intent, getString(StringRes.moment_pick_video)));
    }

    private void openChannelSelector(int selected) {
        // Asks the contact selector for channels and routes the result to onChannelsSelected,
        // carrying the pending mode 3 or 4.
        EventDispatcher.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), new SelectContactsRequest(
                -1, true,
                false, null, channels -> onChannelsSelected(selected, channels)));
    }

    private void showPublishError() {
        // Clearing the flag lets the user tap publish again; the status view stays visible showing
        // the failure text.
        publishing = false;
        wkVBinding.publishStatus.setText(StringRes.moment_publish_failed);
        showToast(getString(StringRes.moment_publish_failed));
    }

    private void publishVideo(String content) {
        // 先传封面，拿到 path 后再上传视频。
        // 封面不可用时直接传空缩略图，视频主文件仍正常发布。
        if (videoCoverFile != null) {
            // A cover upload error aborts the whole publish through showPublishError; the video
            // itself is not uploaded.
            ApiModel.getInstance().uploadFile(videoCoverFile.getAbsolutePath(), videoCoverFile.getName(), new ApiModel.TextCallback() {
                @Override
                public void onSuccess(String coverPath) {
                    uploadVideoFile(content, coverPath);
                }

                @Override
                public void onError() {
                    showPublishError();
                }
            });
        } else {
            uploadVideoFile(content, "");
        }
    }

    private void refreshMediaView() {
        List<String> paths = new ArrayList<>();
        for (File file : selectedFiles) {
            paths.add(file.getAbsolutePath());
        }
        // The extra entry is added only when there is no video and fewer than nine images; with a
        // video the list is empty and the grid is hidden.
        if (videoFile == null && selectedFiles.size() < 9) {
            paths.add(StringDecoder._se_v1("").intern());
        }
        mediaAdapter.setList(paths);
        wkVBinding.mediaRecycler.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateVisibilityLabel() {
        // The separator joins the prefix, the mode name and, for list modes, the count; for
        // example, mode 3 with two users appends the selected-count text for 2.
        String separator = StringDecoder._se_v1("").intern();
        String label;
        switch (visibility) {
            case 2:
                label = getString(StringRes.moment_visibility_private);
                break;
            case 3:
                label = getString(StringRes.moment_visibility_allow)
                        + (visibilityUsers.isEmpty() ? "" : separator + getString(StringRes.moment_visibility_selected, visibilityUsers.size()));
                break;
            case 4:
                label = getString(StringRes.moment_visibility_hide)
                        + (visibilityUsers.isEmpty() ? "" : separator + getString(StringRes.moment_visibility_selected, visibilityUsers.size()));
                break;
            case 1:
            default:
                label = getString(StringRes.moment_visibility_public);
                break;
        }
        wkVBinding.visibilityLabel.setText(getString(StringRes.moment_visibility) + separator + label);
    }

    private void submitMoment(String content, List<MomentMedia> media) {
        // Both callbacks clear publishing; on success the screen closes, and on error it stays
        // open with its state for a retry.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(int code, String message) {
                publishing = false;
                showToast(message);
            }

            public void onMomentPublished(Moment result) {
                publishing = false;
                ToastUtils.getInstance().showWarning(getString(StringRes.moment_publishing));
                finish();
            }

            @Override
            public void onSuccess(Object o) {
                onMomentPublished((Moment) o);
            }
        };
        // A non-empty momentId goes to postMoment with that id; otherwise updateMoment is called
        // without one.
        if (!TextUtils.isEmpty(momentId)) {
            ApiModel.getInstance().postMoment(momentId, content, media, visibility, visibilityUsers, callback);
        } else {
            ApiModel.getInstance().updateMoment(content, media, visibility, visibilityUsers, callback);
        }
    }

    /**
     * Uploads images one at a time by recursing from each success callback, so the server paths in
     * uploaded keep the order of selectedFiles.
     */
    private void uploadNextImage(int index, List<String> uploaded, String content) {
        // Reached after the last upload; with zero images it submits at once, although publish
        // only calls this when images exist.
        if (index >= selectedFiles.size()) {
            List<MomentMedia> media = new ArrayList<>();
            for (String path : uploaded) {
                MomentMedia item = new MomentMedia();
                item.kind = StringDecoder._se_v1("").intern();
                item.path = path;
                media.add(item);
            }
            submitMoment(content, media);
            return;
        }
        // Shows one-based progress; for example, index 1 of five files formats with 2 and 5.
        wkVBinding.publishStatus.setText(getString(StringRes.moment_uploading, index + 1, selectedFiles.size()));
        File file = selectedFiles.get(index);
        ApiModel.getInstance().uploadFile(file.getAbsolutePath(), file.getName(), new ApiModel.TextCallback() {
            @Override
            public void onSuccess(String relativePath) {
                uploaded.add(relativePath);
                uploadNextImage(index + 1, uploaded, content);
            }

            @Override
            public void onError() {
                // One failed image stops the chain; paths already uploaded are discarded and
                // nothing is submitted.
                showPublishError();
            }
        });
    }

    private void uploadVideoFile(String content, String coverPath) {
        // Runs after the cover step, with an empty coverPath when no cover was extracted.
        ApiModel.getInstance().uploadFile(videoFile.getAbsolutePath(), videoFile.getName(), new ApiModel.TextCallback() {
            @Override
            public void onSuccess(String videoPath) {
                MomentMedia item = new MomentMedia();
                item.kind = StringDecoder._se_v1("").intern();
                item.path = videoPath;
                item.thumb_path = coverPath;
                // Duration in whole seconds from extractVideoInfo, or 0 when it could not be read.
                item.duration = videoDuration;
                List<MomentMedia> media = new ArrayList<>();
                media.add(item);
                submitMoment(content, media);
            }

            @Override
            public void onError() {
                showPublishError();
            }
        });
    }

    @Override
    protected MomentPublishBinding getViewBinding() {
        return MomentPublishBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // The button text reflects whether an id was passed, so momentId must be read before this
        // is asked for.
        return getString(TextUtils.isEmpty(momentId) ? StringRes.moment_publish : StringRes.save);
    }

    @Override
    protected void initListener() {
        wkVBinding.videoLabel.setOnClickListener(this::removeVideo);
        wkVBinding.visibilityLabel.setOnClickListener(this::showVisibilityDialog);
    }

    @Override
    protected void initPresenter() {
        // initView, setTitle and getRightTvText all branch on momentId, so they see the edit case
        // only if this runs before them.
        momentId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        // The media grid shows three tiles per row.
        wkVBinding.mediaRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mediaAdapter = new ImageGridAdapter();
        wkVBinding.mediaRecycler.setAdapter(mediaAdapter);
        // The adapter's expand action opens the image or video source choice.
        mediaAdapter.setExpandListener(this::showPickSourceDialog);
        mediaAdapter.setOnItemClickListener(this::onMediaItemClick);
        // Editing starts an asynchronous load; the label and grid below first show defaults and
        // are refilled when the moment arrives.
        if (!TextUtils.isEmpty(momentId)) {
            loadMoment();
        }
        updateVisibilityLabel();
        refreshMediaView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the typed text under the same decoded key written in onSaveInstanceState.
        String savedContent = savedInstanceState.getString(StringDecoder._se_v1("").intern(), "");
        wkVBinding.contentInput.setText(savedContent);

        ArrayList<String> savedPaths = savedInstanceState.getStringArrayList(StringDecoder._se_v1("").intern());
        if (savedPaths != null) {
            selectedFiles.clear();
            for (String path : savedPaths) {
                File file = new File(path);
                // Cache files removed while the activity was gone are dropped, so the grid lists
                // only images that can still be uploaded.
                if (file.exists()) {
                    selectedFiles.add(file);
                }
            }
            refreshMediaView();
        }

        // Falls back to public (1) when no visibility was saved.
        visibility = savedInstanceState.getInt(StringDecoder._se_v1("").intern(), 1);

        ArrayList<String> savedUsers = savedInstanceState.getStringArrayList(StringDecoder._se_v1("").intern());
        if (savedUsers != null) {
            visibilityUsers.clear();
            visibilityUsers.addAll(savedUsers);
        }
        updateVisibilityLabel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the raw text; publish trims it later.
        String content = wkVBinding.contentInput.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), content);

        ArrayList<String> imagePaths = new ArrayList<>();
        for (File file : selectedFiles) {
            imagePaths.add(file.getAbsolutePath());
        }
        // Only absolute paths are stored; onRestoreInstanceState rebuilds File objects from them.
        outState.putStringArrayList(StringDecoder._se_v1("").intern(), imagePaths);

        outState.putInt(StringDecoder._se_v1("").intern(), visibility);

        ArrayList<String> users = new ArrayList<>(visibilityUsers);
        outState.putStringArrayList(StringDecoder._se_v1("").intern(), users);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // The title bar's right button is the publish and save action.
        publish();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // The title depends on momentId, like the right button text.
        titleTv.setText(TextUtils.isEmpty(momentId) ? StringRes.moment_publish : StringRes.moment_edit_title);
    }

    /**
     * Registered as field initializers so the launchers exist before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> imagePickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onImagesPicked
    );

    /**
     * Result handling for the single video pick is done in onVideoPicked.
     */
    private final ActivityResultLauncher<Intent> videoPickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onVideoPicked
    );
}
