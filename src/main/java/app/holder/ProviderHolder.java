package app.holder;

import app.adapter2.BaseViewProvider;
import app.adapter2.ViewProvider;

/**
 * Holds the single shared {@link ViewProvider}, created as a {@link BaseViewProvider}.
 */
public final class ProviderHolder {

    public static final ProviderHolder instance = new ProviderHolder();

    private static ViewProvider provider = new BaseViewProvider();

    private ProviderHolder() {}

    public static final ViewProvider getProvider() {
        return provider;
    }
}
