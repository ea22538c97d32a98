/*
 * Wraps an OutputStream and reports its traffic to an HttpMetricsTracker, passing false as the
 * first argument of each report. A write that finds bytesWritten at 0 marks the response start.
 * Each successful write adds its length, and close reports the total. Any IOException from the
 * wrapped stream is reported with the bytes counted so far and then rethrown.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 包装OutputStream，用于监听写入操作
 */
public class StreamReportingOutputStream extends OutputStream {

    public final OutputStream out;
    public final HttpMetricsTracker listener;
    public int bytesWritten = 0;
    /**
     * Guards reportStart so markResponse fires once, even when zero-length writes leave
     * bytesWritten at 0.
     */
    public boolean started = false;

    public StreamReportingOutputStream(@NonNull OutputStream out, @NonNull HttpMetricsTracker listener) {
        this.out = out;
        this.listener = listener;
    }

    public final void reportFinish() {
        this.listener.addBytes(false, this.bytesWritten);
    }

    public final void reportError(IOException exception) {
        this.listener.addBytesWithError(false, this.bytesWritten, exception);
    }

    public final void reportStart() {
        if (this.started) {
            return;
        }
        this.started = true;
        this.listener.markResponse(false);
    }

    @Override
    public void close() throws IOException {
        try {
            this.out.close();
            // Runs only if close succeeded, so a failing close reports an error instead of a
            // finish.
            this.reportFinish();
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            this.out.flush();
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            if (this.bytesWritten == 0) {
                this.reportStart();
            }
            this.out.write(oneByte);
            this.bytesWritten += 1;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            if (this.bytesWritten == 0) {
                this.reportStart();
            }
            this.out.write(buffer);
            // Counted only after the wrapped write returns, so a failed write adds nothing.
            this.bytesWritten += buffer.length;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            if (this.bytesWritten == 0) {
                this.reportStart();
            }
            this.out.write(buffer, offset, count);
            // Adds count, not buffer.length; for example, write(buf, 4, 10) on a 100-byte array
            // adds 10.
            this.bytesWritten += count;
        } catch (IOException e) {
            this.reportError(e);
            throw e;
        }
    }
}
