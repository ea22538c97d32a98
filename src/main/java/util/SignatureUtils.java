/*
 * Computes a message digest of an installed package's signing certificate. It returns null when
 * the package has no signature or more than one, or when no digest for the decoded algorithm name
 * can be obtained.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import access.ConfigCenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureUtils {

    public static byte[] getSignatureDigest(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // A failed package lookup surfaces as NameNotFoundException, which the method declares.
        @SuppressLint({"PackageManagerGetSignatures"}) PackageInfo packageInfo = ConfigCenter.forContext(context).getPackageInfo(packageName, 64);

        // Only a package signed with exactly one certificate is digested
        if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
            MessageDigest digest = getMessageDigest(StringDecoder._se_v1("").intern());
            // The digest covers the single certificate's encoded bytes, and the call returns null
            // if getMessageDigest could not produce a digest.
            return digest != null ? digest.digest(packageInfo.signatures[0].toByteArray()) : null;
        } else {
            return null;
        }
    }

    /**
     * Calls MessageDigest.getInstance up to twice and returns the first non-null result, or null
     * when both attempts throw NoSuchAlgorithmException.
     */
    public static MessageDigest getMessageDigest(String str) {
        for (int i = 0; i < 2; ++i) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(str);
                if (messageDigest != null) {
                    return messageDigest;
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }

        return null;
    }
}
