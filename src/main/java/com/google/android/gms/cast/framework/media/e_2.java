package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

/** The remote media client under the short names castmedia.MediaTimeCalculator calls; each forwards to RemoteMediaClient. */
public class e_2 {
    private final RemoteMediaClient client;

    public e_2(RemoteMediaClient client) {
        this.client = client;
    }

    public boolean q() {
        return client.hasMediaSession();
    }

    public boolean s() {
        return client.isLiveStream();
    }

    public boolean t() {
        return client.isPlayingAd();
    }

    /** Whether the live stream has a seekable range. */
    public boolean u0() {
        MediaStatus status = client.getMediaStatus();
        return client.isLiveStream() && status != null && status.getLiveSeekableRange() != null;
    }

    public MediaInfo k() {
        return client.getMediaInfo();
    }

    public MediaStatus m() {
        return client.getMediaStatus();
    }

    public MediaQueueItem j() {
        return client.getCurrentItem();
    }

    public long g() {
        return client.getApproximateStreamPosition();
    }

    public long p() {
        return client.getStreamDuration();
    }

    public Long e() {
        return client.getApproximateLiveSeekableRangeStart();
    }

    public Long f() {
        return client.getApproximateLiveSeekableRangeEnd();
    }
}
