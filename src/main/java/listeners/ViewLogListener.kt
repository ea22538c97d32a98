package listeners

import android.view.View

/** Told of a view a popup shows. */
interface ViewLogListener {
    fun logView(view: View?)
}
