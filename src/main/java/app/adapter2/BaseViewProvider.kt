/*
 * Gives a StateViewProvider the item layout and the header, footer, empty and loading views, each
 * found in a holder by a fixed view id.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import app.ids.LayoutIds
import app.ids.ViewIds
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import view.LayoutInflaters

class BaseViewProvider : StateViewProvider() {
    override fun getHeaderView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.headerView)
    }

    override fun getFooterView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.footerView)
    }

    override fun getEmptyView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.emptyView)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.loadingView)
    }

    /**
     * The four getters look up ids inside the holder's view, so they rely on holders built from
     * the layout inflated here.
     */
    override fun inflateView(parent: ViewGroup): View {
        return LayoutInflaters.inflate(parent, LayoutIds.item)
    }
}
