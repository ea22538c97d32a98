/*
 * Draws the recorder's 40 latest levels as bars centred on the middle line, repainting each
 * animation frame while waving is set; stopWave ends that loop because onDraw then returns before
 * scheduling the next frame.
 */
package com.chat.uikit.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The wave shown while a voice message is recorded: the latest levels the recorder sampled, as bars. */
public class VoiceRecordWaveView extends View {

    private static final int BARS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;

    public VoiceRecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
    }

    public void startWave() {
        waving = true;
        postInvalidateOnAnimation();
    }

    public void stopWave() {
        waving = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!waving) return;
        byte[] levels = AudioRecordManager.getInstance().getVolumeLevels();
        // The width is cut into 80 equal slots and bars fill every other one, so a 400 px view
        // gives 5 px bars starting every 10 px.
        float barWidth = getWidth() / (float) (BARS * 2);
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // Takes the last 40 samples; with only 10 recorded, bars 0 to 29 get a negative index
            // and draw as level 0.
            int index = levels.length - BARS + i;
            int level = index >= 0 ? levels[index] & 0xFF : 0;
            // At least one pixel each way, so a silent bar still shows as a thin line.
            float half = Math.max(1f, middle * level / 255f);
            float left = i * barWidth * 2;
            canvas.drawRect(left, middle - half, left + barWidth, middle + half, paint);
        }
        postInvalidateOnAnimation();
    }
}
