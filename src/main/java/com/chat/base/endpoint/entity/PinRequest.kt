package com.chat.base.endpoint.entity

/** Asks to pin (or, with unpin, unpin) a message of a channel. */
class PinRequest(
    @JvmField val messageId: String,
    @JvmField val messageSeq: Long,
    @JvmField val channelId: String,
    @JvmField val channelType: Byte,
    @JvmField val unpin: Boolean
)
