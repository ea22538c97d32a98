package cast.media;

import android.support.v4.media.session.MediaSessionCompat;

/** What the media notification shows: play state, stream type, title, device, session and the skips allowed. */
final class MediaState {
    final boolean isPlaying;
    final int streamType;
    final String title;
    final String deviceName;
    final MediaSessionCompat.Token sessionToken;
    final boolean canSkipNext;
    final boolean canSkipPrev;

    MediaState(boolean isPlaying, int streamType, String title, String deviceName,
            MediaSessionCompat.Token sessionToken, boolean canSkipNext, boolean canSkipPrev) {
        this.isPlaying = isPlaying;
        this.streamType = streamType;
        this.title = title;
        this.deviceName = deviceName;
        this.sessionToken = sessionToken;
        this.canSkipNext = canSkipNext;
        this.canSkipPrev = canSkipPrev;
    }
}
