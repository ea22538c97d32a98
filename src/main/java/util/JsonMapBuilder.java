/*
 * Writes a HashMap of String keys and values into a StringBuilder: an opening token, then
 * key-value pairs joined by a separator, then a closing token. Each key is wrapped in a token and
 * followed by a key-value token.
 */
package util;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

public abstract class JsonMapBuilder {

    public static void appendMap(StringBuilder builder, HashMap map) {
        builder.append(StringDecoder._se_v1("").intern());
        boolean firstKey = true;
        // Pairs come out in HashMap iteration order, which is not insertion order.
        Iterator keys = map.keySet().iterator();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (!firstKey) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            // Values are cast to String, so any other value type throws ClassCastException. A null
            // value writes a decoded token in place of a wrapped value, while keys are always
            // wrapped.
            String value = (String)map.get(key);
            String str = StringDecoder._se_v1("").intern();
            builder.append(str);
            builder.append(key);
            builder.append(StringDecoder._se_v1("").intern());
            if (value == null) {
                builder.append(StringDecoder._se_v1("").intern());
            } else {
                builder.append(str);
                builder.append(value);
                builder.append(str);
            }

            firstKey = false;
        }

        builder.append(StringDecoder._se_v1("").intern());
    }
}
