/*
 * Holds seven view ids read from com.chat.uikit.R so callers can name them through this class. The
 * private constructor leaves nothing to instantiate.
 */
package app.core;

import com.chat.uikit.R;

/** The app's id resource ids under this name. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static final int container = R.id.container;
    public static final int cropImageView = R.id.cropImageView;
    public static final int imageView = R.id.imageView;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int shadowLayout = R.id.shadowLayout;
    public static final int webView = R.id.webView;
}
