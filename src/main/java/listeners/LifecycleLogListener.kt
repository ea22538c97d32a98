package listeners

import app.popup.PopupHost

/** Told of a popup's life: nothing to show, its end, its state changes and the popup itself. */
interface LifecycleLogListener {
    fun logEmpty()

    fun logEnd()

    fun logState(state: Boolean, type: Int)

    fun logObject(host: PopupHost?)
}
