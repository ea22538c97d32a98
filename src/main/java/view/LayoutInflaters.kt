/*
 * Inflates a layout resource using the parent's context and layout params but does not attach the
 * view, so the caller adds it.
 */
package view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object LayoutInflaters {
    @JvmStatic
    fun inflate(
        root: ViewGroup,
        resource: Int
    ): View {
        val layoutInflater = LayoutInflater.from(root.context)
        return layoutInflater.inflate(resource, root, false)
    }
}
