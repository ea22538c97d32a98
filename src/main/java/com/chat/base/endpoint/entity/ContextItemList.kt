/*
 * Pairs a private context with a readable list of items of any type.
 */
package com.chat.base.endpoint.entity

import android.content.Context

class ContextItemList(private val context: Context, val itemList: List<*>)
