/*
 * Builds a five-element name table at class load from decoded, interned strings.
 */
package app.util2;

import apkmanager.stringen.v1.StringDecoder;

public abstract class LookupStrings {
    public static final String[] names;

    static {
        // The fourth and fifth entries are decoded before the first three.
        final String fourth = StringDecoder._se_v1("").intern();
        final String fifth = StringDecoder._se_v1("").intern();
        names = new String[] { StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), fourth, fifth };
    }
}
