package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Reads the image a view draws for the big-bitmap check: one converter a drawable kind, registered in
 * {@link ViewSnapshotCollector} under its key; each answers null for a drawable it does not know.
 */
public abstract class DrawableConverter {

    public String getKey() {
        return getClass().getName();
    }

    /** The image of a view's background. */
    @Nullable
    public abstract ImageInfo fromBackground(@Nullable Drawable drawable);

    /** The image an ImageView shows. */
    @Nullable
    public abstract ImageInfo fromImage(@Nullable Drawable drawable);
}
