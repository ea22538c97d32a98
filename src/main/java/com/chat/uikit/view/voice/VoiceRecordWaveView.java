package com.chat.uikit.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The wave shown while a voice message is recorded. */
public class VoiceRecordWaveView extends View {
    public VoiceRecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
