/*
 * Holds one business success-rate report as a mutable record and renders it as a single string.
 * Only scene can be passed to the constructor. Callers assign the other fields directly and fill
 * the fourteen detail slots through setDetails. toString then writes every field in a fixed order,
 * with each value preceded by a label that StringDecoder produces. No state is shared beyond the
 * instance itself.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder

/**
 * 业务成功率上报记录
 *
 * @property scene 事件场景
 * @property level 事件级别
 * @property resultCode  事件原始值
 * @property processName 当前进程名
 * @property threadName  当前线程名
 * @property url         业务URL
 * @property method      业务方法名
 * @property sourceTag   用于记录打开方式，渠道信息
 * @property extra       用于不同业务自定义的特殊字段
 * @property deviceModel 当前的设备型号
 * @property channel     当前的渠道
 * @property appVersion  当前的App版本
 * @property osVersion   当前的OS版本
 * @property model       当前的机型
 * @property version     当前的版本
 * @property status 状态
 * @property flag 其他flag
 */
class SlaRecord(var scene: String = "") {

    /**
     * timestamp and duration default to 0 and are set only by callers. toString emits them right
     * after deviceModel rather than in declaration order.
     */
    var timestamp: Long = 0
    var duration: Long = 0
    var level: Int = 0
    var status: Int = 0
    var flag: Int = 0

    /**
     * resultCode starts at -1, so a record whose code is never assigned prints -1 instead of 0.
     */
    var resultCode: Int = -1
    var processName: String = ""
    var threadName: String = ""
    var url: String = ""
    var method: String = ""
    /**
     * Unlike the other string fields, which start as literals, sourceTag starts from an interned
     * StringDecoder result.
     */
    var sourceTag: String = StringDecoder._se_v1("").intern()
    var extra: String = ""
    var deviceModel: String = ""
    var stage: String = ""
    var channel: String = ""
    var appVersion: String = ""
    var osVersion: String = ""
    var model: String = ""
    var version: String = ""
    /**
     * type defaults to 1, while level, status and flag default to 0.
     */
    var type: Int = 1

    /**
     * The fields detail0 through detail13 are positional slots that setDetails fills together.
     * Each call to setDetails overwrites all fourteen.
     */
    var detail0: String = ""
    var detail1: String = ""
    var detail2: String = ""
    var detail3: String = ""
    var detail4: String = ""
    var detail5: String = ""
    var detail6: String = ""
    var detail7: String = ""
    var detail8: String = ""
    var detail9: String = ""
    var detail10: String = ""
    var detail11: String = ""
    var detail12: String = ""
    var detail13: String = ""

    /**
     * Returns details[index] when the array is long enough and "" otherwise, so a short argument
     * list never throws an index error.
     */
    private fun elementOrEmpty(index:Int, details:Array<out String>): String {
        if(details.size>index) {
            return details[index]
        }
        return ""
    }

    /**
     * Copies argument i into detail i for i from 0 to 13. For example, setDetails("a", "b") sets
     * detail0 to "a" and detail1 to "b", and resets detail2 through detail13 to "". With no
     * arguments, all fourteen slots become "". Arguments after the fourteenth are ignored.
     */
    fun setDetails(vararg details:String?) {
        this.detail0 = elementOrEmpty(0, details as Array<out String>)
        this.detail1 = elementOrEmpty(1, details as Array<out String>)
        this.detail2 = elementOrEmpty(2, details as Array<out String>)
        this.detail3 = elementOrEmpty(3, details as Array<out String>)
        this.detail4 = elementOrEmpty(4, details as Array<out String>)
        this.detail5 = elementOrEmpty(5, details as Array<out String>)
        this.detail6 = elementOrEmpty(6, details as Array<out String>)
        this.detail7 = elementOrEmpty(7, details as Array<out String>)
        this.detail8 = elementOrEmpty(8, details as Array<out String>)
        this.detail9 = elementOrEmpty(9, details as Array<out String>)
        this.detail10 = elementOrEmpty(10, details as Array<out String>)
        this.detail11 = elementOrEmpty(11, details as Array<out String>)
        this.detail12 = elementOrEmpty(12, details as Array<out String>)
        this.detail13 = elementOrEmpty(13, details as Array<out String>)
    }

    /**
     * Builds the text by alternating a StringDecoder label with a field value and ends with one
     * extra label after detail13. Adding or moving a field needs its label and its append changed
     * together, so that every label stays next to its value.
     */
    override fun toString(): String {
        return StringBuilder(StringDecoder._se_v1("").intern()).append(scene)
            .append(StringDecoder._se_v1("").intern()).append(resultCode)
            .append(StringDecoder._se_v1("").intern()).append(processName)
            .append(StringDecoder._se_v1("").intern()).append(threadName)
            .append(StringDecoder._se_v1("").intern()).append(url)
            .append(StringDecoder._se_v1("").intern()).append(method)
            .append(StringDecoder._se_v1("").intern()).append(sourceTag)
            .append(StringDecoder._se_v1("").intern()).append(extra)
            .append(StringDecoder._se_v1("").intern()).append(deviceModel)
            .append(StringDecoder._se_v1("").intern()).append(timestamp)
            .append(StringDecoder._se_v1("").intern()).append(duration)
            .append(StringDecoder._se_v1("").intern()).append(stage)
            .append(StringDecoder._se_v1("").intern()).append(channel)
            .append(StringDecoder._se_v1("").intern()).append(appVersion)
            .append(StringDecoder._se_v1("").intern()).append(osVersion)
            .append(StringDecoder._se_v1("").intern()).append(model)
            .append(StringDecoder._se_v1("").intern()).append(version)
            .append(StringDecoder._se_v1("").intern()).append(type)
            .append(StringDecoder._se_v1("").intern()).append(level)
            .append(StringDecoder._se_v1("").intern()).append(status)
            .append(StringDecoder._se_v1("").intern()).append(flag)
            .append(StringDecoder._se_v1("").intern()).append(detail0)
            .append(StringDecoder._se_v1("").intern()).append(detail1)
            .append(StringDecoder._se_v1("").intern()).append(detail2)
            .append(StringDecoder._se_v1("").intern()).append(detail3)
            .append(StringDecoder._se_v1("").intern()).append(detail4)
            .append(StringDecoder._se_v1("").intern()).append(detail5)
            .append(StringDecoder._se_v1("").intern()).append(detail6)
            .append(StringDecoder._se_v1("").intern()).append(detail7)
            .append(StringDecoder._se_v1("").intern()).append(detail8)
            .append(StringDecoder._se_v1("").intern()).append(detail9)
            .append(StringDecoder._se_v1("").intern()).append(detail10)
            .append(StringDecoder._se_v1("").intern()).append(detail11)
            .append(StringDecoder._se_v1("").intern()).append(detail12)
            .append(StringDecoder._se_v1("").intern()).append(detail13)
            .append(StringDecoder._se_v1("").intern()).toString()
    }
}
