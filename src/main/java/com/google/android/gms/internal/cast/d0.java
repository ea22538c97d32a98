package com.google.android.gms.internal.cast;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.mediarouter.media.MediaRouter;

/** The media router cast.media's session hands its media session to. */
public class d0 {
    private final MediaRouter router;

    public d0(MediaRouter router) {
        this.router = router;
    }

    /** The media session the router follows, or null for none. */
    public void z1(MediaSessionCompat session) {
        router.setMediaSessionCompat(session);
    }
}
