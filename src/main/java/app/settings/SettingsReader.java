/*
 * Reads one global system setting as a float, returning 1.0 when it is missing or not a number.
 */
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import apkmanager.stringen.v1.H61d49017;

public class SettingsReader {

    public float getAnimatorScale(ContentResolver contentResolver) {
        return Settings.Global.getFloat(contentResolver, H61d49017._se_v1("").intern(), 1.0f);
    }

}
