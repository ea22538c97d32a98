/*
 * Binds image source strings into grid cells, either as a Glide-loaded picture or, for an item
 * equal to a decoded marker, as an expand label that calls an ExpandListener. The singleImage flag
 * switches picture cells between a tall, fit-centred, full-size load and a 110dp-high,
 * center-cropped 200×200 thumbnail.
 */
package app.moments.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.R;

import app.moment.util.FileUtils;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

/**
 * 朋友圈图片列表
 */
public class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * When true, picture cells are 240dp high, fit-centred and loaded without a fixed size.
     * bindImage reads it, so it must be set before the list is bound, as MomentAdapter does.
     */
    private boolean singleImage;
    private ExpandListener listener;

    public interface ExpandListener {
        void onExpand();
    }

    public ImageGridAdapter() {
        super(ResourceIdsTwo.momentImageItem);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        bindImage(holder, item);
    }

    protected void bindImage(BaseViewHolder holder, String source) {
        ImageView imageView = holder.getView(IdRes.image);
        TextView tvAdd = holder.getView(IdRes.expandText);

        // A source equal to the decoded marker becomes the expand cell: the image is hidden, the
        // label is shown and the cell is 110dp high. The return skips the Glide load entirely.
        if (StringDecoder._se_v1("").intern().equals(source)) {
            imageView.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // The height is only applied when the item view already has layout params.
            if (layoutParams != null) {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, imageView.getResources().getDisplayMetrics());
                holder.itemView.setLayoutParams(layoutParams);
            }
            tvAdd.setOnClickListener(v -> onExpandClick(v));
            return;
        }

        // Visibility is reset in both directions because a recycled holder may have been the
        // expand cell before.
        imageView.setVisibility(View.VISIBLE);
        tvAdd.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            // At a display density of 2.0, 240dp becomes 480px and 110dp becomes 220px; the cast
            // truncates any fraction.
            layoutParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    singleImage ? 240 : 110,
                    imageView.getResources().getDisplayMetrics());
            holder.itemView.setLayoutParams(layoutParams);
        }

        imageView.setScaleType(singleImage ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

        if (singleImage) {
            Glide.with(imageView.getContext())
                    .load(FileUtils.resolveSource(source))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(imageView);
        } else {
            // Grid thumbnails are decoded at a fixed 200×200 pixels and center-cropped, not at the
            // source size.
            Glide.with(imageView.getContext())
                    .load(FileUtils.resolveSource(source))
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(imageView);
        }
    }

    /**
     * Taps are ignored until setExpandListener has supplied a listener.
     */
    private void onExpandClick(View view) {
        if (listener != null) {
            listener.onExpand();
        }
    }

    public void setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
    }

    public void setExpandListener(ExpandListener listener) {
        this.listener = listener;
    }
}
