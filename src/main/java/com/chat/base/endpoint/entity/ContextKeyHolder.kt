/*
 * Pairs a key string with a context; both are private.
 */
package com.chat.base.endpoint.entity

import android.content.Context

class ContextKeyHolder(private val key: String, private val context: Context)
