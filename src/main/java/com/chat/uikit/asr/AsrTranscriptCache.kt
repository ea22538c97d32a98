package com.chat.uikit.asr

import java.util.HashSet
import java.util.LinkedHashMap

/**
 * 进程内语音转文字缓存，按 [clientMsgNo] 索引。
 *
 * 每条转写结果带展开状态（无 entry 时视为展开）；另记转写中（[inFlight]）与失败（[failed]）标记。
 *
 * 线程安全：所有 read/write 同步；调用方无需关心并发。
 *
 * LRU：超过 200 条时淘汰最久未访问的转写结果（[inFlight] / [failed] 不参与淘汰）。
 */
object AsrTranscriptCache {

    /** 缓存条目：转写文本 + 展开状态 */
    private class Entry(
        val text: String,
        var expanded: Boolean,
    )

    private const val MAX_ENTRIES = 200

    // LinkedHashMap accessOrder=true → 最后 put/get 的 entry 移到尾部；
    // put 时从头部淘汰实现 LRU。
    private val results: LinkedHashMap<String, Entry> = LinkedHashMap(128, 0.75f, true)
    private val inFlight: HashSet<String> = HashSet()
    private val failed: HashSet<String> = HashSet()

    @Synchronized
    fun get(clientMsgNo: String): String? = results[clientMsgNo]?.text

    /** 无 entry 时视为展开 */
    @Synchronized
    fun isExpanded(clientMsgNo: String): Boolean = results[clientMsgNo]?.expanded ?: true

    @Synchronized
    fun setExpanded(clientMsgNo: String, expanded: Boolean) {
        results[clientMsgNo]?.expanded = expanded
    }

    @Synchronized
    fun isInFlight(clientMsgNo: String): Boolean = clientMsgNo in inFlight

    @Synchronized
    fun isFailed(clientMsgNo: String): Boolean = clientMsgNo in failed

    @Synchronized
    fun put(clientMsgNo: String, text: String) {
        // 转写成功 → 默认展开，put 同时把 entry 移到 LRU 尾部；放进 results 后清 failed
        results[clientMsgNo] = Entry(text, expanded = true)
        failed.remove(clientMsgNo)
        // 超出上限时淘汰最久未访问的条目
        while (results.size > MAX_ENTRIES) {
            val eldest = results.keys.iterator().next()
            results.remove(eldest)
        }
    }

    @Synchronized
    fun markInFlight(clientMsgNo: String) {
        // 进入转写中状态同时清除之前的 failed 标记
        inFlight.add(clientMsgNo)
        failed.remove(clientMsgNo)
    }

    @Synchronized
    fun clearInFlight(clientMsgNo: String) {
        inFlight.remove(clientMsgNo)
    }

    @Synchronized
    fun markFailed(clientMsgNo: String) {
        failed.add(clientMsgNo)
    }

    @Synchronized
    fun clearFailed(clientMsgNo: String) {
        failed.remove(clientMsgNo)
    }
}
