/*
 * Returns a limit of 100 when the detected ROM matches a set name and version marker, and 300
 * otherwise.
 */
package app.device

import apkmanager.stringen.v1.H61d49017
import device2.RomDetector
import java.util.Locale

object DeviceFlagChecker {
    fun getRecommendedLimit(): Int {
        return if (matchesDeviceBrand()) 100 else 300
    }

    fun matchesDeviceBrand(): Boolean {
        val info = RomDetector.getRomInfo()
        if (info.romName == H61d49017._se_v1("").intern()) {
            // A null ROM version counts as no match.
            val version = info.romVersion?.lowercase(Locale.ROOT) ?: return false
            if (version.contains(H61d49017._se_v1("").intern())) return true
        }
        return false
    }
}
