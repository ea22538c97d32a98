/*
 * Answers whether any call is in progress by checking both the one-to-one signalling manager and
 * the group call manager. It also fans a parameterless change signal out to registered listeners.
 * Nothing here watches the states, so callers must invoke notifyListeners themselves.
 */
package com.chat.uikit.rtc

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 通话状态监控器
 * 用于查询通话是否正在进行中，并通知已注册的监听器
 */
object CallStateMonitor {

    private val listeners = CopyOnWriteArraySet<CallStateListener>()

    /**
     * 通话状态监听器接口
     */
    fun interface CallStateListener {
        fun onStateChanged()
    }

    /**
     * 检查通话是否正在进行中
     */
    @JvmStatic
    fun isBusy(): Boolean {
        return try {
            // Busy if either manager is not IDLE; any exception while reading state reports not
            // busy.
            RtcSignalManager.getInstance().getState() != RtcSignalManager.State.IDLE ||
                    GroupCallManager.getInstance().getState() != GroupCallManager.State.IDLE
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 通知所有监听器
     */
    @JvmStatic
    fun notifyListeners() {
        listeners.forEach {
            // Each listener's exception is swallowed so the remaining listeners still run.
            try {
                it.onStateChanged()
            } catch (_: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 添加状态监听器
     */
    @JvmStatic
    fun addListener(listener: CallStateListener) {
        listeners.add(listener)
    }

    /**
     * 移除状态监听器
     */
    @JvmStatic
    fun removeListener(listener: CallStateListener) {
        listeners.remove(listener)
    }

}
