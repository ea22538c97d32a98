package app.adapter2

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list's state views (header, footer, empty, loading), found in the holder of the view inflateView makes. */
abstract class StateViewProvider : ViewProvider {
    abstract fun getHeaderView(holder: BaseViewHolder): View

    abstract fun getFooterView(holder: BaseViewHolder): View

    abstract fun getEmptyView(holder: BaseViewHolder): View

    abstract fun getLoadingView(holder: BaseViewHolder): View

    abstract fun inflateView(parent: ViewGroup): View
}
