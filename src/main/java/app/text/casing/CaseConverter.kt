/*
 * Helpers that change the case of a string's first character or of its leading run of capitals.
 */
package app.text.casing

import java.util.Locale

/**
 * Only ASCII a-z is shifted, by subtracting 32; any other first character returns the string
 * unchanged.
 */
internal fun capitalize(str: String): String = if (str.length == 0) str else str[0].let { char ->
    if (char.code !in ('a'.code..'z'.code)) str else (char - ('a'.code - 'A'.code)) + str.substring(1)
}

internal fun decapitalize(str: String): String = if (str.length == 0) str else str[0].let { char ->
    if (char.code !in ('A'.code..'Z'.code)) str else (char - ('A'.code - 'a'.code)) + str.substring(1)
}

/**
 * Lowercases the leading run of upper-case letters; when more text follows the run,
 * its last capital is kept ("URLParser" -> "urlParser").
 */
internal fun String.normalizeLeadingCase(useLocale: Boolean): String {
    if (isEmpty()) {
        return this
    }

    if (!isUpperAt(0, useLocale)) {
        return this
    }

    // A lone leading capital is simply lowered, so "Foo" becomes "foo".
    if (length == 1 || !isUpperAt(1, useLocale)) {
        return if (useLocale) decapitalize(this) else replaceFirstChar { it.lowercaseChar() }
    }

    // For "ABc" the first non-upper index is 2, so only "A" is lowered and "Bc" is kept, giving
    // "aBc". An all-caps string is lowered whole.
    val secondWord = indices.firstOrNull { index -> !isUpperAt(index, useLocale) }
    return if (secondWord != null) {
        lowerCaseWith(substring(startIndex = 0, endIndex = secondWord - 1), useLocale) + substring(startIndex = secondWord - 1)
    } else {
        lowerCaseWith(this, useLocale)
    }
}

private fun String.isUpperAt(index: Int, useLocale: Boolean): Boolean {
    val ch = this[index]
    // With useLocale true, only ASCII A-Z counts as upper; otherwise Char.isUpperCase also accepts
    // non-ASCII capitals.
    return if (useLocale) ch.code in ('A'.code..'Z'.code) else ch.isUpperCase()
}

private fun lowerCaseWith(value: String, useLocale: Boolean): String =
    if (useLocale) value.asciiLowercase() else value.lowercase(Locale.ROOT)

internal fun String.asciiLowercase(): String {
    return buildString(length) {
        for (ch in this@asciiLowercase) append(if (ch.code in ('A'.code..'Z'.code)) ch + ('a' - 'A') else ch)
    }
}
