package com.chat.uikit.asr

import apkmanager.stringen.v1.StringDecoder
import settings.SpeechSettings

object AsrLanguage {

    const val ZH = ""

    const val EN = ""

    /**
     * Resolve the ASR `language` field from the app's language setting, falling back
     * to the default language when the setting cannot be read or is not recognized.
     */
    fun resolve(): String {
        val default = StringDecoder._se_v1("").intern()
        val setting = try {
            SpeechSettings.getInstance().getLanguage()
        } catch (_: Exception) {
            return default
        }
        val alternate = StringDecoder._se_v1("").intern()
        if (setting != 0) {
            return if (setting == 1) alternate else default
        }
        try {
            val locale = SpeechSettings.getInstance().getCustomLocale()
            if (locale?.language == alternate) return alternate
        } catch (_: Exception) {
        }
        return default
    }
}
