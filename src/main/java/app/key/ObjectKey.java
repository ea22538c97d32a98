/*
 * Glide cache key wrapping a non-null object: memory lookups compare through the object's equals
 * and hashCode, while the disk key digests its toString text.
 */
package app.key;

import apkmanager.stringen.v1.H61d49017;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    private final Object key;

    public ObjectKey(Object object) {
        // Null is rejected here, so equals, hashCode and the digest never meet a null key.
        this.key = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(
            MessageDigest messageDigest) {
        // Objects that are equal but print differently produce different disk keys, so the wrapped
        // object's toString needs to be stable for reuse across runs.
        messageDigest.update(key.toString()
                .getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return this.key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return H61d49017._se_v1("").intern()
                + key
                + "";
    }
}
