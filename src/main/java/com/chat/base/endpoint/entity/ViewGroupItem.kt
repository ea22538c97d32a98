/*
 * Public, immutable holder for a title, a type byte and a ViewGroup container.
 */
package com.chat.base.endpoint.entity

import android.view.ViewGroup

class ViewGroupItem(val title: String, val type: Byte, val container: ViewGroup)
