package cast.media;

import android.graphics.Bitmap;

import com.google.android.gms.cast.framework.media.internal.zza;

/** Puts a fetched artwork image into the media session's metadata. */
final class ArtworkCallback implements zza {
    private final CastMediaSession owner;

    ArtworkCallback(CastMediaSession owner) {
        this.owner = owner;
    }

    @Override
    public void zza(Bitmap bitmap) {
        owner.applyArtwork(bitmap, 0);
    }
}
