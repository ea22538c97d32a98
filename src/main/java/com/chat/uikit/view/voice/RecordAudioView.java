package com.chat.uikit.view.voice;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The chat screen's hold-to-talk button. */
public class RecordAudioView extends AppCompatTextView {
    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
