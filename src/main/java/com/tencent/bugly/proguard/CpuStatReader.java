/*
 * Reads a text file line by line into a long array through Process's parsers, and can later
 * re-read the same layout. parseProcFile, called from the constructor, builds two format arrays
 * from whether each line starts with a digit. It then has Process.parseProcLine fill values and
 * keeps the second array in procIndices, which readScaledValues hands to Process.readProcFile.
 * Both fields are set together, and only after a successful parse.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.cpu.Process;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class CpuStatReader {
    public static final String EMPTY_STRING = "";
    public static final int[] DIGIT_GAPS = new int[]{32, 8202};
    public static final int[] DIGIT_MARKS = new int[]{8224, 10};
    public static final int[] NON_DIGIT_MARKS = new int[]{10};
    public int[] procIndices;
    public long[] values;

    public CpuStatReader(Path procFile) throws IOException {
        parseProcFile(procFile);
    }

    public long[] getValues() {
        return this.values;
    }

    public long[] readScaledValues(Path procFile) {
        // Sized from values, which a constructed reader always has; returns null if the read
        // fails.
        long[] readLongs = new long[this.values.length];
        String path = procFile.toString();
        if (!Process.readProcFile(path, this.procIndices, null, readLongs, null)) {
            return null;
        }
        for (int i = 0; i < readLongs.length; i++) {
            // Each read value is multiplied by ten, so 7 becomes 70.
            readLongs[i] = readLongs[i] * 10;
        }
        return readLongs;
    }

    public final void parseProcFile(Path procFile) throws IOException {
        int digits;
        byte[] rawBuf = Files.readAllBytes(procFile);
        IntList parseBytes = new IntList(0);
        IntList parseOffsets = new IntList(0);
        int i = 0;
        int index = 0;
        while (index < rawBuf.length) {
            if (Character.isDigit(rawBuf[index])) {
                parseBytes.addAll(DIGIT_MARKS);
                parseOffsets.addAll(DIGIT_GAPS);
                // Only lines starting with a digit count toward the output array length.
                digits = i + 1;
            } else {
                parseBytes.addAll(NON_DIGIT_MARKS);
                parseOffsets.addAll(NON_DIGIT_MARKS);
                digits = i;
            }
            // Skips to the newline byte (10); a final line without one still counts.
            while (index < rawBuf.length && rawBuf[index] != 10) {
                index++;
            }
            i = digits;
            index++;
        }
        if (i == 0) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        long[] vals = new long[i];
        if (Process.parseProcLine(rawBuf, 0, rawBuf.length, parseBytes.toArray(), null, vals, null)) {
            this.procIndices = parseOffsets.toArray();
            this.values = vals;
            return;
        }
        throw new IOException(StringDecoder._se_v1("").intern());
    }
}
