/*
 * Listens on a file descriptor registered with a MessageQueue and, when input arrives whose first
 * byte is 'e', notifies the FD leak monitor. Any failure while reading turns off leak detection
 * for this run and unregisters the listener.
 */
package com.tencent.bugly.proguard;

import android.os.MessageQueue;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.fd.FdLeakMonitor;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class FdEventListener implements MessageQueue.OnFileDescriptorEventListener {

    @Override
    public int onFileDescriptorEvents(@NonNull FileDescriptor fd, int events) {
        if (events == MessageQueue.OnFileDescriptorEventListener.EVENT_INPUT) {
            try {
                FileInputStream in = new FileInputStream(fd);
                // Reads at most 1024 bytes; only the first byte is inspected.
                byte[] buffer = new byte[1024];
                int len = in.read(buffer);
                if (len > 0 && buffer[0] == 'e') {
                    FdLeakMonitor.Holder.getInstance().notifyFdEvent(true);
                }
            } catch (Throwable e) {
                // 本次关闭泄漏检测
                FdLeakMonitor.nEnableLeakDetectThisTime(false);
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
                // Returning 0 unregisters this listener from the queue.
                return 0;
            }
        }
        // Returning 1, the EVENT_INPUT flag, keeps the listener registered for further input.
        return 1;
    }
}
