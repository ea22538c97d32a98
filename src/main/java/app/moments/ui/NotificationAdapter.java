/*
 * Binds each MomentNotification into a row with the actor's circular avatar, a message chosen by
 * its kind, the local time and an unread marker. The kind is compared with two decoded constants
 * to pick one of three string templates, each formatted with the actor's name. Unread rows
 * (is_read == 0) show bold text and the dot.
 */
package app.moments.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.moments.entity.MomentNotification;

import app.moment.util.MomentDateFormatter;
import image.AvatarModel;
import app.res.IdRes;
import app.res.ResourceIdsOne;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

/**
 * 朋友圈通知列表
 */
public class NotificationAdapter extends BaseQuickAdapter<MomentNotification, BaseViewHolder> {

    public NotificationAdapter() {
        super(ResourceIdsTwo.momentNotificationItem);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentNotification item) {
        bindNotification(helper, item);
    }

    protected void bindNotification(BaseViewHolder holder, MomentNotification item) {
        // 加载头像
        ImageView imgAvatar = holder.getView(IdRes.avatar);
        Glide.with(imgAvatar.getContext())
                .load(new AvatarModel(AvatarUrls.getUrl(item.actor_uid), ""))
                .circleCrop()
                .placeholder(ResourceIdsOne.avatarPlaceholder)
                .error(ResourceIdsOne.avatarPlaceholder)
                .into(imgAvatar);

        // 拼接消息内容
        TextView tvContent = holder.getView(IdRes.notificationText);
        // Falls back to actor_uid when actor_name is null or empty.
        String name = TextUtils.isEmpty(item.actor_name) ? item.actor_uid : item.actor_name;
        String actionTemplate;
        // kind must be non-null, since equals is called on it directly. Any kind matching neither
        // decoded constant uses the default template.
        String kind = item.kind;
        if (kind.equals(StringDecoder._se_v1("").intern())) {
            actionTemplate = getContext().getString(StringRes.notificationKindPrimary, name);
        } else if (kind.equals(StringDecoder._se_v1("").intern())) {
            actionTemplate = getContext().getString(StringRes.notificationKindSecondary, name);
        } else {
            actionTemplate = getContext().getString(StringRes.notificationKindDefault, name);
        }
        tvContent.setText(actionTemplate);
        // The typeface is set in both cases, so a recycled row loses its bold once the
        // notification is read.
        tvContent.setTypeface(null, item.is_read == 0 ? Typeface.BOLD : Typeface.NORMAL);

        // 时间
        holder.setText(IdRes.time, MomentDateFormatter.toLocalTime(item.created_at));

        // 未读标记
        View unreadDot = holder.getView(IdRes.unreadMark);
        // The dot follows the same is_read == 0 rule as the bold text.
        unreadDot.setVisibility(item.is_read == 0 ? View.VISIBLE : View.GONE);
    }
}
