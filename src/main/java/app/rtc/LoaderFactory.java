/*
 * Holds a loader provider and a cache provider without calling either one. create is a static
 * shorthand for the constructor and takes its arguments in the same order.
 */
package app.rtc;

import javax.inject.Provider;

public final class LoaderFactory {
    private final Provider cacheProvider;
    private final Provider loaderProvider;

    public LoaderFactory(Provider loaderProvider, Provider cacheProvider) {
        this.loaderProvider = loaderProvider;
        this.cacheProvider = cacheProvider;
    }

    public static LoaderFactory create(Provider loaderProvider, Provider cacheProvider) {
        return new LoaderFactory(loaderProvider, cacheProvider);
    }
}
