/*
 * Keeps Expressions in an array sorted by getType, so lookups and replacements use binary search.
 * The array must stay sorted with unique types for that to work, including the array given to the
 * constructor. putElement either overwrites the element of the same type or grows the array by one
 * to insert the new element in order.
 */
package com.tencent.bugly.proguard;

import java.util.Arrays;
import java.util.Comparator;

public class SortedExtensionList extends Expression {
    /**
     * Orders expressions by ascending getType.
     */
    public static final Comparator<Expression> ORDER_BY_ID = new Comparator<Expression>() {
        @Override // java.util.Comparator
        public int compare(Expression expression, Expression other) {
            return expression.getType() - other.getType();
        }
    };
    public Expression[] elements;

    public SortedExtensionList(Expression[] elements, int type) {
        super(type);
        this.elements = elements;
    }

    public boolean putElement(int type, Expression element) {
        Expression[] current = this.elements;
        // Expression.fromCache(type) serves as the search key; the comparator looks only at its
        // type.
        int binarySearch = Arrays.binarySearch(current, Expression.fromCache(type), ORDER_BY_ID);
        // Returns true when an element of that type is replaced in place, and false when a new
        // slot is added.
        if (binarySearch >= 0) {
            current[binarySearch] = element;
            return true;
        }
        // Not present: copy into a larger array with the new element at its sorted position
        int insertAt = (-binarySearch) - 1;
        // For example, with types 1, 3, 5 and new type 4, binarySearch returns -3, insertAt is 2,
        // and the result reads 1, 3, 4, 5.
        Expression[] expanded = new Expression[current.length + 1];
        for (int index = 0; index < insertAt; index++) {
            expanded[index] = current[index];
        }
        expanded[insertAt] = element;
        // Shifts the tail right by one, moving old index i to new index i+1. The grown array is
        // published only after the old one is exhausted.
        while (true) {
            Expression[] existing = this.elements;
            if (insertAt >= existing.length) {
                this.elements = expanded;
                return false;
            }
            int next = insertAt + 1;
            expanded[next] = existing[insertAt];
            insertAt = next;
        }
    }

    public Expression getElement(int type) {
        Expression[] current = this.elements;
        int binarySearch = Arrays.binarySearch(current, Expression.fromCache(type), ORDER_BY_ID);
        // An absent type yields null.
        if (binarySearch < 0) {
            return null;
        }
        return current[binarySearch];
    }

    /**
     * Returns the live array, not a copy, so any outside write must keep the sort order.
     */
    public Expression[] getElements() {
        return this.elements;
    }
}
