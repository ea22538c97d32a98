package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that monitors read operations and reports metrics.
 *
 */
public class MonitoredInputStream extends InputStream {

    public final InputStream inputStream;
    public final HttpMetricsTracker listener;

    public boolean closed = false;
    public boolean readStarted = false;
    public boolean failed = false;

    public int readCount = 0;
    public int markLimit = 0;
    public int markPosition = 0;

    /**
     * Creates a new monitored input stream.
     *
     * @param inputStream The underlying input stream to monitor.
     * @param listener The listener to notify of stream events.
     */
    public MonitoredInputStream(@NonNull InputStream inputStream, @NonNull HttpMetricsTracker listener) {
        this.inputStream = inputStream;
        this.listener = listener;
    }

    // Stream operation methods
    @Override
    public int available() throws IOException {
        try {
            return inputStream.available();
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            inputStream.close();
            onClosed();
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.markLimit = readlimit;
        this.markPosition = readCount;
        inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            if (readCount == 0) {
                onOpened();
            }
            int result = inputStream.read();
            if (result != -1) {
                ++readCount;
            } else {
                onClosed();
            }
            return result;
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        try {
            if (readCount == 0) {
                onOpened();
            }
            int result = inputStream.read(b);
            if (result >= 0) {
                readCount += result;
            } else if (result == -1) {
                onClosed();
            }
            return result;
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            if (readCount == 0) {
                onOpened();
            }
            int result = inputStream.read(b, off, len);
            if (result >= 0) {
                readCount += result;
            } else if (result == -1) {
                onClosed();
            }
            return result;
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
        readCount = markPosition;
    }

    @Override
    public long skip(long n) throws IOException {
        try {
            long skipped = inputStream.skip(n);
            if (skipped > 0) {
                readCount += skipped;
            }
            return skipped;
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    /**
     * Notifies the listener that reading from the stream has started.
     * Only notifies once per stream.
     */
    public final void onOpened() {
        if (!readStarted) {
            readStarted = true;
            listener.markResponse(true);
        }
    }

    /**
     * Notifies the listener that an error occurred during stream reading.
     * Only notifies once per stream.
     *
     * @param e The IOException that occurred.
     */
    public final void onError(IOException e) {
        if (!failed) {
            failed = true;
            listener.addBytesWithError(true, readCount, e);
        }
    }

    /**
     * Notifies the listener that the stream has been closed or fully read.
     * Only notifies once per stream.
     */
    public final void onClosed() {
        if (!closed) {
            closed = true;
            listener.addBytes(true, readCount);
        }
    }

}
