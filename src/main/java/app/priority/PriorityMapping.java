/*
 * Maps transport Priority values to small integer codes and back, using a HashMap in one direction
 * and a SparseArray in the other. The static block fills the forward map first and then derives
 * the reverse table from it, so both hold the same three pairs.
 */
package app.priority;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    private static HashMap VALUE_BY_PRIORITY = new HashMap();
    private static SparseArray PRIORITY_BY_VALUE = new SparseArray();

    /**
     * Unknown codes throw rather than fall back to a default, and the exception message ends with
     * the rejected value.
     */
    public static Priority fromValue(int value) {
        Priority priority = (Priority) PRIORITY_BY_VALUE.get(value);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + value);
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) VALUE_BY_PRIORITY.get(priority);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern() + priority);
    }

    static {
        VALUE_BY_PRIORITY.put(Priority.DEFAULT, 0);
        VALUE_BY_PRIORITY.put(Priority.VERY_LOW, 1);
        VALUE_BY_PRIORITY.put(Priority.HIGHEST, 2);
        for (Priority priority : (Set<Priority>) VALUE_BY_PRIORITY.keySet()) {
            PRIORITY_BY_VALUE.append(((Integer) VALUE_BY_PRIORITY.get(priority)).intValue(), priority);
        }
    }
}
