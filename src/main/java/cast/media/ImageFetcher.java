package cast.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cast.framework.media.internal.zzb;

/**
 * Fetches the image at a Uri for the media session or the notification, scaled to the hints, and hands the bitmap
 * to its callback (the Cast framework's own image fetcher does the work).
 */
final class ImageFetcher {
    private final zzb fetcher;

    ImageFetcher(Context context) {
        this.fetcher = new zzb(context);
    }

    ImageFetcher(Context context, ImageHints imageHints) {
        this.fetcher = new zzb(context, imageHints);
    }

    void setCallback(zza callback) {
        fetcher.zzc(callback);
    }

    /** Starts fetching the image (a fetch of another Uri still running is dropped); false when already had. */
    boolean load(Uri uri) {
        return fetcher.zzd(uri);
    }

    /** Drops the fetch under way and the image fetched. */
    void clear() {
        fetcher.zza();
    }
}
