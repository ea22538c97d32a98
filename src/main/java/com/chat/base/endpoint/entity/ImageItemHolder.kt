/*
 * Exposes the item text and an ImageView, and keeps a type byte and view_ private.
 */
package com.chat.base.endpoint.entity

import android.view.View
import android.widget.ImageView

class ImageItemHolder(
    val itemText: String,
    private val type: Byte,
    val imageView: ImageView,
    private val view_: View
)
