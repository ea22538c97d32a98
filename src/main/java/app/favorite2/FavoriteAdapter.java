/*
 * Binds favourites to rows of item_favorite and passes taps on a row's remove view to a single
 * listener, together with the item and its current position.
 */
package app.favorite2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.favorite.entity.Favorite;

/** Rows of the favourites: who sent it, its text or file name, and a delete action. */
public class FavoriteAdapter extends BaseQuickAdapter<Favorite, BaseViewHolder> {

    public interface OnFavoriteClickListener {
        void onClick(Favorite favorite, int position);
    }

    /**
     * Null until set; taps made before then are ignored.
     */
    private OnFavoriteClickListener deleteListener;

    public FavoriteAdapter() {
        super(R.layout.item_favorite);
    }

    /** Hears the delete action of a row. */
    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Favorite item) {
        holder.setText(R.id.nameTv, item.from_name == null ? "" : item.from_name);
        // The text is the content, else the file name, else empty. Content "" with file_name
        // "a.pdf" shows a.pdf.
        holder.setText(R.id.contentTv, TextUtils.isEmpty(item.content) ? (item.file_name == null ? "" : item.file_name) : item.content);
        holder.getView(R.id.removeTv).setOnClickListener(v -> {
            // The position is read at tap time, so it reflects rows removed since binding.
            if (deleteListener != null) deleteListener.onClick(item, holder.getAdapterPosition());
        });
    }
}
