package com.google.android.gms.cast.internal;

/** The Cast logger under the name cast.media.MediaUtils uses. */
public class b_2 extends Logger {
    public b_2(String tag) {
        super(tag);
    }
}
