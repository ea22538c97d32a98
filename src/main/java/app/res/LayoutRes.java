/*
 * Re-exports layout ids from the uikit R class; itemColor is the camelCase name for item_color,
 * and the rest keep their resource names.
 */
package app.res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    /**
     * Declaring fields before or after the constructor has no effect.
     */
    public static final int itemColor = R.layout.item_color;

    private LayoutRes() {
    }

    public static final int wkchat_file_client_layout = R.layout.wkchat_file_client_layout;
    public static final int item_discover_entry = R.layout.item_discover_entry;
    public static final int item_workplace_app = R.layout.item_workplace_app;
    public static final int item_workplace_banner = R.layout.item_workplace_banner;
    public static final int item_workplace_category = R.layout.item_workplace_category;
}
