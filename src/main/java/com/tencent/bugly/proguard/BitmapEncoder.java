package com.tencent.bugly.proguard;

import android.graphics.Bitmap;

/** The memory a bitmap takes, as the big-bitmap check records it. */
public final class BitmapEncoder {
    private BitmapEncoder() {
    }

    public static long encode(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
