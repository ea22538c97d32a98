/*
 * Parses /proc text files field by field, after the hidden android.os.Process readers.
 * readProcFile reads a whole file and hands its bytes to parseProcLine. parseProcLine takes one
 * format entry per field, finds the field's bounds from its terminator and flags, and stores the
 * fields flagged PROC_OUT_LONG into outLongs in order, using parseLong for the digits. lookup
 * reads a process's uid from its status file instead.
 */
package com.tencent.bugly.common.utils.cpu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The /proc readers android.os.Process keeps hidden, in Java: a format entry per field holds its terminator in the
 * low byte and flags above it (skip repeated terminators, parenthesised, quoted, output as a long).
 */
public final class Process {
    /**
     * The low byte of a format entry is the terminator character; for example ' ' (0x20) |
     * PROC_OUT_LONG gives 0x2020, a space-ended field stored as a long.
     */
    public static final int PROC_TERM_MASK = 0xff;
    public static final int PROC_COMBINE = 0x100;
    public static final int PROC_PARENS = 0x200;
    public static final int PROC_QUOTES = 0x400;
    public static final int PROC_CHAR = 0x800;
    public static final int PROC_OUT_LONG = 0x2000;

    private Process() {
    }

    public static boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs,
                                       float[] outFloats) {
        try {
            byte[] buffer = Files.readAllBytes(Paths.get(file));
            return parseProcLine(buffer, 0, buffer.length, format, outStrings, outLongs, outFloats);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Splits buffer[start, end) by the format and writes each long field, in order, into outLongs. */
    public static boolean parseProcLine(byte[] buffer, int start, int end, int[] format, String[] outStrings,
                                        long[] outLongs, float[] outFloats) {
        int i = start;
        int out = 0;
        // out counts long fields seen, not fields written. It advances even when outLongs is null
        // or full, so outLongs[n] always holds the n-th long field of the format.
        for (int mode : format) {
            // The opening '(' of a parenthesised field is stepped over as is. A quoted field's
            // opening quote is stepped over only if it is present; otherwise the quote flag is
            // dropped, so the field ends at the terminator alone.
            if ((mode & PROC_PARENS) != 0) {
                i++;
            } else if ((mode & PROC_QUOTES) != 0) {
                if (i < end && buffer[i] == '"') i++;
                else mode &= ~PROC_QUOTES;
            }
            byte term = (byte) (mode & PROC_TERM_MASK);
            int fieldStart = i;
            // Running out of bytes before a field starts fails the whole parse, so a format longer
            // than the line returns false, with the earlier fields already stored.
            if (i >= end) return false;
            int fieldEnd = -1;
            // Parenthesised and quoted fields end at their closing mark, so a terminator inside
            // them, like the space in "(my app)", does not split the field. The scan then still
            // moves on to the next terminator.
            if ((mode & PROC_PARENS) != 0) {
                while (i < end && buffer[i] != ')') i++;
                fieldEnd = i;
                i++;
            } else if ((mode & PROC_QUOTES) != 0) {
                while (i < end && buffer[i] != '"') i++;
                fieldEnd = i;
                i++;
            }
            while (i < end && buffer[i] != term) i++;
            if (fieldEnd < 0) fieldEnd = i;
            if (i < end) {
                i++;
                // PROC_COMBINE swallows runs of terminators, so "a   b" split on spaces gives b as
                // the next field rather than empty fields.
                if ((mode & PROC_COMBINE) != 0) {
                    while (i < end && buffer[i] == term) i++;
                }
            }
            if ((mode & PROC_OUT_LONG) != 0) {
                if (outLongs != null && out < outLongs.length) {
                    // PROC_CHAR stores the first byte's character code rather than a number; a
                    // state letter 'S' stores 83.
                    outLongs[out] = (mode & PROC_CHAR) != 0 ? buffer[fieldStart] : parseLong(buffer, fieldStart, fieldEnd);
                }
                out++;
            }
        }
        return true;
    }

    /** The uid a process runs as (its status file's "Uid:" line), or -1. */
    public static int lookup(int pid) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/status"))) {
                if (line.startsWith("Uid:")) {
                    // For a line "Uid:\t10123\t10123\t10123\t10123", the first number, the real
                    // uid 10123, is taken.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return -1;
    }

    private static long parseLong(byte[] buffer, int from, int to) {
        long value = 0;
        // Only a leading '-' and then digits count, and parsing stops at the first other byte, so
        // "12kB" gives 12 and an empty field gives 0.
        boolean negative = from < to && buffer[from] == '-';
        for (int i = negative ? from + 1 : from; i < to && buffer[i] >= '0' && buffer[i] <= '9'; i++) {
            value = value * 10 + (buffer[i] - '0');
        }
        return negative ? -value : value;
    }
}
