/*
 * Holds a precompiled pattern and a blank-string test.
 */
package util;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Pattern;

public abstract class StringUtils {

    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * True for null, empty or whitespace-only input; for example, "  " is blank, because trim
     * strips every character up to U+0020.
     */
    public static boolean isBlank(String isTextStr) {
        return isTextStr == null || isTextStr.trim().isEmpty();
    }

}
