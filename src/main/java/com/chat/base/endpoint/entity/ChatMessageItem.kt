/*
 * Pairs a type and text with a listener whose onClick receives a WKMsg and a ChatActions; custom
 * is the only mutable field.
 */
package com.chat.base.endpoint.entity

import app.chat.view.ChatActions
import com.xinbida.wukongim.entity.WKMsg

class ChatMessageItem(val type: Int, val text: String, val clickListener: MessageClickListener) {
    val subText: String = ""
    var custom: String = ""

    interface MessageClickListener {
        fun onClick(msg: WKMsg, info: ChatActions)
    }
}
