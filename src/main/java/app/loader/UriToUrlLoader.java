/*
 * Glide model loader that handles Uris with one of two fixed schemes by rebuilding each as a
 * GlideUrl from its full string form and handing the request to the loader Glide has registered
 * for GlideUrl to InputStream. The factory obtains that loader from MultiModelLoaderFactory when
 * it builds this one.
 */
package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import apkmanager.stringen.v1.StringDecoder;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A loader that transforms a {@link Uri} model to a {@link GlideUrl} built from its string form
 * and delegates to a loader for {@link GlideUrl}s.
 */
public class UriToUrlLoader implements ModelLoader<Uri, InputStream> {
  /**
   * Scheme matching is exact, and a Uri with no scheme makes handles return false.
   */
  private static final Set<String> SCHEMES = Collections.unmodifiableSet(
      new HashSet<String>(Arrays.asList(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern())));
  private final ModelLoader<GlideUrl, InputStream> urlLoader;

  @SuppressWarnings("WeakerAccess")
  public UriToUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // Size and options pass through unchanged, so the delegate alone decides keys and fetching.
    GlideUrl url =  new GlideUrl(model.toString());
    return urlLoader.buildLoadData(url, width, height, options);
  }

  @Override public boolean handles(Uri uri) {
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Factory for {@link UriToUrlLoader}.
   */
  public static class UriToUrlLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factories) {
      // Resolved once per built loader, so the delegate is whatever Glide has registered when
      // build runs.
      return new UriToUrlLoader(factories.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
