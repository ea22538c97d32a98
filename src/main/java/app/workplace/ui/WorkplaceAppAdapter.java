/*
 * Binds each workplace app to an icon, a name and, optionally, an action label showing whether the
 * app is already added. Taps on that label reach the listener set through setListener, together
 * with the row's position at tap time.
 */
package app.workplace.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.workplace.entity.WorkplaceApp;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.ImageRes;
import app.res.LayoutRes;
import app.res.StringRes;

/**
 * 工作台应用条目的适配器。
 */
public class WorkplaceAppAdapter extends BaseQuickAdapter<WorkplaceApp, BaseViewHolder> {

    /**
     * Fixed at construction. When false, the action label is hidden and convert returns before
     * attaching a click handler.
     */
    private final boolean showActions;
    private OnAppClickListener listener;

    public WorkplaceAppAdapter(boolean showActions) {
        super(LayoutRes.item_workplace_app);
        this.showActions = showActions;
    }

    /**
     * Taps before a listener is set are dropped. The position is read at tap time, so it follows
     * moves since binding and can be RecyclerView.NO_POSITION.
     */
    private void notifyAppClicked(WorkplaceApp app, BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onAppClicked(app, holder.getAdapterPosition());
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkplaceApp item) {
        ImageView icon = holder.getView(IdRes.iconView);
        // A null or empty icon goes straight to default_avatar. Otherwise Glide shows
        // default_avatar while the image loads and if loading fails.
        if (TextUtils.isEmpty(item.icon)) {
            icon.setImageResource(ImageRes.default_avatar);
        } else {
            Glide.with(icon.getContext())
                    .load(AvatarUrls.url(item.icon))
                    .placeholder(ImageRes.default_avatar)
                    .error(ImageRes.default_avatar)
                    .centerCrop()
                    .into(icon);
        }

        holder.setText(IdRes.titleView, TextUtils.isEmpty(item.name) ? "" : item.name);

        TextView action = holder.getView(IdRes.statusView);
        if (!showActions) {
            action.setVisibility(View.GONE);
            return;
        }

        action.setVisibility(View.VISIBLE);
        // Only the value 1 counts as added; 0 or any other value shows the add label in the
        // highlight colour.
        if (item.is_added == 1) {
            action.setText(StringRes.added);
            action.setTextColor(ContextCompat.getColor(getContext(), ColorRes.colorNeutral));
        } else {
            action.setText(StringRes.add);
            action.setTextColor(ContextCompat.getColor(getContext(), ColorRes.colorHighlight));
        }
        // Set on every bind, replacing the handler the reused view had for its previous item.
        action.setOnClickListener(v -> notifyAppClicked(item, holder, v));
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public interface OnAppClickListener {

        /**
         * 动作区域被点击时回调。
         *
         * @param item       点击的应用数据
         * @param adapterPos 当前条目在适配器中的位置
         */
        void onAppClicked(WorkplaceApp item, int adapterPos);
    }

}
