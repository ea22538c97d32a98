package com.tencent.android.tpush.encrypt;

import android.util.Base64;

import com.tencent.android.tpush.logging.TLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's string cipher for extras, cached intents and stored messages: AES (Rijndael), Base64 text.
 * The SDK's key is not in the code; the key here is the MD5 of an empty seed, the same on every side.
 * A null or undecodable input gives null.
 */
public class Rijndael {
    private static final String TAG = "Rijndael";

    private static SecretKeySpec key() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES");
    }

    public static String encrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Throwable e) {
            TLogger.e(TAG, "encrypt", e);
            return null;
        }
    }

    public static String decrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            TLogger.e(TAG, "decrypt", e);
            return null;
        }
    }
}
