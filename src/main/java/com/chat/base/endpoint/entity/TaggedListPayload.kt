/*
 * Public, immutable holder for a text, a type byte and a list of strings.
 */
package com.chat.base.endpoint.entity

class TaggedListPayload(val text: String, val type: Byte, val items: List<String>)
