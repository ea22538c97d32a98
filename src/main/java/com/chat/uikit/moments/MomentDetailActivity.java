/*
 * Shows a single moment, loaded by the id in the launching intent, and lets the user like it,
 * comment on it, reply to comments, delete comments and edit or delete the moment. The moment
 * field stays null until fetchMoment succeeds. Each success runs bindMoment, which redraws the
 * author, text, media and comments and then starts fetchLikes on its own. Click handlers that need
 * the moment return early while it is null. The shared likes-and-comments panel is shown or hidden
 * by updateSectionVisibility, which runs after both the comments and the likes change.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.wallet.BottomInsetHelper;

import app.res.ColorRes;
import res.DrawableRes;
import app.res.StringRes;

import app.net.ResultCallback;

import app.image.ToastUtils;

import app.moments.api.ApiModel;
import app.moments.ui.ImageGridAdapter;
import app.moments.ui.MomentCommentAdapter;

import app.moment.util.MomentDateFormatter;
import app.moment.util.FileUtils;
import app.moment.util.MomentVideoOpener;

import databinding.MomentDetailBinding;

import image.AvatarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Moment detail page.
 */
public class MomentDetailActivity extends WKBaseActivity<MomentDetailBinding> {

    /**
     * Read from an intent extra in initView and passed to every ApiModel call on this page; it can
     * be null if the extra is missing.
     */
    private String momentId;
    /**
     * Null until the first fetch succeeds, and replaced by every later fetch; like and unlike
     * change its liked and like_count fields in place.
     */
    private Moment moment;
    /**
     * Created in initView before fetchMoment runs, so bindMoment and updateSectionVisibility can
     * use it without a null check.
     */
    private MomentCommentAdapter commentAdapter;
    /**
     * The comment being answered; null means the next send is a top-level comment, and it is
     * cleared only after a send succeeds.
     */
    private MomentComment replyComment;

    @Override
    protected MomentDetailBinding getViewBinding() {
        return MomentDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // The profile, menu and video handlers do nothing until the moment has loaded; send works
        // without it.
        wkVBinding.avatarIv.setOnClickListener(this::openProfile);
        wkVBinding.moreIv.setOnClickListener(this::showActionMenu);
        wkVBinding.videoLayout.setOnClickListener(this::openShare);
        wkVBinding.sendBtn.setOnClickListener(this::onSendClick);
    }

