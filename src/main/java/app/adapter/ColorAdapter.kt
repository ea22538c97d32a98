/*
 * Tints each row's color view background by the checked state of its item: convert casts the item
 * to BoolHolder and setItemColor picks one of two color resources.
 */
package app.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.res.ColorRes
import app.res.IdRes
import app.res.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ColorAdapter : BaseQuickAdapter<Any, BaseViewHolder>(LayoutRes.itemColor) {

    /**
     * 根据 [BoolHolder.checked] 的选中情况设置背景颜色。
     */
    protected fun setItemColor(holder: BaseViewHolder, v: BoolHolder) {
        val backgroundView = holder.getView<View>(IdRes.colorView)
        // The background must be a GradientDrawable or this cast throws; setColor then replaces
        // only its fill and keeps its shape.
        val drawable = backgroundView.background as GradientDrawable
        if (v.isChecked) {
            drawable.setColor(
                ContextCompat.getColor(
                    context, ColorRes.checkedBackground
                )
            )
        } else {
            drawable.setColor(
                ContextCompat.getColor(
                    context, ColorRes.uncheckedBackground
                )
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are typed Any, so each must be a BoolHolder or this cast throws
        // ClassCastException.
        setItemColor(holder, item as BoolHolder)
    }
}
