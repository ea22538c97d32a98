/*
 * Turns numeric error codes into messages and pulls messages out of raw error text. A fixed
 * SparseArray holds entries for codes 15 through 31, and codes 19 and 20 share one string.
 * getMessage falls back to a default string for any code that has no non-empty entry, for example
 * code 40. extractMessage returns the first match of a precompiled pattern in the trimmed text,
 * and falls back to the code's message when the text is null or blank or gives no non-empty match.
 * formatMessage joins a prefix, the trimmed text, a separator and the tips code, with no table
 * lookup.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorCodeUtil {
    public static final String EMPTY = "";
    public static final Pattern messagePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * An anonymous subclass whose instance initializer fills the table once, when the class is
     * loaded.
     */
    public static final SparseArray<String> messages = new SparseArray<String>() {
        {
            append(15, StringDecoder._se_v1("").intern());
            append(16, StringDecoder._se_v1("").intern());
            append(17, StringDecoder._se_v1("").intern());
            append(18, StringDecoder._se_v1("").intern());
            String fn = StringDecoder._se_v1("").intern();
            append(19, fn);
            append(20, fn);
            append(21, StringDecoder._se_v1("").intern());
            append(22, StringDecoder._se_v1("").intern());
            append(23, StringDecoder._se_v1("").intern());
            append(24, StringDecoder._se_v1("").intern());
            append(25, StringDecoder._se_v1("").intern());
            append(26, StringDecoder._se_v1("").intern());
            append(27, StringDecoder._se_v1("").intern());
            append(28, StringDecoder._se_v1("").intern());
            append(29, StringDecoder._se_v1("").intern());
            append(30, StringDecoder._se_v1("").intern());
            append(31, StringDecoder._se_v1("").intern());
        }
    };

    public static String getMessage(int errorCode) {
        // SparseArray.get returns null for an absent key, and TextUtils.isEmpty treats null as
        // empty, so both cases reach the fallback.
        String result = messages.get(errorCode);
        if (TextUtils.isEmpty(result)) {
            return StringDecoder._se_v1("").intern();
        }
        return result;
    }

    public static String extractMessage(int errorCode, String errMsg) {
        String arg = errMsg;
        if (errMsg != null) {
            arg = errMsg.trim();
        }
        if (TextUtils.isEmpty(arg)) {
            return getMessage(errorCode);
        }
        Matcher matcher = messagePattern.matcher(arg);
        String result = null;
        // find searches anywhere in the text, and group returns the whole first match, not a
        // capture group.
        if (matcher.find()) {
            result = matcher.group();
        }
        if (TextUtils.isEmpty(result)) {
            return getMessage(errorCode);
        }
        return result;
    }

    public static String formatMessage(int tipsCode, String errMsg) {
        String trimmed = errMsg;
        if (errMsg != null) {
            trimmed = errMsg.trim();
        }
        // A null errMsg stays null here, and StringBuilder appends it as the text "null".
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(trimmed).append(StringDecoder._se_v1("").intern()).append(tipsCode).toString();
    }
}
