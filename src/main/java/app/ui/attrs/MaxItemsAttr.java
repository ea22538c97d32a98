/*
 * Reads an integer max-items attribute from a view's XML attributes once, at construction. If
 * there is no AttributeSet or the attribute is unset, the limit stays Integer.MAX_VALUE.
 */
package app.ui.attrs;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class MaxItemsAttr {

    private int maxItems = Integer.MAX_VALUE;

    public MaxItemsAttr(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        if (attributeSet != null) {
            TypedArray attributes = view.getContext().obtainStyledAttributes(attributeSet, StyleableIds.maxItemsAttrs, defStyleAttr, defStyleRes);
            this.maxItems = attributes.getInteger(StyleableIds.indexMaxItems, Integer.MAX_VALUE);
            // Recycled right after the single read, because TypedArray instances are pooled and
            // must not be kept.
            attributes.recycle();
        }
    }

    public int getMaxItems() {
        return this.maxItems;
    }
}
