/*
 * Turns a drawable into an ImageInfo only when it is a BitmapDrawable holding a bitmap, recording
 * width, height and the BitmapEncoder output. Any other drawable, or null, gives null.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class DrawableConverter2 extends DrawableConverter {
    /**
     * The int becomes ImageInfo's first argument: fromBackground passes 0 and fromImage passes 1.
     */
    public final ImageInfo convert(@Nullable Drawable drawable, int i) {
        Bitmap bitmap;
        if ((drawable instanceof BitmapDrawable) && (bitmap = ((BitmapDrawable) drawable).getBitmap()) != null) {
            return new ImageInfo(i, bitmap.getWidth(), bitmap.getHeight(), BitmapEncoder.encode(bitmap), "");
        }
        return null;
    }

    @Override // com.tencent.bugly.proguard.DrawableConverter
    @Nullable
    public ImageInfo fromBackground(@Nullable Drawable drawable) {
        return convert(drawable, 0);
    }

    @Override // com.tencent.bugly.proguard.DrawableConverter
    @Nullable
    public ImageInfo fromImage(@Nullable Drawable drawable) {
        return convert(drawable, 1);
    }
}
