/*
 * Validates topic names and filters, and matches a filter against a concrete name. validateTopic
 * first limits the encoded byte length to 1..65535. For filters it then applies token, suffix and
 * character-placement rules through checkCharPlacement, and for plain names it rejects a set of
 * forbidden characters. matches validates both arguments before comparing them, so invalid input
 * throws instead of returning false. It then walks both strings, treating '/' as a level
 * separator, '+' as exactly one level and '#' as everything that remains.
 */
package topic.filter;

import apkmanager.stringen.v1.StringDecoder;
import text.TextUtils2;

import java.io.UnsupportedEncodingException;

public abstract class TopicValidator {

    private static void checkCharPlacement(String topicName) {

        final char MARKER_CHAR = StringDecoder._se_v1("").intern().charAt(0);
        final char ALLOWED_NEIGHBOUR = StringDecoder._se_v1("").intern().charAt(0);

        char[] charArrayFilter = topicName.toCharArray();
        int numChars = charArrayFilter.length;

        for (int i = 0; i < numChars; i++) {

            // Neighbours outside the array become 0, which the check below treats as an end of the
            // name.
            char prevChar = ((i-1) >= 0) ? charArrayFilter[i-1] : 0;
            char nextChar = ((i+1) < numChars) ? charArrayFilter[i+1] : 0;

            if (charArrayFilter[i] == MARKER_CHAR) {

                // the marker may only border the allowed neighbour or an end of the name
                if (((prevChar != ALLOWED_NEIGHBOUR) && (prevChar != 0)) ||
                        ((nextChar != ALLOWED_NEIGHBOUR) && (nextChar != 0)))
                    throw new IllegalArgumentException(String.format(StringDecoder._se_v1("").intern(), topicName));
            }
        }
    }

    public static void validateTopic(String topicName, boolean isFilter) {

        int topicLength = 0;

        try {
            // Length is counted in encoded bytes rather than chars, so a multi-byte character
            // counts more than once toward the limit. An unknown charset name is rethrown as an
            // unchecked exception.
            topicLength = topicName.getBytes(StringDecoder._se_v1("").intern()).length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }

        // topic name length check (cannot be zero and longer than 65535)
        if ((topicLength < 1) || (topicLength > 65535))
            throw new IllegalArgumentException(String.format(StringDecoder._se_v1("").intern(), 1, 65535));

        if (isFilter) {


            final String ACCEPTED_TOKEN = StringDecoder._se_v1("").intern();
            final String LIMITED_TOKEN = StringDecoder._se_v1("").intern();

            // A filter that TextUtils2.matchesAny reports as matching either token is accepted
            // without the remaining checks.
            if (TextUtils2.matchesAny(topicName, new String[]{LIMITED_TOKEN, ACCEPTED_TOKEN}))
                return;

            // The limited token may occur at most once, and only when the name ends with the
            // decoded suffix.
            if ((TextUtils2.countOf(topicName, LIMITED_TOKEN) > 1) ||
                    (topicName.contains(LIMITED_TOKEN) && !topicName.endsWith(StringDecoder._se_v1("").intern())))
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + topicName);

            checkCharPlacement(topicName);

        } else {
            // A plain name must contain none of the decoded characters.
            if (TextUtils2.containsAny(topicName, StringDecoder._se_v1("").intern()))
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    public static boolean matches(String filter, String p) {
        int pl = p.length();
        int fl = filter.length();

        validateTopic(filter, true);
        validateTopic(p, false);

        //fast compare
        if (filter.equals(p)) {
            return true;
        }

        int i = 0;
        int j = 0;
        for (; i < fl && j < pl; i++, j++) {

            // A separator in the name can only be matched by a separator in the filter, so a
            // wildcard never spans two levels.
            if (p.charAt(j) == '/' && filter.charAt(i) != '/') {
                break;
            } else if (filter.charAt(i) == '#' || filter.charAt(i) == '+' || filter.charAt(i) == p.charAt(j)) {
                //just match all the legal case
            } else {
                break;
            }

            if (filter.charAt(i) == '#') {
                // '#' consumes the rest of the name: j jumps to the last index, and the loop's
                // increment then moves it to pl.
                j = pl - 1;
            } else if (filter.charAt(i) == '+') {
                //support the match the + level case
                while (true) {
                    // '+' absorbs characters up to, but not including, the next separator. For
                    // example, matching filter a/+/c against a/bb/c advances j from 2 to 3 and
                    // stops before the '/' at 4.
                    if (j + 1 < pl && p.charAt(j + 1) != '/') {
                        j++;
                    } else {
                        break;
                    }
                }
            }
        }

        // Both strings must be fully consumed. For a/+/c against a/bb/c the loop ends with i=5 and
        // j=6, so the result is true.
        boolean isTrue = j == pl && i == fl;
        return isTrue;
    }
}
