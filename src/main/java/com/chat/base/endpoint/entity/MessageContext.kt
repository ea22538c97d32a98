package com.chat.base.endpoint.entity

/** Where a message is acted on, as MessageWithOptions carries it beside the message; no caller reads a member of it. */
class MessageContext
