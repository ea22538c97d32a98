/*
 * Hands callers the package manager of a given context through one static method on a class that
 * cannot be instantiated.
 */
package access;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package-manager access for util.SignatureUtils. */
public final class ConfigCenter {
    private ConfigCenter() {
    }

    public static PackageManager forContext(Context context) {
        return context.getPackageManager();
    }
}
