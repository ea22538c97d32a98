package com.tencent.bugly.common.replay

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the root views of the app's windows: the window manager's list of them is swapped for one that tells
 * [listeners] of each root view added or removed.
 */
class RootViewsSpy private constructor() {

    val listeners = CopyOnWriteArrayList<OnRootViewsChangedListener>()

    private val delegatingList = object : ArrayList<View>() {
        override fun add(element: View): Boolean {
            listeners.forEach { it.onRootViewsChanged(element, true) }
            return super.add(element)
        }

        override fun removeAt(index: Int): View {
            val removed = super.removeAt(index)
            listeners.forEach { it.onRootViewsChanged(removed, false) }
            return removed
        }
    }

    companion object {
        @JvmStatic
        fun install(): RootViewsSpy = RootViewsSpy().apply {
            try {
                val global = Class.forName("android.view.WindowManagerGlobal")
                val instance = global.getMethod("getInstance").invoke(null)
                val field = global.getDeclaredField("mViews").apply { isAccessible = true }
                @Suppress("UNCHECKED_CAST")
                val views = field.get(instance) as ArrayList<View>
                delegatingList.addAll(views)
                field.set(instance, delegatingList)
            } catch (t: Throwable) {
                // Not the platform's window manager: no root view is followed.
            }
        }
    }
}
