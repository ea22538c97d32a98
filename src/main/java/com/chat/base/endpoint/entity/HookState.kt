package com.chat.base.endpoint.entity

import app.chat.view.ChatActions

/** A chat's request for a message's read receipts: the chat screen and the message. */
class HookState(@JvmField val chatActions: ChatActions?, @JvmField val messageId: String?)
