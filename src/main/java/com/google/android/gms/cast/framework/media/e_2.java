package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;

/**
 * The remote media client under the short names castmedia.MediaTimeCalculator and cast.media call; each forwards
 * to RemoteMediaClient.
 */
public class e_2 {

    /** A listener of the client's status, metadata, queue, preload and ad-break updates. */
    public static class a_2 extends RemoteMediaClient.Callback {
    }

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

    /** Whether the next queue item is loading. */
    public boolean t() {
        return client.isLoadingNextItem();
    }

    public boolean w() {
        return client.isPlayingAd();
    }

    /** The player state as a media session's playback state. */
    public int a0() {
        return client.zza();
    }

    public int o() {
        return client.getPlayerState();
    }

    /** Whether there is a next item to skip to. */
    public boolean r0() {
        return client.zzt();
    }

    /** Whether there is a previous item to skip to. */
    public boolean s0() {
        return client.zzu();
    }

    public void F(org.json.JSONObject customData) {
        client.queueNext(customData);
    }

    public void G(org.json.JSONObject customData) {
        client.queuePrev(customData);
    }

    public void Q(MediaSeekOptions options) {
        client.seek(options);
    }

    public void Y() {
        client.togglePlayback();
    }

    public void K(a_2 callback) {
        client.registerCallback(callback);
    }

    public void Z(a_2 callback) {
        client.unregisterCallback(callback);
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

    /** The queue item loading next. */
    public MediaQueueItem j() {
        return client.getLoadingItem();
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
