package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Codec for encoding/decoding List&lt;String&gt; to/from a single String.
 *
 * <p>Items are joined by a separator. Each non-empty item carries a prefix that
 * marks it either as plain text or as Base64 (used when the item itself contains
 * the separator).
 */
public class StringListCodec {

    public static final String SEPARATOR = "";
    public static final String PLAIN_PREFIX = "";
    public static final String ENCODED_PREFIX = "";
    public static final String EMPTY_MARKER = "";

    /** Number of leading characters skipped on a Base64 item. */
    public static final int BASE64_PREFIX_LENGTH;
    /** Number of leading characters skipped on a plain item. */
    public static final int PLAIN_PREFIX_LENGTH;

    static {
        BASE64_PREFIX_LENGTH = 7;
        PLAIN_PREFIX_LENGTH = 7;
    }

    /** Join a list of strings into the separator-delimited format. */
    public static String joinItems(List<String> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(256);
        int index = 0;
        for (String item : items) {
            if (item == null) {
                continue;
            }
            String sep = StringDecoder._se_v1("").intern();
            if (index > 0) {
                sb.append(sep);
            }
            if (item.isEmpty()) {
                sb.append(item);
            } else if (item.contains(sep)) {
                sb.append(StringDecoder._se_v1("").intern() + Base64.encodeToString(item.getBytes(), 2));
            } else {
                sb.append(StringDecoder._se_v1("").intern().concat(item));
            }
            index++;
        }
        return sb.toString();
    }

    /** Split the separator-delimited string back into a list of decoded strings. */
    public static List<String> splitItems(String joined) {
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(joined)) {
            return result;
        }
        try {
            String[] parts = joined.split(StringDecoder._se_v1("").intern());
            for (String part : parts) {
                String decoded;
                if (part.startsWith(StringDecoder._se_v1("").intern())) {
                    decoded = part.substring(PLAIN_PREFIX_LENGTH);
                } else if (part.startsWith(StringDecoder._se_v1("").intern())) {
                    decoded = part.substring(BASE64_PREFIX_LENGTH);
                    decoded = new String(Base64.decode(decoded, 2));
                } else {
                    decoded = part;
                }
                result.add(decoded);
            }
        } catch (Throwable ignored) {}
        return result;
    }
}
