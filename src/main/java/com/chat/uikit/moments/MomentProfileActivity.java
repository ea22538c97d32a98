/*
 * Shows one user's moments as a paged list under a header with their avatar, name and cover image.
 * The user id and name come from intent extras read in initPresenter, and initView relies on them
 * already being set for the header, the cover fetch and the first page load. Pages of 20 load
 * through loadMoments: first on open or retry as a refresh, then as appends when scrolling reaches
 * the bottom. The loading, page and hasMore fields keep one request in flight and stop paging once
 * a short page arrives. Like, delete and cover-upload results change the adapter or header only
 * after the server confirms.
 */
package com.chat.uikit.moments;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.act.WKCropImageActivity;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.moments.entity.Moment;

import app.moments.ui.MomentAdapter;
import app.moments.api.ApiModel;
import databinding.MomentProfileBinding;
import databinding.MomentProfileHeaderBinding;
import image.AvatarModel;
import app.net.ResultCallback;
import app.res.ResourceIdsOne;
import app.res.StringRes;
import app.moment.util.FileUtils;
import app.moment.util.MomentVideoOpener;
import widget.DialogHelper;
import app.image.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MomentProfileActivity extends WKBaseActivity<MomentProfileBinding> {
    private MomentAdapter momentAdapter;
    private MomentProfileHeaderBinding headerBinding;
    private String userId;
    private String userName;
    /**
     * Last page that loaded successfully; it is set only in the success callback, so a failed
     * append leaves it unchanged and the next scroll retries the same page.
     */
    private int page = 1;
    /**
     * True while a fetchUserMoments request is pending; loadMoments returns early while it is set,
     * and both callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Becomes false once a page returns fewer than 20 moments, which stops scroll-triggered loads
     * until a refresh recomputes it.
     */
    private boolean hasMore = true;

    @Override
    protected MomentProfileBinding getViewBinding() {
        return MomentProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        // Every later use in initView, setTitle and the network calls reads these two fields, so
        // they must be filled here first.
        userId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        userName = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        momentAdapter = new MomentAdapter();
        initAdapter(wkVBinding.recyclerView, momentAdapter);
        wkVBinding.emptyLayout.emptyIcon.setVisibility(View.GONE);
        wkVBinding.retryButton.setOnClickListener(this::onRefreshClick);
        headerBinding = MomentProfileHeaderBinding.inflate(LayoutInflater.from(this));
        // The header is an adapter header view, so adapter positions are shifted by
        // getHeaderLayoutCount relative to indexes into getData.
        momentAdapter.addHeaderView(headerBinding.getRoot());
        // The avatar gets 6dp rounded corners, converted to pixels with the screen density, and
        // shows the default avatar while loading or on error.
        Glide.with(this)
                .load(new AvatarModel(AvatarUrls.getAvatarUrl(userId), ""))
                .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())))
                .placeholder(ResourceIdsOne.defaultAvatar)
                .error(ResourceIdsOne.defaultAvatar)
                .into(headerBinding.avatarImage);
        // A null or empty name falls back to the user id, as setTitle also does.
        headerBinding.nameText.setText(TextUtils.isEmpty(userName) ? userId : userName);
        headerBinding.statsLayout.setVisibility(View.GONE);
        headerBinding.descText.setVisibility(View.GONE);
        headerBinding.actionLayout.setVisibility(View.GONE);
        // Only the profile owner may change the cover; this flag is captured once and checked in
        // chooseAvatar on every tap.
        boolean mySelf = TextUtils.equals(userId, AppConfig.getInstance().getUid());
        headerBinding.coverImage.setOnClickListener(v -> chooseAvatar(mySelf, v));
        // Fetches the user's record to read the stored cover image; a failure is ignored, leaving
        // the cover image as laid out.
        ApiModel.getInstance().fetchById(userId, new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(Object o) {
                Map data = (Map) o;
                // A null map yields an empty string, which the check below treats the same as a
                // missing value, so nothing is loaded.
                String avatar = data == null ? "" : (String) data.get(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(MomentProfileActivity.this)
                            .load(FileUtils.resolveSource(avatar))
                            .centerCrop()
                            .into(headerBinding.coverImage);
                }
            }
        });
        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only on a downward scroll that has reached the bottom, with
                // no load pending and more pages expected. Example: after page 2 returned 20
                // items, reaching the end requests page 3.
                if (dy > 0 && !loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadMoments(page + 1, false);
                }
            }
        });
        momentAdapter.setOnItemClickListener(this::onMomentClick);
        momentAdapter.setListener(new MomentAdapter.MomentListener() {
            @Override
            public void onMediaClick(Moment moment) {
                MomentVideoOpener.playFirstVideo(MomentProfileActivity.this, moment);
            }

            @Override
            public void onTextClick(Moment moment) {
            }

            @Override
            public void onDeleteMoment(Moment moment) {
                // The dialog callback receives the tapped button's index; only index 1 leads to
                // the delete request.
                DialogHelper.getInstance().showDialog(MomentProfileActivity.this, "", getString(StringRes.deleteMomentConfirm), true, "", getString(StringRes.delete), 0, 0, index -> {
                    if (index == 1) {
                        deleteMoment(moment);
                    }
                });
            }

            @Override
            public void onCommentMoment(Moment moment) {
                Intent intent = new Intent(MomentProfileActivity.this, MomentDetailActivity.class);
                // Unlike the plain item click in onMomentClick, this also passes a boolean extra
                // set to true.
                intent.putExtra(StringDecoder._se_v1("").intern(), moment.moment_id);
                intent.putExtra(StringDecoder._se_v1("").intern(), true);
                startActivity(intent);
            }

            @Override
            public void onLikeMoment(Moment moment) {
                toggleLike(moment);
            }
        });
        // The first load is a refresh of page 1, which shows the progress bar because the adapter
        // is still empty.
        loadMoments(1, true);
    }

    private void onRefreshClick(View v) {
        loadMoments(1, true);
    }

    /**
     * Opens a system image chooser for the profile owner; taps by anyone else do nothing. The pick
     * comes back to onActivityResult under request code 9002.
     */
    private void chooseAvatar(boolean mySelf, View v) {
        if (!mySelf) return;
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        startActivityForResult(Intent.createChooser(intent, getString(StringRes.chooseImage)), 9002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same extra key carries the file path into the crop screen and back out of its
        // result.
        String key = StringDecoder._se_v1("").intern();
        // A picked image is cropped first; the cropped file is then uploaded
        if (requestCode == 9002 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content URI is copied into a cache file so the crop screen gets a plain
            // file path; if the copy returns null the flow stops without a message.
            File file = FileUtils.copyUriToCache(this, data.getData(), StringDecoder._se_v1("").intern());
            if (file != null) {
                Intent cropIntent = new Intent(this, WKCropImageActivity.class);
                cropIntent.putExtra(key, file.getAbsolutePath());
                startActivityForResult(cropIntent, 9004);
            }
        } else if (requestCode == 9004 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(key);
            if (!TextUtils.isEmpty(path)) uploadAvatar(new File(path));
        }
    }

    private void onMomentClick(BaseQuickAdapter adapter, View view, int position) {
        Moment moment = (Moment) adapter.getItem(position);
        if (moment == null) return;
        Intent intent = new Intent(this, MomentDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), moment.moment_id);
        startActivity(intent);
    }

    /**
     * Fetches a page of 20 moments; refresh replaces the list and otherwise the page is appended.
     * Calls made while another request is pending are dropped, not queued, so a retry tapped
     * mid-append does nothing.
     */
    private void loadMoments(int targetPage, boolean refresh) {
        if (loading) return;
        loading = true;
        // Full-screen progress and error states are used only when refreshing an empty list; a
        // refresh over existing items or an append reports failure through the toast alone.
        boolean empty = refresh && (momentAdapter.getData() == null || momentAdapter.getData().isEmpty());
        if (empty) {
            wkVBinding.progressBar.setVisibility(View.VISIBLE);
            wkVBinding.emptyLayout.getRoot().setVisibility(View.GONE);
            wkVBinding.errorView.setVisibility(View.GONE);
        }
        ApiModel.getInstance().fetchUserMoments(userId, targetPage, 20, new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                loading = false;
                wkVBinding.progressBar.setVisibility(View.GONE);
                // The error view appears only when nothing was on screen; otherwise the existing
                // items stay visible.
                if (empty) {
                    wkVBinding.emptyLayout.getRoot().setVisibility(View.GONE);
                    wkVBinding.errorView.setVisibility(View.VISIBLE);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(Object o) {
                List data = (List) o;
                loading = false;
                wkVBinding.progressBar.setVisibility(View.GONE);
                wkVBinding.errorView.setVisibility(View.GONE);
                // A null response counts as an empty page, so on refresh it clears the list and
                // shows the empty text, and in every case it ends paging.
                List moments = data == null ? new ArrayList<>() : data;
                if (refresh) {
                    momentAdapter.setList(moments);
                    if (moments.isEmpty()) {
                        wkVBinding.emptyLayout.emptyText.setText(StringRes.noMoments);
                        wkVBinding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                    } else {
                        wkVBinding.emptyLayout.getRoot().setVisibility(View.GONE);
                    }
                } else {
                    momentAdapter.addData(moments);
                }
                // Example: 20 items keep hasMore true; 7 items set it false and stop scroll
                // loading.
                page = targetPage;
                hasMore = moments.size() >= 20;
            }
        });
    }

    /**
     * Sends unlike when the moment is currently liked (liked == 1) and like otherwise; local flags
     * and counts change only after the server succeeds.
     */
    private void toggleLike(Moment moment) {
        if (moment.liked == 1) {
            ApiModel.getInstance().unlikeMoment(moment.moment_id, new ResultCallback() {
                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(Object data) {
                    moment.liked = 0;
                    // The count is floored at 0, so a local count of 0 stays at 0 after an unlike.
                    moment.like_count = Math.max(0, moment.like_count - 1);
                    int index = findMomentIndex(moment.moment_id);
                    // findMomentIndex returns an index into the data list, so the header count is
                    // added to reach the adapter position. Example: data index 0 with one header
                    // is position 1.
                    if (index >= 0) momentAdapter.notifyItemChanged(index + momentAdapter.getHeaderLayoutCount());
                }
            });
            // Without this return the like request below would also be sent.
            return;
        }
        ApiModel.getInstance().likeMoment(moment.moment_id, new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object data) {
                moment.liked = 1;
                moment.like_count = moment.like_count + 1;
                int index = findMomentIndex(moment.moment_id);
                if (index >= 0) momentAdapter.notifyItemChanged(index + momentAdapter.getHeaderLayoutCount());
            }
        });
    }

    private void deleteMoment(Moment moment) {
        ApiModel.getInstance().deleteMoment(moment.moment_id, new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object data) {
                // The moment is looked up again by id because the list may have changed since the
                // confirmation dialog opened.
                int index = findMomentIndex(moment.moment_id);
                if (index >= 0) momentAdapter.removeAt(index);
                ToastUtils.getInstance().showWarning(getString(StringRes.deleteSuccess));
            }
        });
    }

    /**
     * Scans the adapter data by moment_id and returns the first match's data index, or -1 when
     * there is no match or the data list is null.
     */
    private int findMomentIndex(String momentId) {
        if (momentAdapter.getData() == null) return -1;
        for (int i = 0; i < momentAdapter.getData().size(); i++) {
            if (TextUtils.equals(momentAdapter.getData().get(i).moment_id, momentId)) return i;
        }
        return -1;
    }

    /**
     * Uploads the file first, then saves the returned value with updateCover; the header cover
     * reloads only after both succeed. An upload error shows a generic failure toast, while an
     * updateCover failure shows the server message.
     */
    private void uploadAvatar(File file) {
        ApiModel.getInstance().uploadFile(file.getAbsolutePath(), file.getName(), new ApiModel.TextCallback() {
            @Override
            public void onSuccess(String avatar) {
                ApiModel.getInstance().updateCover(avatar, new ResultCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Glide.with(MomentProfileActivity.this).load(FileUtils.resolveSource(avatar)).centerCrop().into(headerBinding.coverImage);
                        ToastUtils.getInstance().showWarning(getString(StringRes.coverUpdated));
                    }
                });
            }

            @Override
            public void onError() {
                showToast(getString(StringRes.uploadFailed));
            }
        });
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // Uses the same name-or-id fallback as the header.
        tv_title.setText(getString(StringRes.userMomentsTitle, TextUtils.isEmpty(userName) ? userId : userName));
    }
}
