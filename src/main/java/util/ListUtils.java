/*
 * Thin wrappers over java.util factories that return fixed lists.
 */
package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {

    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Zero elements give Collections.emptyList, one gives a singleton list, and more give an
     * unmodifiable view over the varargs array through Arrays.asList; a null array argument throws
     * NullPointerException at elements.length.
     */
    public static List listOf(Object... elements) {
        int length = elements.length;

        if (length != 0) {
            return (List)(length != 1 ? Collections.unmodifiableList(Arrays.asList(elements)) : ListUtils.singletonList(elements[0]));
        } else {
            return Collections.emptyList();
        }
    }
}
