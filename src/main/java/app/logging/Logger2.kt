/*
 * Routes messages from the view, layout, lifecycle and focus listener interfaces to Logcat, tagged
 * with the object's simple class name. Every callback builds a name and message and hands them to
 * log. log drops the call when either is empty or DebugConfig.debug is off, so nothing is written
 * unless that flag is set.
 */
package app.logging

import android.text.TextUtils
import android.util.Log
import android.view.View
import apkmanager.stringen.v1.StringDecoder
import config.DebugConfig
import listeners.FocusLogListener
import listeners.LayoutLogListener
import listeners.LifecycleLogListener
import listeners.ViewLogListener
import app.popup.PopupHost

object Logger2 : ViewLogListener, LayoutLogListener, LifecycleLogListener, FocusLogListener {

    private val TAG = Logger2::class.java.simpleName

    @JvmStatic
    fun log(name: String, string: String) {
        // TextUtils.isEmpty treats null and zero-length strings alike, and the debug flag is read
        // only after both strings pass.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(string) && DebugConfig.debug) {
            Log.d(TAG, name + StringDecoder._se_v1("").intern() + string)
        }
    }

    override fun logView(view: View?) {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (view?.toString() ?: StringDecoder._se_v1("").intern()))
    }

    override fun logLayout(host: PopupHost?, changed: Boolean, x: Int, y: Int, width: Int, height: Int) {
        // The elvis operator applies to the whole concatenated tail, so the changed flag and
        // geometry are appended only when host is null; a non-null host logs just its toString.
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (host?.toString()
                ?: StringDecoder._se_v1("").intern() + changed + StringDecoder._se_v1("").intern() + x + StringDecoder._se_v1("").intern() + y + StringDecoder._se_v1("").intern() + width + StringDecoder._se_v1("").intern() + height))
    }

    override fun logEmpty() {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
    }

    override fun logEnd() {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
    }

    override fun logState(state: Boolean, type: Int) {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + state + StringDecoder._se_v1("").intern() + type)
    }

    override fun logObject(host: PopupHost?) {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (host?.toString() ?: StringDecoder._se_v1("").intern()))
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + hasFocus + StringDecoder._se_v1("").intern())
    }
}
