/*
 * RecyclerView adapter for a growing list of LiveMessage objects. Messages are only appended,
 * through addItem or addItems, and each call sends the matching insert notification so only the
 * new rows are laid out. Binding picks a layout per message: a system message shows its content in
 * the title view alone, while any other message shows a prefixed user name plus its content in the
 * badge. Every bind also fades the row in over 300 ms.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.live.model.LiveMessage;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    private int highlightedIndex = -1;
    /**
     * Backing list; the positions RecyclerView passes in index straight into it.
     */
    private final List<LiveMessage> items = new ArrayList();

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView badgeView;
        TextView subtitleView;
        TextView titleView;

        ItemViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(IdRes.itemTitle);
            this.subtitleView = (TextView) view.findViewById(IdRes.itemSubtitle);
            this.badgeView = (TextView) view.findViewById(IdRes.itemBadge);
        }
    }

    public void addItem(LiveMessage apiMessage) {
        if (apiMessage != null) {
            this.items.add(apiMessage);
            // The new item is last, so its position is size minus one; with 4 items after the add,
            // position 3 is reported.
            notifyItemInserted(this.items.size() - 1);
        }
    }

    public void addItems(List<LiveMessage> list) {
        // A null or empty list is ignored, so no empty range is ever notified.
        if (list != null && !list.isEmpty()) {
            // The start position is taken before addAll: with 5 existing items and 3 added, rows 5
            // to 7 are reported inserted.
            int size = this.items.size();
            this.items.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        LiveMessage apiMessage = this.items.get(position);
        // Visibility is set in both branches because holders are recycled and may still carry the
        // other layout's state.
        if (apiMessage.system) {
            itemViewHolder.titleView.setVisibility(View.VISIBLE);
            itemViewHolder.titleView.setText(apiMessage.content);
            itemViewHolder.subtitleView.setVisibility(View.GONE);
            itemViewHolder.badgeView.setVisibility(View.GONE);
        } else {
            itemViewHolder.titleView.setVisibility(View.GONE);
            itemViewHolder.subtitleView.setVisibility(View.VISIBLE);
            itemViewHolder.badgeView.setVisibility(View.VISIBLE);
            String prefix = "";
            // Pinned wins over self: a message flagged both gets the pinned prefix, and a message
            // with neither flag gets no prefix.
            if (apiMessage.pinned) {
                prefix = StringDecoder._se_v1("").intern();
            } else if (apiMessage.self) {
                prefix = StringDecoder._se_v1("").intern();
            }
            itemViewHolder.subtitleView.setText(prefix + apiMessage.userName);
            itemViewHolder.badgeView.setText(apiMessage.content);
        }
        // Runs on every bind, including rebinds of recycled holders, so rows scrolled back into
        // view fade in again.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        itemViewHolder.itemView.startAnimation(alphaAnimation);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsTwo.itemLayout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindItem((ItemViewHolder) viewHolder, position);
    }
}
