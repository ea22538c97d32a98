/*
 * Groups a FrameLayout, a non-null WKChannel, an AvatarView and a status flag, all private and set
 * only at construction.
 */
package com.chat.base.endpoint.entity

import android.widget.FrameLayout
import com.chat.base.ui.components.AvatarView
import com.xinbida.wukongim.entity.WKChannel

class ChannelAvatarParams(
    private val frameLayout: FrameLayout,
    private val channel: WKChannel,
    private val avatarView: AvatarView,
    private val showStatus: Boolean
)
