/*
 * Shows stickers in a list: each row is inflated from the sticker item layout, and its image view
 * is given the item's image_url, resolved by AvatarUrls.resolveUrl and loaded through DrawableIds.
 */
package sticker;

import android.content.Context;
import android.widget.ImageView;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.sticker.entity.StickerItem;

import image.DrawableIds;

public class StickerAdapter extends BaseQuickAdapter {

    public StickerAdapter() {
        super(ResourceIdsTwo.stickerItemLayout);
    }

    /**
     * The context comes from the row's own image view, so the adapter keeps no context of its own.
     */
    protected void bindItem(BaseViewHolder holder, StickerItem item) {
        ImageView imageView = holder.getView(IdRes.stickerImage);
        DrawableIds imageLoader = DrawableIds.getInstance();
        Context context = imageView.getContext();
        String url = AvatarUrls.resolveUrl(item.image_url);
        imageLoader.loadImage(context, url, imageView);
    }

    /**
     * Every item is cast to StickerItem, so an item of any other type throws ClassCastException
     * here.
     */
    @Override 
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (StickerItem) item);
    }
}
