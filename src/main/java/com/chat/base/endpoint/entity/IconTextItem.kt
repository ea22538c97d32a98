package com.chat.base.endpoint.entity

/** One entry of an icon grid: an icon resource and its label. */
class IconTextItem(@JvmField val icon: Int, @JvmField val text: String)
