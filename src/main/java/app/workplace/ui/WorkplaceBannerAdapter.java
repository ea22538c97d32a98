/*
 * Shows a list of banners, each a cover image with an optional title, and reports taps to a single
 * listener. The adapter owns its list: setBanners replaces the contents and redraws, and binding
 * reads the list by position. So getItemCount and onBindViewHolder both follow the last setBanners
 * call.
 */
package app.workplace.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.workplace.entity.WorkplaceBanner;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台 banner 列表的适配器。
 */
public class WorkplaceBannerAdapter extends RecyclerView.Adapter<WorkplaceBannerAdapter.BannerViewHolder> {

    /**
     * Holds the banners from the last setBanners call. The caller's list itself is not kept, so
     * later changes to it do not show up here.
     */
    private final List<WorkplaceBanner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_workplace_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        final WorkplaceBanner item = banners.get(position);
        // With no cover, the image is cleared and a neutral background is set, so a reused holder
        // does not keep an earlier banner's picture.
        if (TextUtils.isEmpty(item.cover)) {
            holder.cover.setImageDrawable(null);
            holder.cover.setBackgroundColor(ContextCompat.getColor(holder.cover.getContext(), ColorRes.colorNeutral));
        } else {
            Glide.with(holder.cover.getContext())
                    .load(AvatarUrls.url(item.cover))
                    .centerCrop()
                    .into(holder.cover);
        }

        // A null or empty title hides the view. A non-empty one makes it visible again, because a
        // reused holder may have hidden it.
        if (TextUtils.isEmpty(item.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.title);
        }

        // The item is captured at bind time, so a tap reports the banner this holder showed rather
        // than one looked up later by position.
        holder.itemView.setOnClickListener(v -> dispatchBannerClick(item, v));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * A null list leaves the adapter empty; notifyDataSetChanged then rebinds every row.
     */
    public void setBanners(List<WorkplaceBanner> items) {
        banners.clear();
        if (items != null) {
            banners.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private void dispatchBannerClick(WorkplaceBanner item, View view) {
        // Taps before a listener is set are ignored.
        if (listener != null) {
            listener.onBannerClicked(item);
        }
    }

    public interface OnBannerClickListener {

        void onBannerClicked(WorkplaceBanner item);
    }

    /**
     * Looks up the cover and title views once per holder, so binding does not search the layout
     * again.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        final ImageView cover;
        final TextView title;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(IdRes.bannerCover);
            title = itemView.findViewById(IdRes.bannerTitle);
        }
    }

}
