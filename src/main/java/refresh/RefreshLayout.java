/*
 * Watches the first child for two drags. Pulling down while the child is at its top starts a
 * refresh. Dragging up at its bottom asks for more content. onInterceptTouchEvent records the
 * ACTION_DOWN point and decides whether to take over the gesture; onTouchEvent then refreshes on
 * release. The refreshing and loadingMore flags block repeat callbacks until stopRefresh or
 * stopLoadMore clears them.
 */
package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import listener.RefreshListener;

/**
 * A container whose content can be pulled down to refresh, and which asks for more when its content is
 * scrolled to the end. The listener hears each; stopRefresh / stopLoadMore end them.
 */
public class RefreshLayout extends FrameLayout {

    private RefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean overScrollEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * The smallest drag distance, in pixels, that counts as a pull rather than a tap.
     */
    private final int touchSlop;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** Starts a refresh as a pull down would. */
    public void autoRefresh() {
        // With no listener the flag stays false, so a call made after setRefreshListener still
        // works.
        if (!refreshEnabled || refreshing || listener == null) return;
        refreshing = true;
        listener.onRefresh(this);
    }

    /** Asks for more as reaching the end would. */
    public void autoLoadMore() {
        if (!loadMoreEnabled || loadingMore || listener == null) return;
        loadingMore = true;
        listener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first child is checked for scroll position; with no child, moves are never
        // intercepted.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            // A positive dy means the finger moved down. The gesture is also taken when only
            // over-scroll is enabled; in that case autoRefresh returns early on release.
            if (dy > touchSlop && !content.canScrollVertically(-1)) return refreshEnabled || overScrollEnabled;
            // An upward drag at the end asks for more without intercepting, so the child keeps
            // handling the gesture.
            if (-dy > touchSlop && !content.canScrollVertically(1)) autoLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The release must be more than touchSlop below the down point. With a slop of 24, a
        // release 30 pixels lower refreshes and one 20 pixels lower does not.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > touchSlop) {
            autoRefresh();
        }
        // Returning true keeps the rest of the gesture, including ACTION_UP, coming here.
        return true;
    }
}
