/*
 * Parses a text log made of records, each a start line, a header line, then entry blocks closed by
 * an end line, and reports every piece to a d_2 listener whose boolean returns decide whether
 * reading goes on. The streaming method a(String, d_2) owns the reader and the patterns. A
 * pattern-skipping helper finds the next matching line, while b and a(BufferedReader) read each
 * entry's three-line part and then its blank-terminated block. The two lookups build a c_2 through
 * anonymous listeners: one finds the record whose header equals a given id, the other takes the
 * first record in the file. A c_2 is returned only when its index and time are positive and its
 * header is set.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class jh {
    public static final String a = "";
    public static final String b = "";
    public static final String c = "";
    public static final String d = "";
    public static final String e = "";

    /**
     * Listener for a(String, d_2); a callback that returns false ends the scan at that point.
     */
    public interface d_2 {
        /**
         * Called at a record's end line with the long parsed from its third separator-delimited
         * field; true moves on to the next record.
         */
        boolean a(long count);

        /**
         * Called per record with the index and time from the start line and the first capture
         * group of the header line; false ends the scan before that record's entries are read.
         */
        boolean a(long index, long time, String header);

        /**
         * Called per entry with its key, parsed number, three-line text, blank-terminated block
         * and whether the line contains a fixed marker; false ends the whole scan, not only the
         * record.
         */
        boolean a(String key, int value, String lines, String block, boolean marked);

        /**
         * Called once with the file's path, modification time and size before it is opened; false
         * leaves the file unread.
         */
        boolean a(String path, long lastModified, long length);
    }

    /**
     * One parsed record: a is the index, b the header, c the time, and d maps each entry key to
     * its three-line text, its block and its formatted value.
     */
    public static class c_2 {
        public long a;
        public String b;
        public long c;
        public Map<String, String[]> d;
    }

    /**
     * Looks for the record whose header equals {@code uuid}; its entries are collected only
     * while that record has been found.
     */
    public static c_2 a(String uuid, String log, final boolean findChildren) {
        // A null id or path gives null without touching the file.
        if (uuid != null && log != null) {
            final c_2 result = new c_2();
            a(log, new d_2() {
                @Override
                public boolean a(long count) {
                    // Record-end callback: once the match is stored it returns false, so the scan
                    // stops at the end of the matching record.
                    Object[] args = {count};
                    BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                    // keep scanning until the wanted record has been found
                    return result.a <= 0L || result.c <= 0L || result.b == null;
                }

                @Override
                public boolean a(long index, long time, String header) {
                    Object[] args = {header};
                    BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                    // For a different header the scan goes on; that record's entries are still
                    // read but not collected, because result is not set yet.
                    if (!header.equals(uuid)) {
                        return true;
                    }
                    result.a = index;
                    result.b = header;
                    result.c = time;
                    // With findChildren false the scan stops right after the header, so d stays
                    // null; with true the matching record's entries follow.
                    return findChildren;
                }

                @Override
                public boolean a(String key, int value, String lines, String block, boolean marked) {
                    Object[] args = {key};
                    BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                    // Entries count only after the match is stored, so entries of earlier records
                    // are dropped.
                    if (result.a > 0L && result.c > 0L && result.b != null) {
                        if (result.d == null) {
                            result.d = new HashMap<>();
                        }
                        result.d.put(key, new String[]{lines, block, dj.a("", value)});
                    }
                    return true;
                }

                @Override
                public boolean a(String path, long lastModified, long length) {
                    return true;
                }
            });
            // A match whose index or time is not positive counts as not found; for example, index
            // 0 gives null.
            if (result.a > 0L && result.c > 0L && result.b != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Reads the first record header of the file; with {@code all} set, the following records are read too.
     */
    public static c_2 a(String log, final boolean all) {
        // A null path is logged and gives null.
        if (log == null) {
            BuglyLog.warn("", log);
            return null;
        }
        final c_2 result = new c_2();
        a(log, new d_2() {
            @Override
            public boolean a(long count) {
                Object[] args = {count};
                BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                // Stops at the first record's end line, so entries of later records are never
                // read.
                return false;
            }

            @Override
            public boolean a(long index, long time, String header) {
                Object[] args = {header};
                BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                result.a = index;
                result.b = header;
                result.c = time;
                // With all false the scan ends right after the first header; with true that
                // record's entries are collected until its end line.
                return all;
            }

            @Override
            public boolean a(String key, int value, String lines, String block, boolean marked) {
                Object[] args = {key};
                BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                // No found-check is needed here, since only the first record's header can have
                // been reached.
                if (result.d == null) {
                    result.d = new HashMap<>();
                }
                result.d.put(key, new String[]{lines, block, dj.a("", value)});
                return true;
            }

            @Override
            public boolean a(String path, long lastModified, long length) {
                return true;
            }
        });
        if (result.a > 0L && result.c > 0L && result.b != null) {
            return result;
        }
        // Logs the three values when the record is incomplete, as for an empty file, where a stays
        // 0.
        BuglyLog.warn("", result.a + " " + result.c + " " + result.b);
        return null;
    }

    /**
     * Reads lines up to the end of the stream or the first blank line.
     */
    public static String a(BufferedReader reader) throws IOException {
        // The blank line that ends the block is consumed; a blank first line or end of stream
        // gives an empty string, never null.
        StringBuffer buddle = new StringBuffer();
        while (true) {
            String buddle_Line = reader.readLine();
            if (buddle_Line == null || buddle_Line.trim().length() <= 0) {
                return buddle.toString();
            }
            // Each line is kept with a fixed suffix appended.
            buddle.append(buddle_Line.concat(StringDecoder._se_v1("").intern()));
        }
    }

    /**
     * Streams the file once, in order: the file callback, then for each record the header
     * callback, its entry callbacks and the end callback.
     */
    public static void a(String log, d_2 listener) {
        String separator = StringDecoder._se_v1("").intern();
        if (log == null || listener == null) {
            return;
        }
        File file = new File(log);
        // A missing file returns silently; the file callback can also stop the read here.
        if (!file.exists() || !listener.a(log, file.lastModified(), file.length())) {
            return;
        }
        BufferedReader reader = null;
        // set when a record start has no header line after it; a close failure is then logged as a warning
        boolean headerMissing = false;
        try {
            try {
                reader = new BufferedReader(new FileReader(file));
                // These patterns are compiled once per scan, while the key and value patterns
                // below are recompiled for each entry.
                Pattern recordStart = Pattern.compile(StringDecoder._se_v1("").intern());
                Pattern recordEnd = Pattern.compile(StringDecoder._se_v1("").intern());
                Pattern headerPattern = Pattern.compile(StringDecoder._se_v1("").intern());
                Pattern entryPattern = Pattern.compile(StringDecoder._se_v1("").intern());
                DateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
                records:
                while (true) {
                    // Lines before a record start are skipped; end of file here is the normal
                    // exit.
                    Object[] start = a(reader, recordStart);
                    if (start == null) {
                        break;
                    }
                    // The header is the next line matching headerPattern, with any lines in
                    // between skipped; if none remains the scan ends with headerMissing set.
                    Object[] headerLine = a(reader, headerPattern);
                    if (headerLine == null) {
                        BuglyLog.error(StringDecoder._se_v1("").intern());
                        headerMissing = true;
                        break;
                    }
                    // Field 2 of the start line is the index, and fields 4 and 5, joined by a
                    // fixed text, are parsed with format as the time; too few fields or bad
                    // numbers throw and end the scan through the catch below.
                    String[] fields = start[1].toString().split(separator);
                    long index = Long.parseLong(fields[2]);
                    long time = format.parse(fields[4]
                            + StringDecoder._se_v1("").intern() + fields[5])
                            .getTime();
                    // find() must run before group(1), which throws without a match; the line
                    // already fully matched headerPattern, so it succeeds.
                    Matcher headerMatcher = headerPattern.matcher(headerLine[1].toString());
                    headerMatcher.find();
                    headerMatcher.group(1);
                    if (!listener.a(index, time, headerMatcher.group(1))) {
                        break;
                    }
                    boolean should_continue;
                    do {
                        // End of file here returns to the outer loop, whose start search then also
                        // hits end of file and stops.
                        Object[] line = a(reader, entryPattern, recordEnd);
                        if (line == null) {
                            continue records;
                        }
                        // The helper returns the Pattern object it matched, so identity tells an
                        // end line from an entry line.
                        if (line[0] != entryPattern) {
                            if (!listener.a(Long.parseLong(line[1].toString().split(separator)[2]))) {
                                break records;
                            }
                            continue records;
                        }
                        String entryLine = line[1].toString();
                        Matcher keyMatcher = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(entryLine);
                        keyMatcher.find();
                        String bracketedKey = keyMatcher.group();
                        // The first and last characters of the key match are dropped, so a match
                        // such as [abc] gives abc.
                        String key = bracketedKey.substring(1, bracketedKey.length() - 1);
                        boolean marked = entryLine.contains(StringDecoder._se_v1("").intern());
                        Matcher valueMatcher = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(entryLine);
                        valueMatcher.find();
                        String valueText = valueMatcher.group();
                        // Arguments run left to right, so b reads the three lines after the entry
                        // line before a reads the block up to the next blank line. The number is
                        // the text after the first occurrence of a fixed character in the value
                        // match; a non-numeric rest throws.
                        should_continue = listener.a(key,
                                Integer.parseInt(valueText.substring(valueText.indexOf(StringDecoder._se_v1("")
                                        .intern()) + 1)), b(reader), a(reader),
                                marked);
                    } while (should_continue);
                    // Reaching here means the entry callback returned false, which ends the whole
                    // scan.
                    break;
                }
            } catch (Exception e) {
                // Any Exception, including parse errors, is logged and the reader closed, and the
                // method returns without rethrowing.
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
                String message = StringDecoder._se_v1("").intern();
                Object[] args = {e.getClass().getName(), "" + e.getMessage()};
                BuglyLog.logWithState(LogState.WARN, message, args);
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        if (!BuglyLog.logThrowable(LogState.WARN, closeError)) {
                            closeError.printStackTrace();
                        }
                    }
                }
                return;
            }
        } catch (Throwable th) {
            // Throwables that are not Exceptions still close the reader and are rethrown.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    if (!BuglyLog.logWarning(closeError)) {
                        closeError.printStackTrace();
                    }
                }
            }
            throw th;
        }
        try {
            // Normal end; reader is set here, because a failure while building it goes to the
            // catch above, which returns.
            reader.close();
        } catch (IOException closeError) {
            boolean logged = headerMissing ? BuglyLog.logThrowable(LogState.WARN, closeError) : BuglyLog.logWarning(closeError);
            if (!logged) {
                closeError.printStackTrace();
            }
        }
    }

    /**
     * Skips lines until one fully matches one of the patterns; returns that pattern and the line.
     */
    public static Object[] a(BufferedReader all, Pattern... patterns) throws IOException {
        // A null reader or pattern array gives null.
        if (!(all == null || patterns == null)) {
            while (true) {
                String line = all.readLine();
                if (line == null) {
                    break;
                }
                // Patterns are tried in argument order and must match the whole line, so when
                // several match, the first listed wins; lines matching none are consumed and lost.
                for (Pattern pattern : patterns) {
                    if (pattern.matcher(line).matches()) {
                        return new Object[]{pattern, line};
                    }
                }
            }
        }
        // End of stream gives null.
        return null;
    }

    /**
     * Reads exactly three lines, each with the fixed suffix; if the stream ends earlier it gives
     * null, and the lines already read stay consumed.
     */
    public static String b(BufferedReader reader) throws IOException {
        StringBuffer buddle = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            String buddle_Line = reader.readLine();
            if (buddle_Line == null) {
                return null;
            }
            buddle.append(buddle_Line.concat(StringDecoder._se_v1("").intern()));
        }
        return buddle.toString();
    }
}
