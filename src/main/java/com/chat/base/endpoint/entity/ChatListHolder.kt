/*
 * Groups a FrameLayout, a WKChatIteMsgFromType, a ChatAdapter and a nullable list of any element
 * type, all private.
 */
package com.chat.base.endpoint.entity

import android.widget.FrameLayout
import com.chat.base.msg.ChatAdapter
import com.chat.base.msgitem.WKChatIteMsgFromType

class ChatListHolder(
    private val frameLayout: FrameLayout,
    private val type: WKChatIteMsgFromType,
    private val adapter: ChatAdapter,
    private val list: List<*>?
)
