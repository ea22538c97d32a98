/*
 * Compares org.json values by structure and escapes special characters in a string. jsonEquals
 * recurses through JSONObject and JSONArray and falls back to equals for everything else.
 * escapeJson uses a precompiled pattern with per-character replacements, and builds a new string
 * only when that pattern finds a match.
 */
package util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    private final static Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private final static Pattern escapePattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Two nulls are equal, and one null is not. Objects need the same size and every key of obj1
     * present in obj2 with an equal value; because the sizes match, the key check covers both
     * sides. Arrays compare by index, so [1,2] and [2,1] differ. Every other pairing uses equals,
     * so Integer 1 and Long 1 are not equal, and a JSONObject against a JSONArray takes this path
     * too.
     */
    public static boolean jsonEquals(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 != null && obj2 != null) {
            boolean result;
            if (obj1 instanceof JSONObject && obj2 instanceof JSONObject) {
               
                JSONObject obj2Json = (JSONObject)obj2;  
                 JSONObject obj1Json = (JSONObject) obj1;
                
                if (obj1Json.length() != obj2Json.length()) {
                    result = false;
                } else {
                    Iterator keys = obj1Json.keys();

                    while (keys.hasNext()) {
                        String key = (String)keys.next();
                        if (!obj2Json.has(key)) {
                            return false;
                        }

                        try {
                            com.google.android.gms.common.internal.Preconditions.checkNotNull(key);
                            Object obj1Val = obj1Json.get(key);
                            Object obj2Val = obj2Json.get(key);
                            if (jsonEquals(obj1Val, obj2Val)) {
                                continue;
                            }
                        } catch (JSONException ignored) {
                        }

                        // Reached when the recursive check fails or when reading either value
                        // throws JSONException, so a read error counts as a mismatch.
                        return false;
                    }

                    return true;
                }
            } else if (obj1 instanceof JSONArray && obj2 instanceof JSONArray) {
                JSONArray obj1Arr = (JSONArray)obj1;
                JSONArray obj2Arr = (JSONArray)obj2;
                if (obj1Arr.length() == obj2Arr.length()) {
                    for (int i = 0; i < obj1Arr.length(); ++i) {
                        try {
                            if (jsonEquals(obj1Arr.get(i), obj2Arr.get(i))) {
                                continue;
                            }
                        } catch (JSONException ignored) {
                        }

                        return false;
                    }

                    return true;
                } else {
                    result = false;
                }
            } else {
                result = obj1.equals(obj2);
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Null or empty input is returned as is. Each appendReplacement copies the text since the
     * previous match and then the replacement, and appendTail copies the rest. The buffer is
     * created on the first match only, so input with no match comes back as the same String
     * object. For example, a"b gives "a", then the quote's replacement, then the tail "b". Matcher
     * treats backslash and dollar in a replacement string as special characters.
     */
    public static String escapeJson(String string) {
        if (!TextUtils.isEmpty(string)) {
            Matcher m = JsonUtils.escapePattern.matcher(string);
            StringBuffer buf = null;

            while (m.find()) {
                if (buf == null) {
                    buf = new StringBuffer();
                }

                char ch = m.group().charAt(0);
                switch (ch) {
                    case '\b':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '\t':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '\n':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '\\':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '/':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '"':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '\r':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    case '\f':
                        m.appendReplacement(buf, StringDecoder._se_v1("").intern());
                        break;
                    // A matched character outside these cases gets no appendReplacement, so it
                    // stays in the text that the next appendReplacement or appendTail copies, and
                    // it comes out unchanged.
                    default:
                        break;
                }
            }

            if (buf != null) {
                m.appendTail(buf);
                string = buf.toString();
            }
        }

        return string;
    }

}
