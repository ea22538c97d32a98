/*
 * Binds each Moment into a feed row: avatar, author, content folded past 140 characters, either a
 * video cover or a nested ImageGridAdapter grid, relative time, a popup menu, and a panel of
 * likers and inline comments. Per-moment state lives in three adapter-level collections keyed by
 * moment_id: expandedIds for unfolded text, likeCache for fetched liker names and pendingLikes for
 * fetches in flight. bindLikes fetches likers asynchronously through ApiModel. On reply it caches
 * them and calls notifyItemChanged, so the row rebinds from the cache. User actions go to a
 * MomentListener when one is set.
 */
package app.moments.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.moments.MomentImageViewerActivity;
import com.chat.uikit.moments.MomentMenuHelper;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentMedia;
import com.luck.picture.lib.R;

import app.moment.util.MomentDateFormatter;
import app.moment.util.FileUtils;
import image.AvatarModel;
import app.moments.api.ApiModel;
import app.net.ResultCallback;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.ResourceIdsOne;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 朋友圈动态列表适配器
 */
public class MomentAdapter extends BaseQuickAdapter<Moment, BaseViewHolder> {

    /**
     * Receives row actions and stays null until setListener is called. Each dispatcher checks it
     * for null first, and onLikeClick shows no menu at all without it.
     */
    private MomentListener listener;
    /**
     * Holds the moment_ids whose long content is shown in full. It is kept on the adapter rather
     * than the holder, so it survives row recycling.
     */
    private final Set<String> expandedIds = new HashSet<>();
    /**
     * Maps each moment_id to its liker names, together with the liked flag and like count they
     * were fetched for. An entry is reused only while both values still match the Moment.
     */
    private final Map<String, LikeState> likeCache = new HashMap<>();
    /**
     * Holds the moment_ids with a liker fetch in flight, so rebinding the same row does not start
     * a second request.
     */
    private final Set<String> pendingLikes = new HashSet<>();

    public interface MomentListener {
        void onMediaClick(Moment moment);
        void onTextClick(Moment moment);
        void onDeleteMoment(Moment moment);
        void onLikeMoment(Moment moment);
        void onCommentMoment(Moment moment);
    }

