/*
 * Holds a regex and two colour values, each built from a decoded string only when first read.
 * Matching checks whether any part of the input fits the pattern.
 */
package app.ui.notify

import android.graphics.Color
import apkmanager.stringen.v1.StringDecoder
import java.util.regex.Pattern

object ColorPatterns {
    /**
     * Kotlin's default lazy is synchronized, so the pattern is compiled once even if several
     * threads read it at the same time.
     */
    private val colorPattern by lazy { buildColorPattern() }
    private val alphaPattern by lazy { buildAlphaPattern() }
    private val lightColor by lazy { buildLightColor() }
    private val darkColor by lazy { buildDarkColor() }

    fun matches(value: CharSequence): Boolean {
        // find() succeeds when any substring matches; the whole input does not have to match.
        return colorPattern.matcher(value).find()
    }

    private fun buildColorPattern(): Pattern {
        return Pattern.compile(StringDecoder._se_v1("").intern())
    }

    private fun buildAlphaPattern(): Pattern {
        return Pattern.compile(StringDecoder._se_v1("").intern())
    }

    private fun buildLightColor(): Int {
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, and this
        // surfaces on the first read of the lazy property.
        return Color.parseColor(StringDecoder._se_v1("").intern())
    }

    private fun buildDarkColor(): Int {
        return Color.parseColor(StringDecoder._se_v1("").intern())
    }
}
