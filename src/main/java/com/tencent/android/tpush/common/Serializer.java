/*
 * Turns a Serializable object into single-line Base64 text through Java object streams, and turns
 * such text back into an object.
 */
package com.tencent.android.tpush.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialization to Base64 text and back, for what the service stores. */
public class Serializer {

    public static String serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray runs, so its buffered bytes are flushed into the
        // array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String text) throws IOException, ClassNotFoundException {
        // Null or empty text yields null, not an exception.
        if (text == null || text.isEmpty()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }
}
