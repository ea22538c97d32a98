/*
 * Holds a context, an AvatarView and a nullable WKChannel, all private and fixed at construction.
 */
package com.chat.base.endpoint.entity

import android.content.Context
import com.chat.base.ui.components.AvatarView
import com.xinbida.wukongim.entity.WKChannel

class AvatarChannelHolder(
    private val context: Context,
    private val avatarView: AvatarView,
    private val channel: WKChannel?
)
