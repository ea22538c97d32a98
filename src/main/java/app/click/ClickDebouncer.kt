/*
 * Entry points callable from Java for throttled clicks. setOnClick installs a click listener on
 * the view. The other three methods pass the listener straight to dispatchThrottledClick, which
 * calls it at once unless the interval since the last accepted click has not yet passed.
 */
package app.click

import android.view.View

object ClickDebouncer {
    /**
     * Default gap in milliseconds between accepted clicks; it can be read from outside but only
     * set inside this object.
     */
    var defaultInterval: Int = 1000
        private set

    @JvmStatic
    fun setOnClick(
        view: View,
        listener: View.OnClickListener
    ) {
        setThrottledClickListener(view, listener = listener)
    }

    @JvmStatic
    fun setDebouncedClickListener(
        view: View,
        intervalMillis: Int,
        onClick: View.OnClickListener
    ) {
        dispatchThrottledClick(view, intervalMillis, listener = onClick)
    }

    @JvmStatic
    fun setSingleClickListener(
        view: View,
        onClick: View.OnClickListener
    ) {
        dispatchThrottledClick(view, listener = onClick)
    }

    @JvmStatic
    fun performDebouncedClick(
        view: View,
        intervalMs: Int,
        useWindowDecor: Boolean,
        onClick: View.OnClickListener
    ) {
        dispatchThrottledClick(view, intervalMs, useWindowDecor, onClick)
    }
}
