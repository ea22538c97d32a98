/*
 * Relays each remote media client update (ad break, metadata, preload, queue and general status)
 * to the owning CastMediaSession as refreshState(false), so every kind of change triggers the same
 * refresh.
 */
package cast.media;

final class RemoteMediaCallback extends com.google.android.gms.cast.framework.media.e_2.a_2 {
    final CastMediaSession owner;

    RemoteMediaCallback(CastMediaSession castMediaSession, SessionListener sessionListener) {
        this.owner = castMediaSession;
    }

    @Override // com.google.android.gms.cast.framework.media.e_2.a_2
    public final void onAdBreakStatusUpdated() {
        // All five handlers pass the same false argument, so refreshState receives nothing that
        // tells it which event fired.
        this.owner.refreshState(false);
    }

    @Override // com.google.android.gms.cast.framework.media.e_2.a_2
    public final void onMetadataUpdated() {
        this.owner.refreshState(false);
    }

    @Override // com.google.android.gms.cast.framework.media.e_2.a_2
    public final void onPreloadStatusUpdated() {
        this.owner.refreshState(false);
    }

    @Override // com.google.android.gms.cast.framework.media.e_2.a_2
    public final void onQueueStatusUpdated() {
        this.owner.refreshState(false);
    }

    @Override // com.google.android.gms.cast.framework.media.e_2.a_2
    public final void onStatusUpdated() {
        this.owner.refreshState(false);
    }
}
