/*
 * Implements RoomCallbacks.Feature by holding a LoaderFactory. provide wraps one new instance in a
 * Dagger InstanceFactory, so that provider returns the same object on every get.
 */
package app.rtc;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FeatureFactory implements RoomCallbacks.Feature {

    private final LoaderFactory factory;

    FeatureFactory(LoaderFactory loaderFactory) {
        this.factory = loaderFactory;
    }

    public static Provider provide(LoaderFactory loaderFactory) {
        return InstanceFactory.create(new FeatureFactory(loaderFactory));
    }
}
