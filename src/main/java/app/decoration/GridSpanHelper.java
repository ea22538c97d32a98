package app.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * <p>
 * A helper class that lets items of a given view type span a whole row in grid layouts.
 * </p>
 */
public abstract class GridSpanHelper {

    /**
     * Makes items with the view type {@code spanType} take the full span count of a {@link GridLayoutManager};
     * other items keep the previous span size lookup, or a span of 1.
     */
    public static void applySpanSize(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int spanType) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            final GridLayoutManager.SpanSizeLookup oldSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return (adapter.getItemViewType(position) == spanType) ? gridLayoutManager.getSpanCount()
                        : ((oldSizeLookup != null) ? oldSizeLookup.getSpanSize(position) : 1);
                }
            });
        }
    }

    /**
     * Sets whether a {@link StaggeredGridLayoutManager} item spans the full row, depending on whether its view
     * type is {@code spanType}.
     */
    @SuppressWarnings("unchecked")
    public static void applyFullSpan(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int spanType) {
        ViewGroup.LayoutParams spanLayoutParams = holder.itemView.getLayoutParams();
        if (spanLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) spanLayoutParams)
                .setFullSpan(adapter.getItemViewType(holder.getLayoutPosition()) == spanType);
        }
    }
}
