package listeners

import app.popup.PopupHost

/** Told of a popup's layout pass: whether it changed and its bounds. */
interface LayoutLogListener {
    fun logLayout(host: PopupHost?, changed: Boolean, x: Int, y: Int, width: Int, height: Int)
}
