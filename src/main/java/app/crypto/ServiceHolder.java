/*
 * Holds three process-wide handles created at class load and exposes only the first through a
 * singleton; derived is built from secondary, so secondary must be assigned before it.
 */
package app.crypto;

import registry.Handles;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    private static final Handles.Handle primary;
    private static final Handles.Handle secondary;
    private static final Handles.Handle derived;

    static {
        primary = Handles.Factory.create();
        secondary = Handles.Factory.create();
        derived = Handles.Factory.derive(ServiceHolder.secondary);
    }

    private ServiceHolder() {
    }

    public final Handles.Handle getPrimary() {
        return ServiceHolder.primary;
    }
}
