/*
 * Renders each MomentComment as one spannable line: the author in the name color, an optional
 * reply target between decoded joiners, and then the content in the text color. A delete control
 * appears only on comments whose uid matches the logged-in uid from AppConfig. Taps on it, or on
 * the whole row, are forwarded to a CommentListener when one is set.
 */
package app.moments.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.uikit.moments.entity.MomentComment;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

/**
 * 朋友圈评论列表适配器
 */
public class MomentCommentAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    private CommentListener listener;

    public interface CommentListener {
        void onCommentClick(MomentComment comment);
        void onCommentDelete(MomentComment comment, int position);
    }

    public MomentCommentAdapter() {
        super(ResourceIdsTwo.momentCommentItem);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentComment item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder holder, MomentComment comment) {
        TextView tvComment = holder.getView(IdRes.commentText);

        int blueColor = ContextCompat.getColor(getContext(), ColorRes.nameColor);
        int textColor = ContextCompat.getColor(getContext(), ColorRes.textColor);
        // A null or empty author_name falls back to uid.
        String authorName = TextUtils.isEmpty(comment.author_name) ? comment.uid : comment.author_name;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = builder.length();
        builder.append(authorName);
        builder.setSpan(new ForegroundColorSpan(blueColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both reply fields must be non-empty for the reply form; otherwise one decoded separator
        // follows the author.
        if (!TextUtils.isEmpty(comment.reply_to_uid) && !TextUtils.isEmpty(comment.reply_to_name)) {
            builder.append(StringDecoder._se_v1("").intern());
            int replyStart = builder.length();
            builder.append(comment.reply_to_name);
            builder.setSpan(new ForegroundColorSpan(blueColor), replyStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(StringDecoder._se_v1("").intern());
        } else {
            builder.append(StringDecoder._se_v1("").intern());
        }

        int contentStart = builder.length();
        // Null content is treated as empty.
        builder.append(comment.content == null ? "" : comment.content);
        builder.setSpan(new ForegroundColorSpan(textColor), contentStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvComment.setText(builder);

        TextView tvDelete = holder.getView(IdRes.commentDelete);
        boolean mine = TextUtils.equals(comment.uid, AppConfig.getInstance().getUid());
        // Visibility is set in both branches because holders are recycled. The old click listener
        // is left in place when the control is hidden, since a GONE view receives no taps.
        if (mine) {
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(v -> dispatchDelete(comment, holder, v));
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        // A tap on the whole row reports onCommentClick, separately from the delete control.
        holder.itemView.setOnClickListener(v -> dispatchCommentClick(comment, v));
    }

    private void dispatchCommentClick(MomentComment comment, View view) {
        if (listener != null) {
            listener.onCommentClick(comment);
        }
    }

    private void dispatchDelete(MomentComment comment, BaseViewHolder holder, View view) {
        if (listener != null) {
            // The position is read at tap time, not bind time, so it reflects any inserts or
            // removals since the row was bound.
            listener.onCommentDelete(comment, holder.getBindingAdapterPosition());
        }
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }
}
