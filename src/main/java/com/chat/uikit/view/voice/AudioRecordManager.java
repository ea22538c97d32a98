package com.chat.uikit.view.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

/**
 * Records a voice message to a file (AAC in an MP4 container) and samples its loudness every 100 ms; the levels
 * (0..255, one byte a sample) are the waveform a voice message carries and the wave view draws.
 */
public class AudioRecordManager {

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private static final long SAMPLE_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream levels = new ByteArrayOutputStream();
    private MediaRecorder recorder;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            MediaRecorder r = recorder;
            if (r == null) return;
            int amplitude;
            try {
                amplitude = r.getMaxAmplitude();
            } catch (RuntimeException e) {
                amplitude = 0;
            }
            // getMaxAmplitude is 0..32767
            levels.write(Math.min(255, amplitude >> 7));
            handler.postDelayed(this, SAMPLE_MS);
        }
    };

    private AudioRecordManager() {
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    /** Starts recording into path; false when the recorder cannot start (no microphone, no permission). */
    public synchronized boolean startRecord(String path) {
        stopRecord();
        levels.reset();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            return false;
        }
        recorder = r;
        handler.postDelayed(sampler, SAMPLE_MS);
        return true;
    }

    public synchronized void stopRecord() {
        MediaRecorder r = recorder;
        if (r == null) return;
        recorder = null;
        handler.removeCallbacks(sampler);
        try {
            r.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio came: the file is empty and the caller refuses it
        }
        r.release();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** The levels sampled so far in the current (or last) recording. */
    public synchronized byte[] getVolumeLevels() {
        return levels.toByteArray();
    }
}
