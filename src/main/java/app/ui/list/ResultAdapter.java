/*
 * RecyclerView adapter for LiveRoomInfo rows, with a click callback. setItems replaces the whole
 * list and triggers a full refresh. Binding fills in the title and notice, and builds a footer
 * from the category and the viewer and like counts, plus a subtitle from the viewer count, using
 * StringDecoder pieces between the values. It shows a flag only for live rooms, shows the first
 * character of the name or of a fallback label, and either loads the cover center-cropped with
 * Glide or clears the icon. Each bind attaches a click listener that captures that row's item.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.live.model.LiveRoomInfo;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter {
    private final List<LiveRoomInfo> items = new ArrayList();
    /**
     * May be null; in that case dispatchClick drops every click.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(LiveRoomInfo liveRoomInfo);
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView initialView;
        TextView flagView;
        TextView subtitleView;
        TextView detailView;
        TextView extraView;
        TextView titleView;
        TextView footerView;

        ResultViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(IdRes.resultIcon);
            this.flagView = (TextView) view.findViewById(IdRes.resultFlag);
            this.subtitleView = (TextView) view.findViewById(IdRes.resultSubtitle);
            this.initialView = (TextView) view.findViewById(IdRes.resultInitial);
            this.titleView = (TextView) view.findViewById(IdRes.resultTitle);
            this.detailView = (TextView) view.findViewById(IdRes.resultDetail);
            this.extraView = (TextView) view.findViewById(IdRes.resultExtra);
            this.footerView = (TextView) view.findViewById(IdRes.resultFooter);
        }
    }

    public ResultAdapter(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Forwards the clicked item when a listener exists; otherwise the click does nothing.
     */
    private void dispatchClick(LiveRoomInfo liveRoomInfo, View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(liveRoomInfo);
        }
    }

    public void bindItem(ResultViewHolder resultViewHolder, int position) {
        LiveRoomInfo liveRoomInfo = (LiveRoomInfo) this.items.get(position);
        String label;
        resultViewHolder.titleView.setText(liveRoomInfo.name);
        resultViewHolder.detailView.setText(liveRoomInfo.notice);
        TextView footerText = resultViewHolder.footerView;
        // The footer order is category, piece, viewer count, piece, like count, trailing piece;
        // with 120 viewers and 45 likes, 120 comes before 45.
        StringBuilder footer = new StringBuilder();
        footer.append(liveRoomInfo.category);
        footer.append(StringDecoder._se_v1("").intern());
        footer.append(liveRoomInfo.viewerCount);
        footer.append(StringDecoder._se_v1("").intern());
        footer.append(liveRoomInfo.likeCount);
        footer.append(StringDecoder._se_v1("").intern());
        footerText.setText(footer.toString());
        TextView subtitleText = resultViewHolder.subtitleView;
        StringBuilder subtitle = new StringBuilder();
        subtitle.append(liveRoomInfo.viewerCount);
        subtitle.append(StringDecoder._se_v1("").intern());
        subtitleText.setText(subtitle.toString());
        // Set on every bind so a recycled row that showed a live room does not keep the flag.
        resultViewHolder.flagView.setVisibility(liveRoomInfo.isLive() ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty covers both a null and an empty name; either case uses the fallback
        // label.
        if (!TextUtils.isEmpty(liveRoomInfo.name)) {
            label = liveRoomInfo.name;
        } else {
            label = StringDecoder._se_v1("").intern();
        }
        // Only the first character is shown; a name of "Studio" shows "S".
        resultViewHolder.initialView.setText(label.substring(0, 1));
        if (!TextUtils.isEmpty(liveRoomInfo.cover)) {
            ((RequestBuilder) Glide.with(resultViewHolder.iconView.getContext()).load(liveRoomInfo.cover).centerCrop()).into(resultViewHolder.iconView);
        } else {
            // Cleared explicitly so a recycled holder does not keep showing the previous room's
            // cover.
            resultViewHolder.iconView.setImageDrawable(null);
        }
        // A new lambda on each bind captures this row's item, so a recycled view reports the item
        // it currently shows.
        resultViewHolder.itemView.setOnClickListener(view -> dispatchClick(liveRoomInfo, view));
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsTwo.resultLayout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(List<LiveRoomInfo> list) {
        // The clear runs before the null check, so setItems(null) empties the adapter.
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // Full refresh, since the new list may differ at every position.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ResultViewHolder instances.
        bindItem((ResultViewHolder) viewHolder, position);
    }
}
