/*
 * Binds each icon-and-text entry into one grid cell. It sets the image and label, tints one
 * specific drawable, and makes the cell's layout wrap its content height. BaseQuickAdapter's raw
 * convert callback casts each item and hands it to convertItem.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

import com.chat.base.endpoint.entity.IconTextItem;

import java.util.List;

public class IconAdapter extends BaseQuickAdapter {

    int itemWidth;

    public IconAdapter(List<IconTextItem> data, int itemWidth) {
        super(ResourceIdsTwo.itemIcon, data);
        this.itemWidth = itemWidth;
    }

    protected void convertItem(BaseViewHolder holder, IconTextItem item) {
        holder.setImageResource(IdRes.iconImage, item.icon);
        holder.setText(IdRes.iconText, item.text);
        // The tint is applied only when the icon is exactly the tintable drawable; other icons
        // keep their own colors.
        if (item.icon == DrawableRes.tintableIcon) {
            ((ImageView) holder.getView(IdRes.iconImage))
                .setImageTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(getContext(), ColorRes.iconTint)
                    )
                );
        }
        LinearLayout layout = (LinearLayout) holder.getView(IdRes.itemLayout);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the cell's height follows its content.
        layout.getLayoutParams().height = -2;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Items must be IconTextItem instances; any other type fails here with a
        // ClassCastException.
        convertItem(holder, (IconTextItem) item);
    }
}
