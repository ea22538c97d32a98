/*
 * Exposes one shared immutable empty List as an interface constant.
 */
package app.constants;

import java.util.Collections;
import java.util.List;

public interface EmptyListConstants {
    public static final List emptyList = Collections.EMPTY_LIST;
}
