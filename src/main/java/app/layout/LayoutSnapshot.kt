/*
 * Data holder for bounds, size and max size; toString joins the three with decoded label strings.
 */
package app.layout

import android.graphics.Rect
import android.util.Size
import apkmanager.stringen.v1.H61d49017

data class LayoutSnapshot(
    val bounds: Rect,
    val size: Size,
    val maxSize: Size
) {
    override fun toString(): String {
        return H61d49017._se_v1("").intern() + bounds + H61d49017._se_v1("").intern() + size + H61d49017._se_v1("").intern() + maxSize + ""
    }
}
