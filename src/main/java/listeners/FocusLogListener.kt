package listeners

import android.view.View

/** Told when a popup's view gains or loses focus. */
interface FocusLogListener {
    fun onFocusChange(view: View?, hasFocus: Boolean)
}
