package com.chat.base.endpoint.entity

import android.content.Context

/** Asks for a channel's chat to be opened, at a message (orderSeq, 0 for the end). */
class OutboundMessage @JvmOverloads constructor(
    @JvmField val context: Context,
    @JvmField val channelId: String,
    @JvmField val channelType: Byte,
    @JvmField val orderSeq: Long,
    @JvmField val newTask: Boolean,
    @JvmField val extra: Any? = null
)
