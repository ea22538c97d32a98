package com.chat.base.endpoint.entity

import android.view.ViewGroup
import androidx.appcompat.app.c_2

class ActivityContainerParams(
    val activity: c_2,
    val frameLayout: ViewGroup,
    val string: String,
    private val type: Byte
)
