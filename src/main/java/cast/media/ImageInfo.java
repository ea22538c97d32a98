package cast.media;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.common.images.WebImage;

/** The notification's image: where it is, and the bitmap once fetched. */
final class ImageInfo {
    final Uri webImage;
    Bitmap bitmap;

    ImageInfo(WebImage webImage) {
        this.webImage = webImage == null ? null : webImage.getUrl();
    }
}
