package androidx.media.app;

import android.support.v4.media.session.MediaSessionCompat;

/** The media notification style under the short names cast.media calls. */
public class c_2 extends NotificationCompat.MediaStyle {

    /** The actions shown in the compact view, by index. */
    public c_2 i(int... actions) {
        setShowActionsInCompactView(actions);
        return this;
    }

    public c_2 h(MediaSessionCompat.Token token) {
        setMediaSession(token);
        return this;
    }
}
