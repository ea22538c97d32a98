/*
 * Single shared Glide cache key that adds nothing to the disk-cache digest. With no equals
 * override, comparison is by identity, and the one instance always equals itself.
 */
package app.key;

import apkmanager.stringen.v1.H61d49017;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptyKey implements Key {

    private static final EmptyKey INSTANCE = new EmptyKey();

    public static EmptyKey getInstance() {
        return INSTANCE;
    }

    private EmptyKey() {

    }

    @Override
    public void updateDiskCacheKey(
            MessageDigest messageDigest) {

    }

    @Override
    public String toString() {
        return H61d49017._se_v1("").intern();
    }
}
