package listener;

import refresh.RefreshLayout;

/** Hears a RefreshLayout's pull to refresh and its load-more at the end of the list. */
public interface RefreshListener {
    void onRefresh(RefreshLayout layout);

    default void onLoadMore(RefreshLayout layout) {
    }
}
