/*
 * Holds a key, a message and a Long type, all private and immutable.
 */
package com.chat.base.endpoint.entity

class RequestKeyParams(private val key: String, private val msg: String, private val type: Long)
