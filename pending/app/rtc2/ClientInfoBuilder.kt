package app.rtc2

import android.os.Build

import apkmanager.stringen.v1.StringDecoder

import io.livekit.android.room.ClientProtocolVersion

import livekit.LivekitModels

object ClientInfoBuilder {
    @JvmStatic
    fun buildClientInfo(clientProtocol: ClientProtocolVersion): LivekitModels.ClientInfo {
        return LivekitModels.ClientInfo.f0().apply {
            z(LivekitModels.ClientInfo.SDK.ANDROID)
            A(StringDecoder._se_v1("").intern())
            x(StringDecoder._se_v1("").intern())
            y(Build.VERSION.RELEASE ?: "")
            w("${Build.MANUFACTURER ?: ""} ${Build.MODEL ?: ""}".trim())
            v(clientProtocol.value)
        }.i() as LivekitModels.ClientInfo
    }
}
