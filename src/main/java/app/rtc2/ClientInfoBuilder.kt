/*
 * Builds the LiveKit ClientInfo message for this Android client, filling in the SDK, version, OS
 * and device fields and the protocol version passed by the caller.
 */
package app.rtc2

import android.os.Build

import apkmanager.stringen.v1.StringDecoder

import io.livekit.android.room.ClientProtocolVersion

import livekit.LivekitModels

object ClientInfoBuilder {
    @JvmStatic
    fun buildClientInfo(clientProtocol: ClientProtocolVersion): LivekitModels.ClientInfo {
        return LivekitModels.ClientInfo.newBuilder().apply {
            setSdk(LivekitModels.ClientInfo.SDK.ANDROID)
            setVersion(StringDecoder._se_v1("").intern())
            setOs(StringDecoder._se_v1("").intern())
            // Protobuf string setters reject null, so a missing release string becomes empty.
            setOsVersion(Build.VERSION.RELEASE ?: "")
            // A null manufacturer or model becomes empty and trim drops the leftover space, so a
            // missing manufacturer with model X gives X rather than " X".
            setDeviceModel("${Build.MANUFACTURER ?: ""} ${Build.MODEL ?: ""}".trim())
            setProtocol(clientProtocol.value)
        }.build() as LivekitModels.ClientInfo
    }
}
