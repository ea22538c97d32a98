package com.chat.uikit.view.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The chat screen's hold-to-talk button: pressing asks the listener whether a recording may start and where to
 * write it, then records; sliding up out of the button marks the recording for cancelling (and back in, for
 * sending); releasing stops it, and the listener sends or drops it.
 */
public class RecordAudioView extends AppCompatTextView {

    public interface RecordAudioListener {
        /** False refuses the recording. */
        boolean onRecordPrepare();

        /** The file to record into. */
        String onRecordStart();

        void onSlideOut();

        void onSlideIn();

        boolean onRecordFinish();

        boolean onRecordCancel();
    }

    private RecordAudioListener listener;
    private boolean recording;
    private boolean slidOut;

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordAudioListener(RecordAudioListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener == null || recording || !listener.onRecordPrepare()) return true;
                recording = true;
                slidOut = false;
                if (!AudioRecordManager.getInstance().startRecord(listener.onRecordStart())) cancelRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!recording) return true;
                boolean out = event.getY() < 0;
                if (out != slidOut) {
                    slidOut = out;
                    if (out) listener.onSlideOut();
                    else listener.onSlideIn();
                }
                return true;
            case MotionEvent.ACTION_UP:
                stopRecord();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Ends the recording: sent, or dropped when the finger had slid out. */
    public void stopRecord() {
        if (!recording) return;
        if (slidOut) {
            cancelRecord();
            return;
        }
        recording = false;
        AudioRecordManager.getInstance().stopRecord();
        listener.onRecordFinish();
    }

    private void cancelRecord() {
        if (!recording) return;
        recording = false;
        AudioRecordManager.getInstance().stopRecord();
        listener.onRecordCancel();
    }
}
