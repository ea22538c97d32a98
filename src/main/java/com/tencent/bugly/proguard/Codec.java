/*
 * Contract for reversible byte-array transforms; either direction may throw any exception.
 */
package com.tencent.bugly.proguard;

public interface Codec {
    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
