package cast.media;

import android.graphics.Bitmap;

import com.google.android.gms.cast.framework.media.internal.zza;

/** Puts a fetched display icon into the media session's metadata. */
final class IconCallback implements zza {
    private final CastMediaSession owner;

    IconCallback(CastMediaSession owner) {
        this.owner = owner;
    }

    @Override
    public void zza(Bitmap bitmap) {
        owner.applyArtwork(bitmap, 3);
    }
}