    public MomentAdapter() {
        super(ResourceIdsTwo.momentItem);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {});
    }

    /**
     * Static accessor that lets MomentActionListener reach the listener; it returns null if none
     * has been set.
     */
    static MomentListener getListener(MomentAdapter adapter) {
        return adapter.listener;
    }

    public void setListener(MomentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Moment item) {
        bindMoment(helper, item);
    }

    protected void bindMoment(BaseViewHolder holder, Moment moment) {
        ImageView imgAvatar = holder.getView(IdRes.avatar);
        Glide.with(imgAvatar.getContext())
                .load(new AvatarModel(AvatarUrls.getUrl(moment.uid), ""))
                .transform(new RoundedCorners(dpToPx(imgAvatar, 5)))
                .placeholder(ResourceIdsOne.avatarPlaceholderRounded)
                .error(ResourceIdsOne.avatarPlaceholderRounded)
                .into(imgAvatar);
        imgAvatar.setOnClickListener(v -> onContentClick(moment, v));

        // Falls back to the uid when author_name is null or empty.
        holder.setText(IdRes.authorName, TextUtils.isEmpty(moment.author_name) ? moment.uid : moment.author_name);
        holder.getView(IdRes.authorName).setOnClickListener(v -> onAuthorClick(moment, v));

        TextView tvContent = holder.getView(IdRes.momentContent);
        // Null content is treated as empty. That hides the text view and clears its click
        // listener, so a recycled row keeps no stale handler.
        String content = moment.content == null ? "" : moment.content;
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
            tvContent.setOnClickListener(null);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            // There are three cases. Content over 140 characters and not expanded shows characters
            // 0–139 plus a decoded suffix and expands on tap. Content over 140 and expanded shows
            // everything plus a suffix and collapses on tap. Anything else is plain text with no
            // tap action. For example, 200 characters folded shows the first 140.
            if (content.length() > 140 && !expandedIds.contains(moment.moment_id)) {
                tvContent.setText(content.substring(0, 140) + StringDecoder._se_v1("").intern());
                tvContent.setOnClickListener(v -> expandContent(moment, holder, v));
            } else if (content.length() > 140) {
                tvContent.setText(content + StringDecoder._se_v1("").intern());
                tvContent.setOnClickListener(v -> collapseContent(moment, holder, v));
            } else {
                tvContent.setText(content);
                tvContent.setOnClickListener(null);
            }
        }

        View videoContainer = holder.getView(IdRes.videoContainer);
        RecyclerView rvImages = holder.getView(IdRes.imageList);

        // Video rows hide the image grid, and only the first media item is treated as the video.
        if (isVideoMoment(moment)) {
            videoContainer.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.GONE);

            MomentMedia video = moment.media != null && !moment.media.isEmpty() ? moment.media.get(0) : null;
            // The cover is the thumbnail path when one is set, otherwise the video path itself. It
            // is empty when there is no media.
            String coverPath = video == null ? "" : (!TextUtils.isEmpty(video.thumb_path) ? video.thumb_path : video.path);
            ImageView imgVideoCover = holder.getView(IdRes.videoCover);
            Glide.with(imgVideoCover.getContext())
                    .load(FileUtils.resolveSource(coverPath))
                    .centerCrop()
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(imgVideoCover);

            int duration = video == null ? 0 : video.duration;
            // Duration in seconds is split into whole minutes and remaining seconds, joined by a
            // decoded separator and format; 125 gives 2 and 5. A duration of zero or less shows
            // empty text.
            String durationText = duration > 0 ? duration / 60 + StringDecoder._se_v1("").intern() + String.format(StringDecoder._se_v1("").intern(), duration % 60) : "";
            holder.setText(IdRes.videoDuration, durationText);
            videoContainer.setOnClickListener(v -> onVideoClick(moment, v));
        } else {
            videoContainer.setVisibility(View.GONE);

            List<String> images = collectImages(moment);
            if (images.isEmpty()) {
                rvImages.setVisibility(View.GONE);
            } else {
                rvImages.setVisibility(View.VISIBLE);
                // A single image sits in a 3-column grid with span 2, so it takes two thirds of
                // the row width.
                if (images.size() == 1) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 2;
                        }
                    });
                    rvImages.setLayoutManager(gridLayoutManager);
                } else {
                    // Two or four images use 2 columns (2×1 or 2×2); any other count uses 3, so 5
                    // images fill one row of 3 and then one of 2.
                    int spanCount = (images.size() == 2 || images.size() == 4) ? 2 : 3;
                    rvImages.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                }

                // A new nested adapter is created on every bind. setSingleImage runs before
                // setList, so the very first cell binding already sees the flag.
                ImageGridAdapter imageGridAdapter = new ImageGridAdapter();
                imageGridAdapter.setSingleImage(images.size() == 1);
                imageGridAdapter.setList(images);
                // The lambda captures this row's own images list, so the viewer opens on the
                // tapped position within the right list.
                imageGridAdapter.setOnItemClickListener((adapter, view, position) -> onImageClick(images, adapter, view, position));
                rvImages.setAdapter(imageGridAdapter);
            }
        }

        holder.setText(IdRes.time, MomentDateFormatter.toRelativeTime(moment.created_at));

        // Compares the moment's uid with the logged-in uid from AppConfig; the result is passed to
        // the menu as its owner flag.
        boolean isOwner = TextUtils.equals(moment.uid, AppConfig.getInstance().getUid());
        // The menu button opens the popup described in onLikeClick rather than liking straight
        // away.
        holder.getView(IdRes.menuButton).setOnClickListener(v -> onLikeClick(moment, isOwner, v));

        View llActions = holder.getView(IdRes.interactionPanel);
        TextView tvLikes = holder.getView(IdRes.likesText);
        View viewDivider = holder.getView(IdRes.interactionDivider);
        TextView tvComments = holder.getView(IdRes.commentsText);

        boolean hasLikes = moment.like_count > 0;
        List<MomentComment> comments = moment.comments != null ? moment.comments : new ArrayList<>();
        boolean hasComments = !comments.isEmpty();
        // With neither likes nor comments the early return skips all panel binding, so no liker
        // fetch is started for such moments.
        if (!hasLikes && !hasComments) {
            llActions.setVisibility(View.GONE);
            return;
        }

        llActions.setVisibility(View.VISIBLE);

        if (hasLikes) {
            tvLikes.setVisibility(View.VISIBLE);
            bindLikes(holder, moment, tvLikes);
        } else {
            tvLikes.setVisibility(View.GONE);
        }

        // The divider only shows when both sections are visible.
        viewDivider.setVisibility(hasLikes && hasComments ? View.VISIBLE : View.GONE);

        if (hasComments) {
            tvComments.setVisibility(View.VISIBLE);
            int nameColor = ContextCompat.getColor(getContext(), ColorRes.nameColor);
            int textColor = ContextCompat.getColor(getContext(), ColorRes.textColor);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (MomentComment comment : comments) {
                // A decoded separator goes between comments, never before the first.
                if (builder.length() > 0) {
                    builder.append(StringDecoder._se_v1("").intern());
                }
                // Each comment is the author in the name color, an optional reply target, and then
                // the content in the text color; the author falls back to uid.
                String author = TextUtils.isEmpty(comment.author_name) ? comment.uid : comment.author_name;
                int start = builder.length();
                builder.append(author);
                builder.setSpan(new ForegroundColorSpan(nameColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The reply form needs both reply_to_uid and reply_to_name; otherwise a single
                // decoded separator follows the author.
                if (!TextUtils.isEmpty(comment.reply_to_uid) && !TextUtils.isEmpty(comment.reply_to_name)) {
                    builder.append(StringDecoder._se_v1("").intern());
                    int replyStart = builder.length();
                    builder.append(comment.reply_to_name);
                    builder.setSpan(new ForegroundColorSpan(nameColor), replyStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(StringDecoder._se_v1("").intern());
                } else {
                    builder.append(StringDecoder._se_v1("").intern());
                }

                int contentStart = builder.length();
                builder.append(comment.content == null ? "" : comment.content);
                builder.setSpan(new ForegroundColorSpan(textColor), contentStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // When comment_count exceeds the comments held here, a line showing the total is
            // appended. For example, 12 total with 3 loaded appends the string formatted with 12.
            if (moment.comment_count > comments.size()) {
                builder.append(StringDecoder._se_v1("").intern()).append(getContext().getString(StringRes.moreComments, moment.comment_count));
            }
            tvComments.setText(builder);
        } else {
            tvComments.setVisibility(View.GONE);
        }
    }

    /**
     * Shows cached likers when the cache entry matches the moment's current liked flag and
     * like_count. Otherwise it shows placeholder text and starts at most one fetch per moment_id.
     * Both callbacks clear the pending mark, cache a LikeState built from the values captured at
     * request time, and rebind the row if it is still bound; that rebind takes the cache path.
     */
    private void bindLikes(BaseViewHolder holder, Moment moment, TextView tvLikes) {
        int likeColor = ContextCompat.getColor(getContext(), ColorRes.nameColor);
        LikeState state = likeCache.get(moment.moment_id);
        // A like or unlike changes liked or like_count, so an out-of-date entry is bypassed and
        // fetched again.
        if (state != null && state.liked == moment.liked && state.likeCount == moment.like_count) {
            tvLikes.setText(buildLikeText(likeColor, state.likers, moment.like_count));
            return;
        }

        tvLikes.setText(StringDecoder._se_v1("").intern());
        if (pendingLikes.contains(moment.moment_id)) {
            return;
        }

        pendingLikes.add(moment.moment_id);
        // These are captured before the request, so the cache entry records the state it was
        // fetched for even if the Moment changes meanwhile.
        int likeState = moment.liked;
        int likeCount = moment.like_count;
        ApiModel.getInstance().fetchByCode(moment.moment_id, new ResultCallback() {
            @Override
            public void onError(int errorCode, String message) {
                pendingLikes.remove(moment.moment_id);
                // An error caches null likers, which buildLikeText renders as the plain count. No
                // retry happens until liked or like_count changes.
                likeCache.put(moment.moment_id, new LikeState(likeState, likeCount, null));
                // The holder may have been recycled by now; NO_POSITION means it is no longer
                // bound, so no refresh is requested.
                int currentPosition = holder.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(currentPosition);
                }
            }

            // A missing name falls back to the uid. A null list caches an empty list, which
            // renders only the prefix.
            public void onLikersLoaded(List<MomentLikeUser> users) {
                pendingLikes.remove(moment.moment_id);
                List<String> names = new ArrayList<>();
                if (users != null) {
                    for (MomentLikeUser user : users) {
                        names.add(TextUtils.isEmpty(user.name) ? user.uid : user.name);
                    }
                }
                likeCache.put(moment.moment_id, new LikeState(likeState, likeCount, names));
                int currentPosition = holder.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(currentPosition);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object o) {
                // The result is cast without a check, so a value of any other type throws
                // ClassCastException here.
                onLikersLoaded((List<MomentLikeUser>) o);
            }
        });
    }

    /**
     * Starts with a decoded prefix. Null likers give the prefix plus the count (for example 7),
     * and an empty list gives the prefix alone. Otherwise the names are joined by a decoded
     * separator, each one in likeColor.
     */
    private SpannableStringBuilder buildLikeText(int likeColor, List<String> likers, int likeCount) {
        SpannableStringBuilder builder = new SpannableStringBuilder(StringDecoder._se_v1("").intern());
        if (likers == null) {
            builder.append(String.valueOf(likeCount));
            return builder;
        }
        if (likers.isEmpty()) {
            return builder;
        }

        for (int index = 0; index < likers.size(); index++) {
            if (index > 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }
            int start = builder.length();
            builder.append(likers.get(index));
            builder.setSpan(new ForegroundColorSpan(likeColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * At a display density of 3.0, 5dp becomes 15px; the cast truncates any fraction.
     */
    private static int dpToPx(View view, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
    }

    private static List<String> collectImages(Moment moment) {
        List<String> images = new ArrayList<>();
        if (moment.media != null) {
            for (MomentMedia media : moment.media) {
                // Only media of the decoded image kind is collected, so other kinds in a mixed
                // list are skipped. moment.images is used only when no such media exists.
                if (StringDecoder._se_v1("").intern().equals(media.kind)) {
                    images.add(media.path);
                }
            }
        }
        if (images.isEmpty() && moment.images != null) {
            images.addAll(moment.images);
        }
        return images;
    }

    /**
     * A moment counts as video if media_kind matches the decoded video kind or the first media
     * item's kind does; later items are not checked.
     */
    private static boolean isVideoMoment(Moment moment) {
        String mediaKind = moment.media_kind;
        String type = StringDecoder._se_v1("").intern();
        return type.equals(mediaKind) || moment.media != null && !moment.media.isEmpty() && type.equals(moment.media.get(0).kind);
    }

    private void onContentClick(Moment moment, View view) {
        if (listener != null) {
            listener.onTextClick(moment);
        }
    }

    /**
     * Author taps report onTextClick too, the same callback as avatar taps.
     */
    private void onAuthorClick(Moment moment, View view) {
        if (listener != null) {
            listener.onTextClick(moment);
        }
    }

    /**
     * Adds the id and rebinds the row, which then takes the full-text branch of bindMoment.
     */
    private void expandContent(Moment moment, BaseViewHolder holder, View view) {
        expandedIds.add(moment.moment_id);
        notifyItemChanged(holder.getBindingAdapterPosition());
    }

    private void collapseContent(Moment moment, BaseViewHolder holder, View view) {
        expandedIds.remove(moment.moment_id);
        notifyItemChanged(holder.getBindingAdapterPosition());
    }

    private void onVideoClick(Moment moment, View view) {
        if (listener != null) {
            listener.onMediaClick(moment);
        }
    }

    /**
     * Opens the image viewer directly rather than going through the listener, starting at the
     * tapped index.
     */
    private void onImageClick(List<String> images, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MomentImageViewerActivity.launch(getContext(), images, position);
    }

    /**
     * No menu is shown without a listener. liked == 1 is passed as the liked state, along with the
     * owner flag and a MomentActionListener bound to this moment.
     */
    private void onLikeClick(Moment moment, boolean isOwner, View view) {
        if (listener == null) {
            return;
        }
        MomentMenuHelper.showMomentMenu(view.getContext(), view, moment.liked == 1, isOwner, false, new MomentActionListener(this, moment));
    }

    /**
     * An immutable snapshot of liker names, which are null after a failed fetch, together with the
     * liked flag and count they belong to.
     */
    private static class LikeState {
        final int liked;
        final int likeCount;
        final List<String> likers;

        LikeState(int liked, int likeCount, List<String> likers) {
            this.liked = liked;
            this.likeCount = likeCount;
            this.likers = likers;
        }
    }
}
