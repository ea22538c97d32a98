/*
 * Provides string checks that accept null: exact match against a list, a count of non-overlapping
 * occurrences, and whether any character from a set appears.
 */
package text;

/** String checks used by topic.filter.TopicValidator. */
public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean matchesAny(String value, String[] candidates) {
        for (String candidate : candidates) {
            // A null value matches only a null candidate. A null candidates array throws
            // NullPointerException.
            if (candidate == null ? value == null : candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static int countOf(String value, String part) {
        if (value == null || part == null || value.isEmpty() || part.isEmpty()) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = value.indexOf(part, index)) != -1) {
            count++;
            // The search resumes past the whole match, so occurrences do not overlap: "aaaa" with
            // "aa" gives 2, not 3.
            index += part.length();
        }
        return count;
    }

    public static boolean containsAny(String value, String chars) {
        if (value == null || chars == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // chars is treated as a set of single characters; an empty value or an empty chars
            // gives false.
            if (chars.indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
