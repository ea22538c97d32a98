/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher whose algorithm and transformation
 * are decoded constants, using the bytes of one 16-character key string as both the secret key and
 * the IV. a(String) must run first to set that key; until then both crypto methods return null. b
 * decrypts, a(byte[]) encrypts, and a() returns the stored key.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricEncryptor implements e5_2 {

    /**
     * Length in characters that a(String) gives the stored key.
     */
    public static final int KEY_LENGTH = 0x00000010;

    public String key = null;

    @Override
    public byte[] b(byte[] content) throws Exception {
        // A missing key or content yields null instead of an exception; cipher errors still
        // propagate to the caller.
        if (key != null && content != null) {
            StringBuffer packageContents = new StringBuffer();
            for (byte b : content) {
                packageContents.append(b + StringDecoder._se_v1("").intern());
            }
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes(),
                    StringDecoder._se_v1("").intern());
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("")
                    .intern());
            // Opened in DECRYPT_MODE with the key bytes reused as the IV, so data encrypted by
            // a(byte[]) round-trips only under the same key.
            cipher.init(Cipher.DECRYPT_MODE, key2,
                    new IvParameterSpec(this.key.getBytes()));

            byte[] encryptContent = cipher.doFinal(content);
            StringBuffer encryptContentBuffer = new StringBuffer();
            for (byte b : encryptContent) {
                encryptContentBuffer.append(
                        b + StringDecoder._se_v1("").intern());
            }
            // The doFinal result is returned directly.
            return encryptContent;
        }
        return null;
    }

    /**
     * 加密方法
     *
     * @param content 要加密的内容
     * @return 加密后内容
     * @throws Exception
     */
    @Override
    public byte[] a(byte[] content) throws Exception {
        if (key != null && content != null) {
            StringBuffer encryptContent = new StringBuffer();
            for (byte b : content) {
                encryptContent.append(b + StringDecoder._se_v1("").intern());
            }
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes(),
                    StringDecoder._se_v1("").intern());
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("")
                    .intern());
            // Same key and IV setup as b, in ENCRYPT_MODE.
            cipher.init(Cipher.ENCRYPT_MODE, key2,
                    new IvParameterSpec(this.key.getBytes()));
            byte[] decryptContent = cipher.doFinal(content);
            StringBuffer decryptContentBuffer = new StringBuffer();
            for (byte b : decryptContent) {
                decryptContentBuffer
                        .append(b + StringDecoder._se_v1("").intern());
            }
            return decryptContent;
        }
        return null;
    }

    @Override
    public String a() {
        return key;
    }

    /**
     * 密钥需要16位，不足时补齐，超出时截断
     *
     * @param key 加密与解密使用的密钥
     */
    @Override
    public void a(String key) {
        // A null key is ignored and leaves any earlier key in place.
        if (key != null) {
            int len = key.length();
            // The loop counts one append per step whatever the appended text's length, and
            // substring then keeps the first 16 characters; e.g. a 20-character key keeps its
            // first 16, and a 10-character key gets six appends first.
            while (len < KEY_LENGTH) {
                key += StringDecoder._se_v1("").intern();
                len++;
            }

            this.key = key.substring(0, KEY_LENGTH);
        }
    }
}
