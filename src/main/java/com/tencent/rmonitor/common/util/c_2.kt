package com.tencent.rmonitor.common.util

import android.content.SharedPreferences

/** The SDK's preference editor, kept for the preferences it was made from. */
class c_2(val editor: SharedPreferences.Editor?) {
    fun putInt(key: String, value: Int): c_2 {
        editor?.putInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): c_2 {
        editor?.putLong(key, value)
        return this
    }

    fun commit() {
        editor?.commit()
    }
}