    @Override
    protected void initView() {
        // The extra's key is decoded at runtime; the same pattern is used for the other extras and
        // for the system service names.
        momentId = getIntent().getStringExtra(StringDecoder._se_v1(""));
        // Only a starting layout; bindMoment swaps in a grid sized to the number of images.
        wkVBinding.imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        wkVBinding.commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new MomentCommentAdapter();
        wkVBinding.commentRecyclerView.setAdapter(commentAdapter);
        // When the launcher asks for input focus, the keyboard request is posted so it runs after
        // the view is laid out, not during initView.
        boolean focusInput = getIntent().getBooleanExtra(StringDecoder._se_v1(""), false);
        if (focusInput) {
            wkVBinding.commentEt.post(this::showInputKeyboard);
        }
        BottomInsetHelper.applyBottomInsetMargin(this, wkVBinding.bottomLayout);
        commentAdapter.setListener(new MomentCommentAdapter.CommentListener() {
            @Override
            public void onCommentClick(MomentComment comment) {
                // Stores the reply target for sendComment and shows the author name, or the uid
                // when the name is empty, in the input hint.
                replyComment = comment;
                String name = TextUtils.isEmpty(comment.author_name) ? comment.uid : comment.author_name;
                wkVBinding.commentEt.setHint(getString(StringRes.moment_reply_to, name));
                wkVBinding.commentEt.requestFocus();
            }

            @Override
            public void onCommentDelete(MomentComment comment, int position) {
                // Asks for confirmation before anything is sent; cancel just closes the dialog.
                new AlertDialog.Builder(MomentDetailActivity.this)
                        .setMessage(StringRes.moment_delete_comment_tip)
                        .setPositiveButton(StringRes.confirm, (dialog, which) -> {
                            deleteComment(comment, position);
                        })
                        .setNegativeButton(StringRes.cancel, null)
                        .show();
            }

            private void deleteComment(MomentComment comment, int position) {
                // Sends ApiModel.fetchDetail with the moment id and comment id; on success only
                // the local row at the position captured at click time is removed, and the moment
                // is not fetched again.
                ApiModel.getInstance().fetchDetail(momentId, comment.comment_id,
                        new ResultCallback<CommonResponse>() {
                            @Override
                            public void onSuccess(CommonResponse data) {
                                commentAdapter.removeAt(position);
                                ToastUtils.getInstance().showWarning(getString(StringRes.moment_delete_success));
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                showToast(msg);
                            }
                        });
            }
        });
        // Called last, so the adapter and its listener are ready before any result can arrive.
        fetchMoment();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.moment_detail);
    }

    /**
     * Rebuilds the whole page from the moment field, including a new image layout manager and
     * adapter, so it is safe to call again after each fetch.
     */
    private void bindMoment() {
        if (moment == null) {
            return;
        }
        // The 5 dp corner radius is converted to pixels for the screen density; the default avatar
        // is shown while loading and if loading fails.
        com.bumptech.glide.Glide.with(this).load(new AvatarModel(AvatarUrls.getAvatarUrl(moment.uid), ""))
                .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics())))
                .placeholder(DrawableRes.default_avatar)
                .error(DrawableRes.default_avatar)
                .into(wkVBinding.avatarIv);
        wkVBinding.nameTv.setText(TextUtils.isEmpty(moment.author_name) ? moment.uid : moment.author_name);
        wkVBinding.timeTv.setText(MomentDateFormatter.toRelativeTime(moment.created_at));

        if (TextUtils.isEmpty(moment.content)) {
            wkVBinding.contentTv.setVisibility(View.GONE);
        } else {
            wkVBinding.contentTv.setVisibility(View.VISIBLE);
            wkVBinding.contentTv.setText(moment.content);
        }

        // The moment counts as a video if its kind says so or its first media item is one
        boolean isVideo = StringDecoder._se_v1("").equals(moment.media_kind);
        // Checked only when the moment-level kind did not already mark a video.
        if (!isVideo && moment.media != null && !moment.media.isEmpty()) {
            isVideo = StringDecoder._se_v1("").equals(moment.media.get(0).kind);
        }
        // Collects the path of every media item whose kind matches the image constant, keeping the
        // server's order.
        List<String> imagePaths = new ArrayList<>();
        if (moment.media != null) {
            for (MomentMedia m : moment.media) {
                if (StringDecoder._se_v1("").equals(m.kind)) {
                    imagePaths.add(m.path);
                }
            }
        }
        // Older moments keep their pictures in the plain image list
        if (imagePaths.isEmpty() && moment.images != null) {
            imagePaths.addAll(moment.images);
        }
        // Video wins over images, so a video moment never shows the image grid even if it also has
        // image items.
        if (isVideo) {
            wkVBinding.videoLayout.setVisibility(View.VISIBLE);
            wkVBinding.imageRecyclerView.setVisibility(View.GONE);
            // The video is taken to be the first media item; its cover uses thumb_path, else path,
            // else an empty string when there is no media.
            MomentMedia videoMedia = moment.media != null && !moment.media.isEmpty() ? moment.media.get(0) : null;
            String videoThumb = videoMedia != null && !TextUtils.isEmpty(videoMedia.thumb_path)
                    ? videoMedia.thumb_path
                    : (videoMedia != null ? videoMedia.path : "");
            com.bumptech.glide.Glide.with(this)
                    .load(FileUtils.resolveSource(videoThumb))
                    .centerCrop()
                    .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                    .into(wkVBinding.videoCoverIv);
            // A missing or zero duration leaves the label blank.
            int duration = videoMedia != null ? videoMedia.duration : 0;
            // Minutes come from integer division and seconds from the remainder; for example 125
            // seconds gives 2 and 5, with the seconds passed through the decoded format pattern.
            wkVBinding.durationTv.setText(duration > 0 ? duration / 60 + StringDecoder._se_v1("") + String.format(StringDecoder._se_v1(""), duration % 60) : "");
        } else if (!imagePaths.isEmpty()) {
            wkVBinding.videoLayout.setVisibility(View.GONE);
            wkVBinding.imageRecyclerView.setVisibility(View.VISIBLE);
            if (imagePaths.size() == 1) {
                // A single image spans two of the three columns
                GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 2;
                    }
                });
                wkVBinding.imageRecyclerView.setLayoutManager(layoutManager);
            } else {
                // Two or four images use a 2-column grid; three, or five and more, use 3 columns.
                int spanCount = imagePaths.size() == 2 || imagePaths.size() == 4 ? 2 : 3;
                wkVBinding.imageRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
            }
            ImageGridAdapter imageAdapter = new ImageGridAdapter();
            // Tells the adapter to use its single-image display when exactly one image is shown.
            imageAdapter.setSingleImage(imagePaths.size() == 1);
            imageAdapter.setList(imagePaths);
            // The lambda keeps this call's imagePaths list, so the viewer opens with the same list
            // and index that was tapped.
            imageAdapter.setOnItemClickListener((adapter, view, position) ->
                    openImageViewer(imagePaths, adapter, view, position));
            wkVBinding.imageRecyclerView.setAdapter(imageAdapter);
        } else {
            wkVBinding.videoLayout.setVisibility(View.GONE);
            wkVBinding.imageRecyclerView.setVisibility(View.GONE);
        }

        // Likes come from a separate request, so the likes row is updated later than the rest of
        // the page.
        fetchLikes();

        // A null comment list clears the adapter instead of leaving old rows; the visibility
        // update here uses whatever likes state is current until fetchLikes returns.
        commentAdapter.setList(moment.comments != null ? moment.comments : new ArrayList<>());
        updateSectionVisibility();
    }

    private void openImageViewer(List<String> images, BaseQuickAdapter adapter, View view, int position) {
        MomentImageViewerActivity.launch(this, images, position);
    }

    private void openProfile(View view) {
        if (moment == null) {
            return;
        }
        Intent intent = new Intent(this, MomentProfileActivity.class);
        intent.putExtra(StringDecoder._se_v1(""), moment.uid);
        intent.putExtra(StringDecoder._se_v1(""), moment.author_name != null ? moment.author_name : "");
        startActivity(intent);
    }

    private void showActionMenu(View view) {
        if (moment == null) {
            return;
        }
        // Ownership compares the author uid with the logged-in uid from AppConfig.
        boolean isOwnMoment = TextUtils.equals(moment.uid, AppConfig.getInstance().getUid());
        // The liked flag picks the like entry's state, and the same ownership flag is passed for
        // both owner-only arguments.
        MomentMenuHelper.showMomentMenu(this, view, moment.liked == 1, isOwnMoment, isOwnMoment, new MomentMenuHelper.MomentMenuListener() {
            @Override
            public void onHeaderClick() {
                toggleLike();
            }

            @Override
            public void onIconAction() {
                // Does the same focus and keyboard steps as showInputKeyboard.
                wkVBinding.commentEt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder._se_v1(""));
                if (imm != null) {
                    imm.showSoftInput(wkVBinding.commentEt, 0);
                }
            }

            @Override
            public void onExtraAction() {
                // Passes the moment id to MomentPublishActivity; this page does not fetch again
                // when it returns.
                Intent intent = new Intent(MomentDetailActivity.this, MomentPublishActivity.class);
                intent.putExtra(StringDecoder._se_v1(""), moment.moment_id);
                startActivity(intent);
            }

            @Override
            public void onDelete() {
                new AlertDialog.Builder(MomentDetailActivity.this)
                        .setMessage(StringRes.moment_delete_tip)
                        .setPositiveButton(StringRes.confirm, (dialog, which) -> {
                            deleteMoment();
                        })
                        .setNegativeButton(StringRes.cancel, null)
                        .show();
            }

            private void deleteMoment() {
                // On success the page closes after the toast; on failure it stays open and shows
                // the server message.
                ApiModel.getInstance().deleteMoment(momentId, new ResultCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse data) {
                        ToastUtils.getInstance().showWarning(getString(StringRes.moment_delete_success));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                });
            }
        });
    }


    private void openShare(View view) {
        if (moment != null) {
            // Plays through MomentVideoOpener with the whole moment; the video layout is only
            // visible for video moments.
            MomentVideoOpener.playFirstVideo(this, moment);
        }
    }

    private void onSendClick(View view) {
        sendComment();
    }

    private void showInputKeyboard() {
        wkVBinding.commentEt.requestFocus();
        // The cast result is null-checked before use, so a missing service just skips the
        // keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder._se_v1(""));
        if (imm != null) {
            imm.showSoftInput(wkVBinding.commentEt, 0);
        }
    }

    private void fetchMoment() {
        // A failed load shows the message and closes the page, so a bad or missing id never leaves
        // an empty screen.
        ApiModel.getInstance().fetchByName(momentId, new ResultCallback<Moment>() {
            @Override
            public void onSuccess(Moment data) {
                moment = data;
                bindMoment();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                finish();
            }
        });
    }

    private void fetchLikes() {
        ApiModel.getInstance().fetchByCode(momentId, new ResultCallback<List<MomentLikeUser>>() {
            @Override
            public void onSuccess(List<MomentLikeUser> likes) {
                // A null or empty result hides the likes row and still refreshes the panel, since
                // comments alone can keep it visible.
                if (likes == null || likes.isEmpty()) {
                    wkVBinding.likeTv.setVisibility(View.GONE);
                    updateSectionVisibility();
                    return;
                }
                int color = ContextCompat.getColor(MomentDetailActivity.this, ColorRes.like_name);
                // Starts with a decoded prefix; names follow, with a decoded separator before
                // every name after the first.
                SpannableStringBuilder sb = new SpannableStringBuilder(StringDecoder._se_v1(""));
                for (int i = 0; i < likes.size(); i++) {
                    MomentLikeUser u = likes.get(i);
                    if (i > 0) {
                        sb.append(StringDecoder._se_v1(""));
                    }
                    // Taken after the separator, so only the name is colored; for likes from users
                    // A and B, A is colored, then the separator, then B is colored.
                    int start = sb.length();
                    // A user with an empty name is shown by uid.
                    sb.append(TextUtils.isEmpty(u.name) ? u.uid : u.name);
                    sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                wkVBinding.likeTv.setText(sb);
                wkVBinding.likeTv.setVisibility(View.VISIBLE);
                updateSectionVisibility();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure likes are hidden, not kept from an earlier load.
                wkVBinding.likeTv.setVisibility(View.GONE);
                updateSectionVisibility();
            }
        });
    }

    private void updateSectionVisibility() {
        // Reads the likes state from the view's visibility, so fetchLikes must set visibility
        // before calling this.
        boolean hasLikes = wkVBinding.likeTv.getVisibility() == View.VISIBLE;
        boolean hasComments = commentAdapter.getItemCount() > 0;
        // The panel shows if either part has content; the divider only when both do, so likes with
        // no comments gives a visible panel and no divider.
        wkVBinding.interactionLayout.setVisibility(hasLikes || hasComments ? View.VISIBLE : View.GONE);
        wkVBinding.dividerView.setVisibility(hasLikes && hasComments ? View.VISIBLE : View.GONE);
    }

    private void sendComment() {
        // Trimming means input made only of spaces is rejected like an empty one.
        String comment = wkVBinding.commentEt.getText() == null ? "" : wkVBinding.commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showToast(getString(StringRes.moment_comment_empty));
            return;
        }
        // With no reply target, both reply fields are sent as empty strings.
        String replyToUid = replyComment == null ? "" : replyComment.uid;
        String replyTo = replyComment == null ? "" : replyComment.comment_id;
        // Sends ApiModel.updateProfile with the moment id, text, reply uid and reply comment id;
        // on success the input, hint and reply target are reset and the whole moment is fetched
        // again to show the new comment.
        ApiModel.getInstance().updateProfile(momentId, comment, replyToUid, replyTo, new ResultCallback<MomentComment>() {
            @Override
            public void onSuccess(MomentComment data) {
                wkVBinding.commentEt.setText("");
                wkVBinding.commentEt.setHint(StringRes.moment_comment_hint);
                replyComment = null;
                fetchMoment();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void toggleLike() {
        if (moment == null) {
            return;
        }
        // The liked flag decides between unlike and like; the local count never drops below zero,
        // and only the likes list is fetched again afterwards.
        if (moment.liked == 1) {
            ApiModel.getInstance().unlikeMoment(momentId, new ResultCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    moment.liked = 0;
                    moment.like_count = Math.max(0, moment.like_count - 1);
                    fetchLikes();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            ApiModel.getInstance().likeMoment(momentId, new ResultCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    moment.liked = 1;
                    moment.like_count += 1;
                    fetchLikes();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

}
