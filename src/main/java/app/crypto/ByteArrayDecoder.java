/*
 * Turns an array of strings into raw bytes. decode hands marker-prefixed input to the Kotlin
 * stringsToBytes helper. Otherwise it joins the chars into bytes, shifts each value down by one
 * within 7 bits, and unpacks every 8 seven-bit values into 7 bytes. Every failure goes through
 * throwFormatted, which always throws.
 */
package app.crypto;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ByteArrayDecoder {
    /**
     * True only when a system property matches an expected value; both the property name and that
     * value are decoded when the class loads.
     */
    private static final boolean propertyMatch;

    static {
        String prop = null;
        try {
            // A refused read leaves prop null, so the flag becomes false instead of class loading
            // failing.
            prop = System.getProperty(StringDecoder._se_v1("").intern());
        } catch (SecurityException e) {
        }
        propertyMatch = StringDecoder._se_v1("").intern().equals(prop);
    }

    /**
     * Always throws, so callers use it as the exit of their null checks; n picks the message, its
     * arguments and the exception type.
     */
    private static void throwFormatted(final int n) {
        final String format = (n != 1 && n != 3 && n != 6 && n != 8 && n != 10 && n != 12 && n != 14) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        // Codes 1, 3, 6, 8, 10, 12 and 14 get two format arguments and an IllegalStateException;
        // every other code gets three arguments and an IllegalArgumentException.
        final Object[] array = new Object[(n == 1) ? 2 : ((n == 3) ? 2 : ((n == 6) ? 2 : ((n == 8) ? 2 : ((n == 10) ? 2 : ((n == 12) ? 2 : ((n == 14) ? 2 : 3))))))];
        final String se2 = StringDecoder._se_v1("").intern();
        array[0] = ((n == 1) ? se2 : ((n == 3) ? se2 : ((n == 6) ? se2 : ((n == 8) ? se2 : ((n == 10) ? se2 : ((n == 12) ? se2 : ((n == 14) ? se2 : StringDecoder._se_v1("").intern())))))));
        final String se3 = StringDecoder._se_v1("").intern();
        final String se4 = StringDecoder._se_v1("").intern();
        final String se5 = StringDecoder._se_v1("").intern();
        final String se6 = StringDecoder._se_v1("").intern();
        final String se7 = StringDecoder._se_v1("").intern();
        final String se8 = StringDecoder._se_v1("").intern();
        final String se9 = StringDecoder._se_v1("").intern();
        switch (n) {
            case 1: {
                array[1] = se3;
                break;
            }
            case 3: {
                array[1] = se4;
                break;
            }
            case 6: {
                array[1] = se5;
                break;
            }
            case 8: {
                array[1] = se6;
                break;
            }
            case 10: {
                array[1] = se7;
                break;
            }
            case 12: {
                array[1] = se8;
                break;
            }
            case 14: {
                array[1] = se9;
                break;
            }
            default: {
                array[1] = se2;
                break;
            }
        }
        // Only three-argument codes fill array[2]; two-argument codes stop at index 1.
        switch (n) {
            case 1:
            case 3:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14: {
                break;
            }
            case 2: {
                array[2] = se4;
                break;
            }
            case 4: {
                array[2] = StringDecoder._se_v1("").intern();
                break;
            }
            case 5: {
                array[2] = se5;
                break;
            }
            case 7: {
                array[2] = se6;
                break;
            }
            case 9: {
                array[2] = se7;
                break;
            }
            case 11: {
                array[2] = se8;
                break;
            }
            case 13: {
                array[2] = se9;
                break;
            }
            default: {
                array[2] = se3;
                break;
            }
        }
        final String format2 = String.format(format, array);
        throw ((n == 1) ? new IllegalStateException(format2) : ((n == 3) ? new IllegalStateException(format2) : ((n == 6) ? new IllegalStateException(format2) : ((n == 8) ? new IllegalStateException(format2) : ((n == 10) ? new IllegalStateException(format2) : ((n == 12) ? new IllegalStateException(format2) : ((n == 14) ? new IllegalStateException(format2) : new IllegalArgumentException(format2))))))));
    }

    private static void addAndMask(final byte[] array, final int n) {
        if (array == null) {
            throwFormatted(4);
        }
        for (int length = array.length, i = 0; i < length; ++i) {
            // Adding 127 under the 0x7F mask subtracts one modulo 128: 65 becomes 64, and 0 wraps
            // to 127.
            array[i] = (byte)(array[i] + n & 0x7F);
        }
    }

    private static byte[] joinBytes(final String[] array) {
        if (array == null) {
            throwFormatted(11);
        }
        int n = 0;
        for (final String s : array) {
            n += s.length();
        }
        final byte[] array2 = new byte[n];
        int n2 = 0;
        for (final String s2 : array) {
            for (int length2 = s2.length(), j = 0; j < length2; ++j) {
                // The cast keeps the low 8 bits of each char.
                array2[n2++] = (byte)s2.charAt(j);
            }
        }
        return array2;
    }

    private static byte[] unpack7Bit(final byte[] array) {
        if (array == null) {
            throwFormatted(13);
        }
        // Every 8 inputs yield 7 outputs: 16 give 14, 9 give 7, and fewer than 2 give none.
        final byte[] array2 = new byte[array.length * 7 / 8];
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < array2.length; ++i) {
            // Joins the bits of array[n] above position n2 with the low n2+1 bits of the next
            // value. At n2 = 0 this is a0 plus bit 0 of a1 as bit 7; at n2 = 6 it is a6 >>> 6 plus
            // a7 shifted left by 1.
            array2[i] = (byte)(((0xFF & array[n]) >>> n2) + ((array[n + 1] & (1 << n2 + 1) - 1) << 7 - n2));
            // After seven outputs the eighth input is fully used, so the cursor jumps past it and
            // the shift restarts at 0.
            if (n2 == 6) {
                n += 2;
                n2 = 0;
            }
            else {
                ++n2;
                ++n;
            }
        }
        return array2;
    }

    // A leading '\0' hands the rest to the alternate decoder; a leading '\uffff' is only stripped.
    public static byte[] decode(String[] array) {
        if (array == null) {
            throwFormatted(7);
        }
        // An empty array or an empty first string skips the marker check; an empty array decodes
        // to an empty byte array.
        if (array.length > 0 && !array[0].isEmpty()) {
            final char char1 = array[0].charAt(0);
            if (char1 == '\0') {
                final byte[] decodeBytes = kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.UtfEncodingKt.stringsToBytes(stripMarker(array));
                if (decodeBytes == null) {
                    throwFormatted(8);
                }
                return decodeBytes;
            }
            if (char1 == '\uffff') {
                array = stripMarker(array);
            }
        }
        // The shift must run on the joined bytes before unpacking, since unpack7Bit reads their
        // 7-bit values.
        final byte[] bytes = joinBytes(array);
        addAndMask(bytes, 127);
        return unpack7Bit(bytes);
    }

    private static String[] stripMarker(final String[] array) {
        if (array == null) {
            throwFormatted(9);
        }
        // Works on a clone so the caller's array keeps its marker.
        final String[] array2 = array.clone();
        array2[0] = array2[0].substring(1);
        return array2;
    }
}
