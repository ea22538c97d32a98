/*
 * Callback for the notification image fetch. It stores the bitmap, then shows the notification
 * again so the image appears.
 */
package cast.media;

import android.graphics.Bitmap;

import com.google.android.gms.cast.framework.media.internal.zza;

/** Keeps the fetched notification image and shows the notification again with it. */
final class ImageCallback implements zza {
    private final MediaNotificationManager manager;
    private final ImageInfo image;

    ImageCallback(MediaNotificationManager manager, ImageInfo image) {
        this.manager = manager;
        this.image = image;
    }

    @Override
    public void zza(Bitmap bitmap) {
        // The bitmap is set on the shared ImageInfo before setImage and refreshNotification, so
        // the refresh uses it.
        image.bitmap = bitmap;
        MediaNotificationManager.setImage(manager, image);
        MediaNotificationManager.refreshNotification(manager);
    }
}
