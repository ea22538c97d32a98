package settings;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.Locale;

/** The speech-to-text language setting: 0 follows the app's locale, 1 the alternate language, else the default. */
public final class SpeechSettings {
    private static final SpeechSettings instance = new SpeechSettings();
    private static final String KEY = "speech_language";

    private SpeechSettings() {
    }

    public static SpeechSettings getInstance() {
        return instance;
    }

    public int getLanguage() {
        return (int) WKSharedPreferencesUtil.getInstance().getLong(KEY);
    }

    public void setLanguage(int language) {
        WKSharedPreferencesUtil.getInstance().putLong(KEY, language);
    }

    /** The locale the app shows. */
    public Locale getCustomLocale() {
        return Locale.getDefault();
    }
}
