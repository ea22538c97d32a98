package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Glide's FileDescriptorLocalUriFetcher with the media-store flag of later Glide; the MediaStore open-file calls it
 * would prefer are not in the SDK the app builds against, so it opens as FileDescriptorLocalUriFetcher does.
 */
public class n_2 extends FileDescriptorLocalUriFetcher {

    public n_2(ContentResolver contentResolver, Uri uri, boolean useMediaStoreApisIfAvailable) {
        super(contentResolver, uri);
    }
}
