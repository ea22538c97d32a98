/*
 * An AppCompatEditText that adds no behaviour; both constructors only pass through, so it works
 * from code and from XML layouts.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The chat screen's message input. */
public class ContactEditText extends AppCompatEditText {

    public ContactEditText(Context context) {
        super(context);
    }

    public ContactEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
