/*
 * Holds a static array of five decoded labels and a report method that checks its arguments.
 */
package util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ErrorReporter {

    private final static String[] labels = new String[]{StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern()};

    /**
     * Both arguments go through Preconditions.checkNotNull, which throws on null. That exception
     * is caught and logged with a decoded tag and message, and the method returns false on that
     * path and on the normal path alike.
     */
    public static boolean reportError(Context context, Throwable err) {
        try {
            com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
            com.google.android.gms.common.internal.Preconditions.checkNotNull(err);

        } catch (Exception err1) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), err1);
            return false;
        }
        return false;
    }

}
