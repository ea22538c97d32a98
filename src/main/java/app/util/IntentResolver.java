/*
 * A contract that turns an Intent into a NamedValue code-and-name pair.
 */
package app.util;

import android.content.Intent;

public interface IntentResolver {
    NamedValue resolve(Intent intent);
}
