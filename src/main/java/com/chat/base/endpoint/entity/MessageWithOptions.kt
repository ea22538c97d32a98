/*
 * Pairs a WKMsg with a MessageContext; both stay private after construction.
 */
package com.chat.base.endpoint.entity

import com.xinbida.wukongim.entity.WKMsg

class MessageWithOptions(private val wkMsg: WKMsg, private val context: MessageContext)
