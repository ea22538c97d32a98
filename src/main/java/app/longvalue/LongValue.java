/*
 * Holds one long value and parses it from a JSON object. fromJson walks the top-level keys, skips
 * each value whose key doesn't match the wanted name, and returns a LongValueImpl built from the
 * first match. Reaching the end of the object without a match throws IOException.
 */
package app.longvalue;

import android.util.JsonReader;
import android.util.JsonToken;

import apkmanager.stringen.v1.H61d49017;

import java.io.IOException;
import java.io.Reader;

public abstract class LongValue {
    static LongValue of(long value) {
        return new LongValueImpl(value);
    }

    public abstract long getValue();

    public static LongValue fromJson(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            // The finally block closes the JsonReader on every path, which also closes the Reader
            // that was passed in.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals(H61d49017._se_v1("").intern())) {
                    // The value may be sent either as a JSON string or as a number.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        // A non-numeric string such as "12a" makes Long.parseLong throw
                        // NumberFormatException, which is not caught here.
                        return of(Long.parseLong(jsonReader.nextString()));
                    }
                    // Returning on the first match means later keys are never read.
                    return of(jsonReader.nextLong());
                }
                jsonReader.skipValue();
            }
            throw new IOException(H61d49017._se_v1("").intern());
        } finally {
            jsonReader.close();
        }
    }
}
