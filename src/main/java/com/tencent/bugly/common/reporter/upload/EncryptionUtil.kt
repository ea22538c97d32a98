/*
 * Builds a public key once from Base64-encoded X.509 key data and reuses it to encrypt byte arrays
 * with an OAEP-parameterized cipher. encryptData is the only public entry point: on its first call
 * it fills the cached key through generatePublicKey, then creates a cipher, sets it up for
 * encryption and returns the whole ciphertext from one doFinal.
 */
package com.tencent.bugly.common.reporter.upload

import android.util.Base64

import apkmanager.stringen.v1.StringDecoder

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * Encrypts data with a lazily created public key using OAEP padding (SHA-256 MGF1).
 */
object EncryptionUtil {
    /**
     * Stays null until the first encryptData call, then is reused by every later call.
     */
    private var publicKey: PublicKey? = null
    private val publicKeyText = ""

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun generatePublicKey(): PublicKey {
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding, or generatePublic
        // throws InvalidKeySpecException.
        val publicKeyByte = Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)
        val x509KeySpec = X509EncodedKeySpec(publicKeyByte)
        val keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern())
        return keyFactory.generatePublic(x509KeySpec)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptData(data: ByteArray): ByteArray {
        if (publicKey == null) {
            publicKey = generatePublicKey()
        }
        // A new Cipher is obtained on every call, so no cipher state carries over between calls.
        val cipher =
            Cipher.getInstance(StringDecoder._se_v1("").intern())
        cipher.init(
            Cipher.ENCRYPT_MODE, publicKey, OAEPParameterSpec(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT
            )
        )
        // The data is not split into chunks, so input too large for one OAEP block makes doFinal
        // throw instead of producing output.
        return cipher.doFinal(data)
    }
}
