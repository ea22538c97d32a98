package com.tencent.bugly.common.replay

import android.view.View

/** Told when a window's root view is added to or removed from the app's windows. */
fun interface OnRootViewsChangedListener {
    fun onRootViewsChanged(root: View, added: Boolean)
}
