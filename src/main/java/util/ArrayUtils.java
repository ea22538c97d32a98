/*
 * Static helpers that search arrays or write array contents into a StringBuilder. Both search
 * methods treat a null array as empty and return false. Each append method writes the elements in
 * order with a decoded separator between neighbours, and none before the first or after the last,
 * so an empty array appends nothing. A null array makes the append methods throw
 * NullPointerException at array.length.
 */
package util;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ArrayUtils {

    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                if (array[i] == value) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matching uses the null-aware equal from Google's Objects, so a null value matches a null
     * element; for example, {"a", null} searched for null returns true.
     */
    public static boolean containsObject(Object[] array, Object value) {
        int length = array != null ? array.length : 0;

        for (int i = 0; i < length; ++i) {
            if (com.google.android.gms.common.internal.Objects.equal(array[i], value)) {
                if (i >= 0) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    public static void appendDoubles(StringBuilder builder, double[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            // For {1.5, 2.0}, the output is "1.5", then the separator, then "2.0", each in
            // StringBuilder's own double formatting.
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            double e = array[i];
            builder.append(e);
        }

    }

    public static void appendFloats(StringBuilder builder, float[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            float e = array[i];
            builder.append(e);
        }
    }

    public static void appendInts(StringBuilder builder, int[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            int e = array[i];
            builder.append(e);
        }

    }

    public static void appendLongs(StringBuilder builder, long[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            long e = array[i];
            builder.append(e);
        }

    }

    /**
     * Each element goes through StringBuilder.append(Object), which writes String.valueOf of it,
     * so its toString text is written and null becomes "null".
     */
    public static void appendObjects(StringBuilder builder, Object[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            Object e = array[i];
            builder.append(e);
        }
    }

    public static void appendBooleans(StringBuilder builder, boolean[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            boolean e = array[i];
            builder.append(e);
        }

    }

    /**
     * Unlike the other append methods, this one wraps each element in the same decoded token on
     * both sides; a null element is written as the text "null" between the two tokens, as
     * StringBuilder.append(String) does.
     */
    public static void appendStrings(StringBuilder builder, String[] array) {
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                builder.append(StringDecoder._se_v1("").intern());
            }

            String quote = StringDecoder._se_v1("").intern();
            builder.append(quote);
            String e = array[i];
            builder.append(e);
            builder.append(quote);
        }
    }
}
