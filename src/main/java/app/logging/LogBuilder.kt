/*
 * Collects key and separator lines in a StringBuilder and passes them to Logger2.log, then clears
 * the buffer so the same builder can be reused.
 */
package app.logging

import apkmanager.stringen.v1.StringDecoder
import kotlin.text.clear

class LogBuilder(private var width: Int) {

    companion object LogBuilderFactory {
        fun create(width: Int = 50): LogBuilder {
            return LogBuilder(width)
        }
    }

    private val buffer = StringBuilder()
    private val padding = StringDecoder._se_v1("").intern()

    // Appends one line; a key shorter than the width is padded to it
    fun appendPadded(text: String = "", sep: String): LogBuilder {
        if (text.isEmpty()) {
            buffer.append(sep + StringDecoder._se_v1("").intern())
            return this
        }
        // With width 50 and a 12-character text, 38 characters of padding are taken; padding must
        // hold at least width characters, or subSequence throws.
        if (text.length < width) {
            buffer.append(text).append(padding.subSequence(0, width - text.length)).append(StringDecoder._se_v1("").intern()).append(sep).append(StringDecoder._se_v1("").intern())
            return this
        }
        buffer.append(text + StringDecoder._se_v1("").intern() + sep + StringDecoder._se_v1("").intern())
        return this
    }

    fun logAndClear(loggerName: String) {
        val text = buffer.toString()
        Logger2.log(loggerName, text)
        buffer.clear()
    }
}
