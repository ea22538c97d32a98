/*
 * Throttles clicks by uptime. setThrottledClickListener wraps a listener so that each click goes
 * through dispatchThrottledClick. That function picks an anchor view, by default the hosting
 * activity's window decor, so every view in one window shares a single timestamp. It calls the
 * listener only when enough time has passed.
 */
package app.click

import android.app.Activity
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.View
import app.core.ViewTags

fun setThrottledClickListener(
    view: View,
    intervalMillis: Int? = ClickDebouncer.defaultInterval,
    useWindowDecorFlag: Boolean? = true,
    listener: View.OnClickListener? = null
) {
    // A null listener returns early and leaves the view's existing click listener in place.
    if (listener == null) {
        return
    }

    view.setOnClickListener { clickedView ->
        dispatchThrottledClick(
            view,
            intervalMillis ?: ClickDebouncer.defaultInterval,
            useWindowDecorFlag ?: true,
            listener
        )
    }
}

// The last accepted click time is stored as a tag on the anchor view; clicks inside the interval are dropped.
fun dispatchThrottledClick(
    view: View,
    intervalMillis: Int = ClickDebouncer.defaultInterval,
    useWindowDecor: Boolean = true,
    listener: View.OnClickListener
) {
    val anchor = if (useWindowDecor) {
        findActivity(view)?.window?.decorView ?: view
    } else {
        view
    }
    val lastClickTime = (anchor.getTag(ViewTags.lastClickTimeKey) as? Long) ?: 0L
    // With 1000 ms, if the last accepted click was at 5000, a click at 5600 gives 600 < 1000 and
    // is dropped. A click at 6000 gives exactly 1000, so it is accepted.
    if (SystemClock.uptimeMillis() - lastClickTime < intervalMillis) {
        return
    }

    anchor.setTag(ViewTags.lastClickTimeKey, SystemClock.uptimeMillis())
    listener.onClick(view)
}

/**
 * Follows the baseContext chain of ContextWrapper; it returns null if no Activity is found, and
 * the caller then falls back to the view itself.
 */
private fun findActivity(view: View): Activity? {
    var context = view.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }

    return null
}
