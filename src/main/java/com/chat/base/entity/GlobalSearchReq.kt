package com.chat.base.entity

/** A global search: keyword, optionally one channel and sender, message content types, paged. */
class GlobalSearchReq(
    @JvmField val only_message: Int,
    @JvmField val keyword: String,
    @JvmField val channel_id: String,
    @JvmField val channel_type: Byte,
    @JvmField val from_uid: String,
    @JvmField val topic: String,
    @JvmField val content_type: List<Int>,
    @JvmField val page: Int,
    @JvmField val limit: Int,
    @JvmField val start_time: Long,
    @JvmField val end_time: Long
)
