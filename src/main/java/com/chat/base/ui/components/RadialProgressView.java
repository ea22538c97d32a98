/*
 * A ProgressBar set to indeterminate in its constructor, so it spins without a value; both
 * constructors share that setup.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning round progress indicator. */
public class RadialProgressView extends ProgressBar {

    public RadialProgressView(Context context) {
        this(context, null);
    }

    public RadialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
