package com.chat.base.endpoint.entity

import android.app.Activity
import android.view.View

/** Asks for a video to be played full screen, opened from the view that showed it. */
class PlayVideoEvent(
    @JvmField val activity: Activity?,
    @JvmField val view: View,
    @JvmField val url: String?,
    @JvmField val title: String?,
    @JvmField val thumbnail: String?
)
