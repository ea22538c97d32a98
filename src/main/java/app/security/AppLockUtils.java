/*
 * Keeps the app-lock PIN as a SHA-256 hex digest in the shared preferences and checks entered PINs
 * against it. savePassword hashes and stores, checkPassword hashes the input and compares it with
 * the stored digest, and hasPassword treats a missing or empty value as no PIN. clearPassword
 * writes the empty string, so the lock reads as unset afterwards.
 */
package app.security;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app lock's PIN, kept only on this device (its SHA-256 digest in the app's preferences). */
public final class AppLockUtils {

    /**
     * Preference key under which the hex digest is stored; the PIN itself is never stored.
     */
    private static final String KEY = "app_lock_pin";

    private AppLockUtils() {
    }

    public static boolean hasPassword() {
        String saved = WKSharedPreferencesUtil.getInstance().getString(KEY);
        // An empty string counts as no PIN, which is exactly what clearPassword leaves behind.
        return saved != null && !saved.isEmpty();
    }

    /** A PIN is six digits. */
    public static boolean isValidPinFormat(String pin) {
        // matches() must match the whole string, so "1234567" or "12a456" fail and only exactly
        // six ASCII digits pass.
        return pin != null && pin.matches("[0-9]{6}");
    }

    public static void savePassword(String pin) {
        WKSharedPreferencesUtil.getInstance().putString(KEY, digest(pin));
    }

    public static boolean checkPassword(String pin) {
        // Returns false when no PIN is set or when pin is null; otherwise it compares the two
        // digests.
        return hasPassword() && pin != null && digest(pin).equals(WKSharedPreferencesUtil.getInstance().getString(KEY));
    }

    public static void clearPassword() {
        WKSharedPreferencesUtil.getInstance().putString(KEY, "");
    }

    private static String digest(String pin) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8))) {
                // Writes each byte as two lowercase hex characters, so a byte of -1 becomes "ff"
                // and the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide SHA-256, so this path is not expected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
