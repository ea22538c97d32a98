/*
 * Pairs a WKChannel with its WKSendOptions; both are private and immutable.
 */
package com.chat.base.endpoint.entity

import com.xinbida.wukongim.entity.WKChannel
import com.xinbida.wukongim.entity.WKSendOptions

class ChannelSendOptions(private val channel: WKChannel, private val wkSendOptions: WKSendOptions)
