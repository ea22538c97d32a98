/*
 * Shows category names as tabs. The tab at selectedPosition gets the highlight colour and bold
 * type; all others are neutral and normal.
 */
package app.workplace.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;

/**
 * 工作台分类标签的适配器，负责维护当前选中分类的高亮效果。
 */
public class WorkplaceCategoryAdapter extends BaseQuickAdapter<WorkplaceCategory, BaseViewHolder> {

    /**
     * Starts at 0, so the first category is highlighted before any selection. A value outside the
     * list highlights no tab.
     */
    private int selectedPosition = 0;

    public WorkplaceCategoryAdapter() {
        super(LayoutRes.item_workplace_category);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkplaceCategory item) {
        TextView name = holder.getView(IdRes.categoryName);
        name.setText(TextUtils.isEmpty(item.name) ? "" : item.name);

        // Compares the holder's adapter position, not the item, so two equal categories at
        // different positions are told apart.
        final boolean isSelected = holder.getAdapterPosition() == selectedPosition;
        name.setTextColor(ContextCompat.getColor(getContext(), isSelected ? ColorRes.colorHighlight : ColorRes.colorNeutral));
        name.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so the old tab loses its highlight too; for example, moving from 0 to 2
        // turns tab 0 neutral and tab 2 bold.
        notifyDataSetChanged();
    }
    
}
