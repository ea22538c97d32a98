package com.chat.base.endpoint.entity

import android.view.ViewGroup

class ViewGroupItem(val string: String, val type: Byte, val frameLayout: ViewGroup)
