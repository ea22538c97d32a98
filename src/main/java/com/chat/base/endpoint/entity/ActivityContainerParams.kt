/*
 * Bundles an activity, a container, a string and a type byte; the byte stays private.
 */
package com.chat.base.endpoint.entity

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

class ActivityContainerParams(
    val activity: AppCompatActivity,
    val frameLayout: ViewGroup,
    val string: String,
    private val type: Byte
)
