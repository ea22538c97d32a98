/*
 * Decides whether the device matches a target by comparing Build's SoC manufacturer, hardware
 * name, manufacturer and brand against strings returned by H61d49017._se_v1.
 */
package device

import android.os.Build
import apkmanager.stringen.v1.H61d49017
import java.util.Locale

/**
 * 设备信息检查器
 * 用于检测当前运行设备是否为目标设备
 */
object DeviceChecker {

    /**
     * This compares the whole value ignoring case, not just a leading part.
     */
    private fun startsWith(value: String, prefix: String) = value.equals(prefix, ignoreCase = true)

    private fun isBuildMatch(name: String): Boolean = startsWith(Build.MANUFACTURER, name) || startsWith(Build.BRAND, name)

    private fun isTargetDevice(): Boolean = isBuildMatch(H61d49017._se_v1("").intern())

    @JvmStatic
    fun isTargetHardware(): Boolean {
        // SOC_MANUFACTURER exists only from API 31 (S), so the SDK check must be evaluated first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && H61d49017._se_v1("").intern().equals(Build.SOC_MANUFACTURER, ignoreCase = true)){
            return true
        }
        if(Build.HARDWARE.lowercase(Locale.ROOT).contains(H61d49017._se_v1("").intern())){
            return true
        }
        return isTargetDevice() && Build.HARDWARE.lowercase(Locale.ROOT).contains(H61d49017._se_v1("").intern())
    }
}
