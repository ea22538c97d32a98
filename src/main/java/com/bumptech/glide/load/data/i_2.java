package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Glide's StreamLocalUriFetcher with the media-store flag of later Glide; the MediaStore open-file calls it would
 * prefer are not in the SDK the app builds against, so it opens as StreamLocalUriFetcher does.
 */
public class i_2 extends StreamLocalUriFetcher {

    public i_2(ContentResolver contentResolver, Uri uri, boolean useMediaStoreApisIfAvailable) {
        super(contentResolver, uri);
    }
}
