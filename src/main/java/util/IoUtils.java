package util;

import java.io.Closeable;
import java.io.IOException;

/** Closing helper used by util.ProcessUtils. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the reader is discarded
            }
        }
    }
}
