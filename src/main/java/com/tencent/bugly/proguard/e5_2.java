/*
 * Declares two byte-array-to-byte-array methods that may throw, plus String-returning a() and
 * String-taking a(String).
 */
package com.tencent.bugly.proguard;

import java.security.NoSuchAlgorithmException;

public interface e5_2 {
    byte[] b(byte[] data) throws Exception, NoSuchAlgorithmException;

    byte[] a(byte[] data) throws Exception;

    String a();

    void a(String str);
}
