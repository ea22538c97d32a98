package app.locale;

import java.util.Locale;

/** The app's language: Chinese is its default, other languages get their own date patterns. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static boolean isDefaultLocale() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
