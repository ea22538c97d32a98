package com.tencent.bugly.common.reporter.upload;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts an upload: a fresh AES key encrypts the payload, the SDK's public key (EncryptionUtil) encrypts the
 * AES key. Out: the app id length and bytes, the wrapped key length and bytes, the nonce, then the ciphertext.
 */
public class UploadEncrypt {
    public static byte[] doUploadEncryptWithAppId(byte[] payload, String appId) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey key = generator.generateKey();
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
        byte[] body = cipher.doFinal(payload);
        byte[] wrapped = EncryptionUtil.INSTANCE.encryptData(key.getEncoded());
        byte[] id = (appId == null ? "" : appId).getBytes("UTF-8");
        return ByteBuffer.allocate(8 + id.length + wrapped.length + nonce.length + body.length)
                .putInt(id.length).put(id).putInt(wrapped.length).put(wrapped).put(nonce).put(body).array();
    }
}
