package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Glide's AssetFileDescriptorLocalUriFetcher with the media-store flag of later Glide; the MediaStore open-file
 * calls it would prefer are not in the SDK the app builds against, so it opens through the ContentResolver.
 */
public final class a_2 extends LocalUriFetcher<AssetFileDescriptor> {

    public a_2(ContentResolver contentResolver, Uri uri, boolean useMediaStoreApisIfAvailable) {
        super(contentResolver, uri);
    }

    @Override
    protected AssetFileDescriptor loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        AssetFileDescriptor result = contentResolver.openAssetFileDescriptor(uri, "r");
        if (result == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return result;
    }

    @Override
    protected void close(AssetFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }
}
