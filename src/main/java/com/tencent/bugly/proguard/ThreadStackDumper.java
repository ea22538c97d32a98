/*
 * Handles file requests with code 2 by taking a snapshot of every live thread's stack through
 * Thread.getAllStackTraces. It writes each ThreadStackInfo's text to the requested path, followed
 * by a blank line. On success it returns a response built from the path and the captured threads.
 * On IOException it logs the error and returns a response with code 5 and the exception message.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ThreadStackDumper extends FileRequestHandler {
    public static final String EMPTY_TAG = "";

    public ThreadStackDumper() {
        super();
    }

    /**
     * A null array gives Collections.EMPTY_LIST, which is immutable, so callers must not add to
     * the returned list.
     */
    public static List<String> formatStackTrace(StackTraceElement[] elements) {
        if(elements == null) {
            return Collections.EMPTY_LIST;
        }

        ArrayList<String> lines = new ArrayList<>(elements.length);
        for(StackTraceElement element : elements) {
            lines.add(element.toString());
        }

        return lines;
    }

    @NotNull
    public static List<ThreadStackInfo> captureAllThreads() {
        // A single snapshot, so threads started after this call are not included.
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        ArrayList<ThreadStackInfo> threads = new ArrayList<>(allStackTraces.size());
        for(Thread thread : allStackTraces.keySet()) {
            threads.add(new ThreadStackInfo(thread, ThreadStackDumper.formatStackTrace(allStackTraces.get(thread))));
        }

        return threads;
    }

    @Override
    public int getCode() {
        return 2;
    }

    // Writes the stacks of all threads to the given path
    @Override
    public TaggedValue readFile(String path) {
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // FileWriter truncates an existing file at this path before the stacks are written.
            fileWriter = new FileWriter(path);
            writer = new BufferedWriter(fileWriter);
            List<ThreadStackInfo> threads = ThreadStackDumper.captureAllThreads();
            for(ThreadStackInfo thread : threads) {
                writer.write(thread.toString());
                writer.newLine();
                writer.newLine();
            }

            writer.flush();
            return this.createResponse(path, threads);
        }
        catch(IOException e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return this.createResponse(5, e.getMessage());
        }
        finally {
            // Both writers are closed quietly in every outcome, so an error while closing never
            // replaces the returned response.
            IoUtils.closeQuietly(fileWriter);
            IoUtils.closeQuietly(writer);
        }
    }
}
