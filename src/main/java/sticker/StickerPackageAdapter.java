/*
 * Renders sticker packages as rows with a cover image, a name, an item count and an action button.
 * The optional PackageActionListener supplies the button's text and receives its clicks. The
 * listener is read at bind time, so a row that is already bound keeps its old state when
 * setActionListener is called, until that row is bound again.
 */
package sticker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdRes;
import app.res.ResourceIdsTwo;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;

import java.util.List;

import image.DrawableIds;

public class StickerPackageAdapter extends BaseQuickAdapter {

    /**
     * Null until setActionListener is called; while it is null, bindPackage hides the action
     * button.
     */
    private StickerPackageAdapter.PackageActionListener actionListener;

    public StickerPackageAdapter() {
        super(ResourceIdsTwo.stickerPackageLayout);
    }

    private void onItemActionClick(StickerPackage item, BaseViewHolder holder, View view) {
        // The position is read when the click happens, not when the row was bound, so it follows
        // later inserts and moves; RecyclerView reports NO_POSITION (-1) for a row that is no
        // longer in the adapter.
        actionListener.onAction(item, holder.getAdapterPosition());
    }

    protected void bindPackage(BaseViewHolder holder, StickerPackage item) {
        ImageView imageView = holder.getView(IdRes.packageCover);
        TextView nameText = holder.getView(IdRes.packageName);
        TextView countText = holder.getView(IdRes.packageCount);
        Button actionButton = holder.getView(IdRes.packageAction);
        
        String coverUrl = item.cover_url;

        // Without a cover, the first sticker's image is shown
        if (coverUrl == null || coverUrl.isEmpty()) {
            List items = item.items;
            if (items != null && !items.isEmpty()) {
                coverUrl = ((StickerItem)item.items.get(0)).image_url;
            }
        }

        // When there is no cover and no stickers, no image load is started.
        if (coverUrl != null && !coverUrl.isEmpty()) {
            DrawableIds.getInstance().loadImage(imageView.getContext(), AvatarUrls.resolveUrl(coverUrl), imageView);
        }

        String name = item.name;
        if (name == null) {
            name = "";
        }
        nameText.setText(name);
        
        // The text is item_count followed by a decoded suffix; for example, 12 becomes "12" with
        // that suffix after it.
        countText.setText(String.valueOf(item.item_count) + StringDecoder._se_v1("").intern());

        PackageActionListener listener = actionListener;
        if (listener != null) {
            actionButton.setText(listener.getActionText(item));
            // The lambda captures this bind's item and holder, so a recycled row gets a new click
            // listener on each bind.
            actionButton.setOnClickListener(v -> {
                this.onItemActionClick(item, holder, v);
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPackage(holder, (StickerPackage) item);
    }

    public void setActionListener(StickerPackageAdapter.PackageActionListener listener) {
        this.actionListener = listener;
    }

    public interface PackageActionListener {

        String getActionText(StickerPackage stickerPackage);

        void onAction(StickerPackage stickerPackage, int index);
    }
}
