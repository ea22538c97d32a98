/*
 * Glide model loader that accepts Uris whose scheme is in a fixed set and turns each into load
 * data holding a key built from the Uri and a fetcher from an injected factory. Each of the three
 * nested classes is both the loader factory given to Glide and the fetcher factory:
 * build(MultiModelLoaderFactory) wraps itself in a new loader, which calls back into build(Uri)
 * for every load. They differ only in which fetcher class they create from the ContentResolver,
 * Uri and flag.
 */
package app.loader;

import android.content.ContentResolver;
import android.net.Uri;

import app.key.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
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
 * A {@link ModelLoader} for {@link Uri}s whose scheme is one of a fixed set, using a
 * {@link UriFetcherFactory} to fetch the data.
 */
public class ContentUriLoader implements ModelLoader<Uri, InputStream> {
  /**
   * Three decoded scheme names; handles compares the Uri's scheme with them exactly, so case
   * matters and a Uri without a scheme is not handled.
   */
  private static final Set<String> SCHEMES = Collections.unmodifiableSet(
      new HashSet<String>(Arrays.asList(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern())));

 
 /**
  * Called once per load to make a fetcher; the loader holds no other state.
  */
 private final UriFetcherFactory fetcherFactory;

  /**
   * Creates the fetcher used to load a {@link Uri}.
   */
  public interface UriFetcherFactory {
    /**
     * Returns a fetcher for the given Uri.
     */
    public DataFetcher build(Uri uri);
  }

  // Public API.
  @SuppressWarnings("WeakerAccess")
  public ContentUriLoader(UriFetcherFactory fetcherFactory) {
    this.fetcherFactory = fetcherFactory;
  }

  @Override
  public LoadData buildLoadData(Uri model, int width, int height, Options options) {
    // Width, height and options are ignored, so the key depends only on the Uri and requests at
    // different sizes get the same key here.
    return new LoadData<>(new ObjectKey(model), fetcherFactory.build(model));
  }

  

  @Override public boolean handles(Uri uri) {
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Creates fetchers for {@link Uri}s using a {@link ContentResolver}.
   */
  public static final class ContentResolverFactory
      implements ModelLoaderFactory, ContentUriLoader.UriFetcherFactory {

    private final ContentResolver contentResolver;
    /**
     * Passed unchanged to every fetcher this factory builds.
     */
    private final boolean flag;

  

    public ContentResolverFactory(ContentResolver contentResolver, boolean flag) {
      this.contentResolver = contentResolver;
      this.flag = flag;
    }

    @Override
    public DataFetcher build(Uri uri) {
      // Creates a new fetcher on each call, so no fetcher is shared between loads.
      return new com.bumptech.glide.load.data.a_2(contentResolver, uri, flag);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
      // Returns a new loader backed by this factory on each call; multiFactory is not used.
      return new ContentUriLoader(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /** Creates fetchers for {@link Uri}s using a {@link ContentResolver}. */
  public static class ContentResolverStreamFactory
      implements ModelLoaderFactory, ContentUriLoader.UriFetcherFactory {

    private final ContentResolver contentResolver;
    private final boolean flag;

  

    public ContentResolverStreamFactory(ContentResolver contentResolver, boolean flag) {
      this.contentResolver = contentResolver;
      this.flag = flag;
    }

    @Override
    public DataFetcher build(Uri uri) {
      return new com.bumptech.glide.load.data.i_2(contentResolver, uri, flag);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
      return new ContentUriLoader(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /** Creates fetchers for {@link Uri}s using a {@link ContentResolver}. */
  public static class ContentResolverDescriptorFactory
      implements ModelLoaderFactory, ContentUriLoader.UriFetcherFactory {

    private final ContentResolver contentResolver;
    private final boolean flag;

  

    public ContentResolverDescriptorFactory(ContentResolver contentResolver, boolean flag) {
      this.contentResolver = contentResolver;
      this.flag = flag;
    }

    @Override
    public DataFetcher build(Uri uri) {
      return new com.bumptech.glide.load.data.n_2(contentResolver, uri, flag);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
      return new ContentUriLoader(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

    }
}
