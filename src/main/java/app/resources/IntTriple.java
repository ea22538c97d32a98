/*
 * Stores three ints fixed at construction and formats them into a single string.
 */
package app.resources;

import apkmanager.stringen.v1.StringDecoder;

public class IntTriple {

    private final int first;
    private final int second;
    private final int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        // Each value is preceded by a piece returned from StringDecoder and interned, then the
        // three ints are appended in the order first, second, third.
        return StringDecoder._se_v1("")
                .intern() + first + StringDecoder._se_v1("").intern() + second
                + StringDecoder._se_v1("").intern() + third
                + "";
    }

}
