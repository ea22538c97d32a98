package app.camera2

import android.annotation.SuppressLint
import android.gov.nist.javax.sip.a_2
import androidx.camera.core.CameraXConfig
import androidx.camera.core.impl.Config
import apkmanager.stringen.v1.H61d49017

@SuppressLint("RestrictedApi")
object CameraConfigHelper {
    // Option under which the camera config type is looked up in a CameraXConfig
    private val configOption = Config.Option.create<CameraConfigType>(
        H61d49017._se_v1("").intern(),
        CameraConfigType::class.java
    )

    @JvmStatic
    fun resolveCameraConfig(config: CameraXConfig): CameraConfigType? {
        val value = config.config.retrieveOption(configOption, null)
        a_2.a(value)
        return null
    }
}
