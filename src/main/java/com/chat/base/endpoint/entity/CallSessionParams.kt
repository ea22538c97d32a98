/*
 * Pairs a context with a CallInfo; neither can be read from outside.
 */
package com.chat.base.endpoint.entity

import android.content.Context
import com.chat.base.entity.CallInfo

class CallSessionParams(private val context: Context, private val callInfo: CallInfo)
