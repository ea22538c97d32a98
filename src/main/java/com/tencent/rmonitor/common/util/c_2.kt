package com.tencent.rmonitor.common.util

import android.content.SharedPreferences

/** The SDK's preference editor, kept for the preferences it was made from. */
class c_2(val editor: SharedPreferences.Editor?)
