/*
 * Turns a StateListDrawable whose current state shows a bitmap into an ImageInfo carrying a kind,
 * the width, the height and the encoded bitmap. Backgrounds are tagged with kind 0 and images with
 * kind 1.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.Nullable;

public class StateDrawableConverter extends DrawableConverter {
    public final ImageInfo convertState(@Nullable Drawable drawable, int i) {
        Bitmap bitmap;
        // Any other drawable type, including null, returns null.
        if (drawable instanceof StateListDrawable) {
            Drawable current = drawable.getCurrent();
            // bitmap is assigned inside the condition, only after the BitmapDrawable check passes.
            // A current drawable that is not a BitmapDrawable, or that has no bitmap, gives null.
            if ((current instanceof BitmapDrawable) && (bitmap = ((BitmapDrawable) current).getBitmap()) != null) {
                return new ImageInfo(i, bitmap.getWidth(), bitmap.getHeight(), BitmapEncoder.encode(bitmap), "");
            }
            return null;
        }
        return null;
    }

    @Override // com.tencent.bugly.proguard.DrawableConverter
    @Nullable
    public ImageInfo fromBackground(@Nullable Drawable drawable) {
        return convertState(drawable, 0);
    }

    @Override // com.tencent.bugly.proguard.DrawableConverter
    @Nullable
    public ImageInfo fromImage(@Nullable Drawable drawable) {
        return convertState(drawable, 1);
    }
}
