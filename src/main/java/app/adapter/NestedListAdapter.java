/*
 * Shows a vertical list of rows, and each row holds its own four-column grid of icon items. Each
 * outer position maps to one inner list, and binding a row builds a fresh IconAdapter for that
 * list. Taps inside any grid go through a debounced click hookup to dispatchItemClick, which hands
 * the tapped IconTextItem to the single shared ItemSelectListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.endpoint.entity.IconTextItem;

import app.click.ClickDebouncer;
import app.image.DisplayUtils;
import app.message.sender.ListEvents.ItemSelectListener;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

import java.util.List;

public class NestedListAdapter extends RecyclerView.Adapter {

    private final List<List<IconTextItem>> items;
    private final LayoutInflater inflater;
    private final ItemSelectListener listener;
    private final int itemWidth;

    public NestedListAdapter(Context context, List<List<IconTextItem>> items, int itemWidth, ItemSelectListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
        // The width is stored already reduced by 24 dp, so every inner IconAdapter receives the
        // narrower value rather than the full width passed in.
        this.itemWidth = itemWidth - DisplayUtils.dpToPx(24.0F);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NestedViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        NestedViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(IdRes.recyclerView);
        }
    }

    public void bindRow(NestedViewHolder holder, int position) {

        List<IconTextItem> subData = items.get(position);
        IconAdapter adapter = new IconAdapter(subData, itemWidth);
        // A new layout manager and adapter are set on every bind, so a recycled holder never keeps
        // the previous row's items. Nested scrolling is turned off so the inner grid does not
        // scroll on its own inside the outer list.
        holder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener((adapter1, view, position1) -> setItemClickListener(adapter, adapter1, view, position1));
    }

    /**
     * Runs on a tap in an inner grid and registers a debounced listener on the tapped view,
     * capturing the tapped position for the later dispatch.
     */
    private void setItemClickListener(IconAdapter adapter, BaseQuickAdapter adapter1, View view, int position1) {
        ClickDebouncer.setSingleClickListener(view, clickedView -> dispatchItemClick(adapter, position1, clickedView));
    }

    private void dispatchItemClick(IconAdapter adapter, int position, View view) {
        // getItemOrNull yields null for a position outside the inner list; that case, like a
        // missing listener, ends without a callback.
        IconTextItem item = (IconTextItem) adapter.getItemOrNull(position);
        if (item != null && listener != null) {
            listener.onItemSelected(item);
        }
    }

    @Override
    public NestedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIdsTwo.itemIconRow, parent, false);
        return new NestedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder variablelHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NestedViewHolder instances.
        NestedViewHolder holder = (NestedViewHolder) variablelHolder;
        bindRow(holder, position);
    }
}
