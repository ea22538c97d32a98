/*
 * Works out which ROM a device runs and its version. getRomInfo lower-cases Build.BRAND and
 * Build.MANUFACTURER, tests them in a fixed order against the key arrays, and stores the first
 * matching array's first key as the ROM name. The version comes from getDisplayVersion, which
 * reads a named property through readProperty and falls back to the lower-cased Build.DISPLAY.
 * readProperty tries a shell command, then a properties file under the system root, then
 * reflection below SDK 28, and stops at the first non-empty value. The object holds no mutable
 * state, and every call builds a fresh BuildInfo.
 */
package device2

import android.os.Build
import android.os.Environment
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

/**
 * Detects the ROM name and version of the device from its brand,
 * manufacturer and build properties.
 */
object RomDetector {

    /**
     * Each key is matched as a substring of the lower-cased brand and manufacturer. Element 0 of
     * each array is also the ROM name stored on a match, so reordering elements changes the
     * reported name.
     */
    private val romKeysA = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysB = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysC = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysD = arrayOf(StringDecoder._se_v1("").intern())

    /**
     * Either of the two keys selects this ROM, but the name reported is always the first one.
     */
    private val romKeysE = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

    private val romKeysF = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

    private val romKeysG = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysH = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysI = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysJ = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

    private val romKeysK = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

    private val romKeysL = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysM = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysN = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysO = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysP = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysQ = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysR = arrayOf(StringDecoder._se_v1("").intern())

    private val romKeysS = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

    private val romKeysT = arrayOf(StringDecoder._se_v1("").intern())

    /**
     * This is the last array tested before getRomInfo falls back to the manufacturer as the name.
     */
    private val romKeysU = arrayOf(StringDecoder._se_v1("").intern())

    /**
     * Lower-cased device brand
     */
    private val brand: String
        get() {
            // Any Throwable from reading or lower-casing the brand yields the decoded fallback
            // instead of propagating.
            return try {
                val brand = Build.BRAND
                // Lower-casing uses the default locale, so the keys are compared against that
                // locale's lower-case form.
                if (!TextUtils.isEmpty(brand)) brand.lowercase(java.util.Locale.getDefault())
                else StringDecoder._se_v1("").intern()
            } catch (t: Throwable) {
                StringDecoder._se_v1("").intern()
            }
        }

    /**
     * Get ROM display version
     */
    private fun getDisplayVersion(propName: String): String {
        // An empty propName skips the property lookup entirely, which is how getRomInfo asks for
        // Build.DISPLAY alone.
        var ver = if (!TextUtils.isEmpty(propName)) readProperty(propName) else ""
        // A missing property and a property equal to this decoded string both fall through to
        // Build.DISPLAY.
        if (TextUtils.isEmpty(ver) || ver == StringDecoder._se_v1("").intern()) {
            try {
                val disp = Build.DISPLAY
                // If DISPLAY is empty or throws, ver keeps whatever the property gave, which may
                // be that decoded string.
                if (!TextUtils.isEmpty(disp)) ver =
                    disp.lowercase(java.util.Locale.getDefault())
            } catch (t: Throwable) {
            }
        }
        // An empty result is replaced by a decoded default rather than returned as is.
        return if (!TextUtils.isEmpty(ver)) ver else StringDecoder._se_v1("").intern()
    }

