package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.e_2;

/** A cast session as castmedia.CastSessionBinder sees it: r() gives its remote media client. */
public class b_2 {
    private final CastSession session;

    public b_2(CastSession session) {
        this.session = session;
    }

    public e_2 r() {
        RemoteMediaClient client = session.getRemoteMediaClient();
        return client != null ? new e_2(client) : null;
    }
}
