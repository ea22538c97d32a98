/*
 * Singleton wrapper over Android Base64 that uses flag 2 (NO_WRAP) both ways, so encoded text has
 * no line breaks and input is decoded under the same flag.
 */
package app.image;

import android.util.Base64;

public class Base64Utils {
    private Base64Utils() {
    }

    public static Base64Utils getInstance() {
        return Base64UtilsHolder.instance;
    }

    public byte[] decodeBase64(String input) {
        return Base64.decode(input, 2);
    }

    public String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }

    private static abstract class Base64UtilsHolder {
        static final Base64Utils instance = new Base64Utils();
    }
}