    /**
     * Get a property using a command, then a properties file, then reflection on older systems
     */
    private fun readProperty(key: String): String {
        // Each source is consulted only when the earlier one gave an empty string, so the command
        // result wins over the file and the file wins over reflection.
        var value = readPropertyByCommand(key)
        if (!TextUtils.isEmpty(value)) return value
        value = readPropertyFile(key)
        if (!TextUtils.isEmpty(value)) return value
        // Reflection is attempted only below API 28. On 28 and up, an empty string is returned
        // once the command and the file both come up empty.
        if (Build.VERSION.SDK_INT < 28) {
            return try {
                val clazz = Class.forName(StringDecoder._se_v1("").intern())
                val get =
                    clazz.getMethod(StringDecoder._se_v1("").intern(), String::class.java, String::class.java)
                // The empty second argument is the default when the key is unset, and a non-String
                // result also becomes empty. A missing class or method, or a failed invocation, is
                // caught below and gives an empty string.
                get.invoke(clazz, key, "") as? String ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        return ""
    }

    /**
     * Read the first output line of a command for the property
     */
    private fun readPropertyByCommand(key: String): String {
        var result = ""
        var reader: BufferedReader? = null
        try {
            // The key is appended directly to a decoded command prefix and run through
            // Runtime.exec. Only IOException is caught, so other exceptions from exec reach the
            // caller.
            val p = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern() + key)
            reader = BufferedReader(InputStreamReader(p.inputStream), 1024)
            // Only the first output line is kept. With no output, readLine gives null, which maps
            // to an empty string.
            result = reader.readLine() ?: ""
        } catch (ignored: IOException) {
        } finally {
            try {
                // Closing in finally releases the stream even when readLine throws, and close
                // errors are swallowed.
                reader?.close()
            } catch (e: IOException) {
            }
        }
        return result
    }

    /**
     * Read property from a properties file in the system root directory
     */
    private fun readPropertyFile(key: String): String {
        return try {
            val props = Properties()
            // The file is loaded again on every call, and use closes the stream whether load
            // finishes or throws.
            FileInputStream(File(Environment.getRootDirectory(), StringDecoder._se_v1("").intern())).use {
                props.load(it)
            }
            // An absent key gives the empty default, and any error opening or parsing the file is
            // caught and also yields empty.
            props.getProperty(key, "")
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * Check if ROM keys match brand or manufacturer
     */
    private fun matchesAny(brand: String, manufacturer: String, keys: Array<String>): Boolean {
        // Keys are tested in array order, and the first substring hit in either string returns
        // true. An empty array returns false.
        for (key in keys) {
            if (brand.contains(key) || manufacturer.contains(key)) {
                return true
            }
        }
        return false
    }

    /**
     * Lower-cased device manufacturer
     */
    private val manufacturer: String
        get() {
            return try {
                val manufacturer = Build.MANUFACTURER
                // This is lower-cased with the default locale, like brand, so both sides of
                // matchesAny use the same case rules.
                if (!TextUtils.isEmpty(manufacturer)) manufacturer.lowercase(java.util.Locale.getDefault())
                else StringDecoder._se_v1("").intern()
            } catch (t: Throwable) {
                StringDecoder._se_v1("").intern()
            }
        }

    /**
     * Detect ROM and return BuildInfo
     */
    fun getRomInfo(): BuildInfo {
        val buildInfo = BuildInfo()
        // Both values are read once so that every branch below tests the same strings.
        val brand = brand
        val manufacturer = manufacturer

        // SDK level, release and model are set for every device, before ROM detection starts.
        buildInfo.setSdkInt(Build.VERSION.SDK_INT)
        buildInfo.setRelease(Build.VERSION.RELEASE)
        buildInfo.setModel(Build.MODEL)

        // Detect ROM type
        when {
            // Branches are tried top to bottom, so when a device would match several arrays, the
            // earliest one wins.
            matchesAny(brand, manufacturer, romKeysA) -> {
                buildInfo.setRomName(romKeysA[0])
                val name = getDisplayVersion(StringDecoder._se_v1("").intern())
                // Example: if the display text splits into three parts on the decoded separator,
                // parts[1], the second part, becomes the version. If the separator is absent,
                // split returns one part and the whole text is kept.
                val parts = name.split(StringDecoder._se_v1("").intern()).toTypedArray()
                if (parts.size > 1) {
                    buildInfo.setRomVersion(parts[1])
                } else {
                    buildInfo.setRomVersion(name)
                }
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysB) -> {
                buildInfo.setRomName(romKeysB[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysC) -> {
                buildInfo.setRomName(romKeysC[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysD) -> {
                buildInfo.setRomName(romKeysD[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysE) -> {
                buildInfo.setRomName(romKeysE[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysF) -> {
                buildInfo.setRomName(romKeysF[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysG) -> {
                buildInfo.setRomName(romKeysG[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysH) -> {
                buildInfo.setRomName(romKeysH[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            matchesAny(brand, manufacturer, romKeysI) -> {
                buildInfo.setRomName(romKeysI[0])
                buildInfo.setRomVersion(getDisplayVersion(StringDecoder._se_v1("").intern()))
                return buildInfo
            }

            // From here on each branch sets only the name, and the version is filled in after the
            // when from Build.DISPLAY alone.
            matchesAny(brand, manufacturer, romKeysJ) -> {
                buildInfo.setRomName(romKeysJ[0])
            }

            matchesAny(brand, manufacturer, romKeysK) -> {
                buildInfo.setRomName(romKeysK[0])
            }

            matchesAny(brand, manufacturer, romKeysL) -> {
                buildInfo.setRomName(romKeysL[0])
            }

            matchesAny(brand, manufacturer, romKeysM) -> {
                buildInfo.setRomName(romKeysM[0])
            }

            matchesAny(brand, manufacturer, romKeysN) -> {
                buildInfo.setRomName(romKeysN[0])
            }

            matchesAny(brand, manufacturer, romKeysO) -> {
                buildInfo.setRomName(romKeysO[0])
            }

            matchesAny(brand, manufacturer, romKeysP) -> {
                buildInfo.setRomName(romKeysP[0])
            }

            matchesAny(brand, manufacturer, romKeysQ) -> {
                buildInfo.setRomName(romKeysQ[0])
            }

            matchesAny(brand, manufacturer, romKeysR) -> {
                buildInfo.setRomName(romKeysR[0])
            }

            matchesAny(brand, manufacturer, romKeysS) -> {
                buildInfo.setRomName(romKeysS[0])
            }

            matchesAny(brand, manufacturer, romKeysT) -> {
                buildInfo.setRomName(romKeysT[0])
            }

            matchesAny(brand, manufacturer, romKeysU) -> {
                buildInfo.setRomName(romKeysU[0])
            }

            else -> {
                // With no key match, the lower-cased manufacturer itself becomes the ROM name.
                buildInfo.setRomName(manufacturer)
            }
        }

        // The remaining ROMs only report the display version
        buildInfo.setRomVersion(getDisplayVersion(""))

        // This is reached only by branches J through U and the fallback, whose version came from
        // getDisplayVersion with an empty property name.
        return buildInfo
    }
}
