/*
 * Records microphone audio as 16 kHz mono 16-bit PCM on a dedicated worker thread and hands each
 * read to a Listener as a fresh copy. start builds the AudioRecord and launches the worker, which
 * loops while the volatile recording flag stays set. stop clears that flag, stops the recorder and
 * waits briefly for the worker. The worker releases the recorder itself and reports max duration
 * or an error only after that cleanup.
 */
package com.chat.uikit.asr

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import apkmanager.stringen.v1.StringDecoder

/**
 * Captures 16 kHz mono signed 16-bit PCM and delivers chunks on a background thread.
 */
class AsrPcmRecorder {

    interface Listener {
        fun onChunk(data: ByteArray, length: Int)
        fun onMaxDuration()
        fun onError()
    }

    companion object {
        const val SAMPLE_RATE = 16000
        const val MAX_SECONDS = 60
        const val CHUNK_MS = 100
        /**
         * One 100 ms chunk is 16000 samples/s × 2 bytes × 0.1 s = 3200 bytes.
         */
        const val CHUNK_BYTES = 3200
    }

    private var audioRecord: AudioRecord? = null

    @Volatile
    private var recording = false

    private var worker: Thread? = null

    val isRecording: Boolean get() = recording

    /** Returns false if [AudioRecord] failed to initialize. */
    @Synchronized
    fun start(listener: Listener): Boolean {
        // A repeated start while recording returns true without creating a recorder or using the
        // new listener.
        if (recording) return true
        val minBuf = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // The buffer holds at least four chunks; for example, a reported minimum of 1280 gives
        // 12800, and a non-positive size query also falls back to 12800.
        val bufSize = if (minBuf > 0) Math.max(minBuf, CHUNK_BYTES * 4) else CHUNK_BYTES * 4
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufSize
            )
        } catch (_: Exception) {
            listener.onError()
            return false
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            try {
                record.release()
            } catch (_: Exception) {
            }
            listener.onError()
            return false
        }
        audioRecord = record
        recording = true
        worker = Thread({
            val buffer = ByteArray(CHUNK_BYTES)
            var totalBytes = 0L
            var hitMax = false
            var hitError = false
            fun cleanup() {
                recording = false
                try {
                    if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        record.stop()
                    }
                } catch (_: Exception) {
                }
                try {
                    record.release()
                } catch (_: Exception) {
                }
                // The field is cleared only if it still refers to this recorder, so a recorder
                // assigned by a later start is not dropped.
                if (audioRecord === record) {
                    audioRecord = null
                }
            }
            try {
                record.startRecording()
                while (recording) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read < 0) {
                        hitError = true
                        break
                    }
                    if (read == 0) continue
                    totalBytes += read
                    // The buffer is reused on the next read, so each chunk is copied before
                    // delivery.
                    listener.onChunk(buffer.copyOf(read), read)
                    // The limit is 16000 × 2 × 60 = 1,920,000 bytes, which is 60 seconds of audio.
                    if (totalBytes >= SAMPLE_RATE.toLong() * 2 * MAX_SECONDS) {
                        hitMax = true
                        break
                    }
                }
            } catch (_: Exception) {
                hitError = true
            } finally {
                cleanup()
            }
            when {
                // The listener is called after cleanup, so the recorder is already released; a
                // loop that ended because stop cleared the flag reports neither callback.
                hitMax -> listener.onMaxDuration()
                hitError -> listener.onError()
            }
        }, StringDecoder._se_v1("").intern())
        worker?.start()
        return true
    }

    @Synchronized
    fun stop() {
        if (!recording && worker == null) return
        recording = false
        try {
            // The worker's cleanup also stops and releases this recorder, so the state check and
            // swallowed exceptions let either path run first.
            if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord?.stop()
            }
        } catch (_: Exception) {
        }
        try {
            // This waits at most one second, and the worker reference is cleared even if the
            // thread is still running.
            worker?.join(1000)
        } catch (_: InterruptedException) {
        }
        worker = null
    }
}
