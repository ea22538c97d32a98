/*
 * Rebuilds a crash record from a file in a crash directory, then cleans up files afterwards.
 * loadCrashDetail reads the file as a header followed by zero-byte-terminated strings and pairs
 * them into a key/value map. packageCrashBean parses packed integer and string entries from that
 * map, builds the record through the supplied NativeExceptionHandler, and then fills further
 * fields from the map. The small helpers each read one fixed entry and fall back to null, false,
 * -1 or a default when it is absent. readFileContent queues each file it reads in the static
 * filesToDelete list, and deleteTempFiles deletes every queued file together with fixed names
 * under the crash directory.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CrashDataLoader {

    public static final String EMPTY_A = "";

    public static final String EMPTY_B = "";

    public static final String EMPTY_C = "";

    public static final String EMPTY_D = "";

    /**
     * Shared across all callers. readFileContent and deleteTempFiles add to it, and
     * deleteTempFiles deletes what it holds; entries stay in the list after deletion, and files
     * already gone fail the exists check on later passes.
     */
    public static List<File> filesToDelete = new ArrayList<File>();

    /**
     * Returns null for any null argument, a missing or unreadable file, a wrong header, an odd
     * number of strings, or an IOException. The stream is closed in the finally block on every
     * path.
     */
    public static CrashDetailBean loadCrashDetail(Context context, String dirPath, NativeExceptionHandler nativeExceptionHandler) {
        if (context == null || dirPath == null || nativeExceptionHandler == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        // The file name under dirPath is fixed, so each crash directory holds at most one such
        // record file.
        File file = new File(dirPath, StringDecoder._se_v1("").intern());
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            String header = readNullTerminatedString(bufferedInputStream);
            // The first terminated string must equal a fixed marker. A file whose first string has
            // no terminating zero gives a null header and is rejected here.
            if (header == null || !header.equals(StringDecoder._se_v1("").intern())) {
                BuglyLog.warn(StringDecoder._se_v1("").intern(), header);
                return null;
            }
            // the rest of the file is a sequence of key/value pairs
            HashMap<String, String> hashMap = new HashMap<>();
            String pendingKey = null;
            // Strings alternate key, value, key, value; for example k1, v1, k2, v2 gives two
            // entries. If a key repeats, its last value wins.
            while (true) {
                String value = readNullTerminatedString(bufferedInputStream);
                // End of stream ends the loop, and so do trailing bytes with no terminating zero,
                // because they come back as null.
                if (value == null) {
                    break;
                } else if (pendingKey == null) {
                    pendingKey = value;
                } else {
                    hashMap.put(pendingKey, value);
                    pendingKey = null;
                }
            }
            // A key left without a value means the file held an odd number of strings, so the
            // whole record is rejected.
            if (pendingKey != null) {
                BuglyLog.warn(StringDecoder._se_v1("").intern(), pendingKey);
                return null;
            }
            return packageCrashBean(context, hashMap, nativeExceptionHandler);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs a valid map (see isValidCrashMap) and a parseable packed integer entry. Any missing
     * required entry, unparseable number or exception from the handler is caught at the bottom,
     * logged, and turned into null.
     */
    public static CrashDetailBean packageCrashBean(Context context, Map<String, String> map, NativeExceptionHandler nativeExceptionHandler) {
        String defaultNumber = StringDecoder._se_v1("").intern();
        String defaultText = StringDecoder._se_v1("").intern();
        // The checks run in order: map and user info first, then the packed integers, then the
        // required entries inside the try block.
        if (!isValidCrashMap(map, context)) {
            return null;
        }
        // null here covers both a missing entry and any malformed pair, because parseIntMap
        // rejects the whole string on one bad entry.
        Map<String, Integer> intValues = parseIntMap(map.get(StringDecoder._se_v1("").intern()));
        if (intValues == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[]{map.size()});
            return null;
        }
        try {
            // both entries are required; a missing one ends in the catch below
            Objects.requireNonNull(intValues.get(StringDecoder._se_v1("").intern()));
            Objects.requireNonNull(intValues.get(StringDecoder._se_v1("").intern()));
            String requiredValue = map.get(StringDecoder._se_v1("").intern());
            // An entry that is absent or empty stops the build with a warning, before any other
            // field is read.
            if (TextUtils.isEmpty(requiredValue)) {
                BuglyLog.warn(StringDecoder._se_v1("").intern());
                return null;
            }
            String firstText = getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultText);
            String secondText = getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultText);
            String extraValue = map.get(StringDecoder._se_v1("").intern());
            String combinedValue = combineValues(map);
            String detailText = getValueOrDefault(map, StringDecoder._se_v1("").intern(), "");
            Integer count = intValues.get(StringDecoder._se_v1("").intern());
            // When the count is positive, firstText is folded into secondText between two fixed
            // strings, and firstText is replaced by a fixed value. For example, secondText "S" and
            // firstText "F" become "S" + x + "F" + y.
            if (count != null && count.intValue() > 0) {
                secondText = secondText + StringDecoder._se_v1("").intern() + firstText + StringDecoder._se_v1("").intern();
                firstText = StringDecoder._se_v1("").intern();
            }
            byte[] bytesValue = getBytesValue(map);
            String formatWithCountAndKey = formatWithCountAndKey(map, intValues);
            String formatCountedValue = formatCountedValue(map, intValues);
            String formatWithCount = formatWithCount(map, intValues);
            Map<String, String> stringValues = parseStringMap(map);
            // Each intValue() is widened to long by the 1000L operand, so the product cannot
            // overflow int. For example, 12 and 345000 give 12000 + 345 = 12345. A missing key
            // makes intValue() throw, which is caught below.
            long time = intValues.get(StringDecoder._se_v1("").intern()).intValue() * 1000L
                    + intValues.get(StringDecoder._se_v1("").intern()).intValue() / 1000L;
            String thirdText = getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultText);
            String filteredValue = filterMarkedLines(combinedValue);
            String firstExtra = map.get(StringDecoder._se_v1("").intern());
            String secondExtra = map.get(StringDecoder._se_v1("").intern());
            // parseLong throws NumberFormatException on a non-numeric entry or default, and that
            // throw is caught below and discards the whole record.
            long firstNumber = Long.parseLong(getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultNumber));
            long secondNumber = Long.parseLong(getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultNumber));
            long thirdNumber = Long.parseLong(getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultNumber));
            long fourthNumber = Long.parseLong(getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultNumber));
            // The handler builds the base record from these values in this argument order. A null
            // result skips all later filling and is returned unchanged.
            CrashDetailBean crashDetailBean = nativeExceptionHandler.packageCrashBasicDatas(formatCountedValue, time, secondText, thirdText, filteredValue,
                    getValueOrDefault(map, StringDecoder._se_v1("").intern(), ""), firstText, formatWithCountAndKey,
                    getValueOrDefault(map, StringDecoder._se_v1("").intern(), defaultText), firstExtra, secondExtra,
                    requiredValue);
            if (crashDetailBean != null) {
                nativeExceptionHandler.packageCrashDetailDatas(crashDetailBean, formatWithCount, bytesValue, stringValues, false, firstNumber, secondNumber, thirdNumber, fourthNumber);
                // Each override keeps the value the handler already set when the map lacks the
                // key.
                crashDetailBean.v = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.v);
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{crashDetailBean.v});
                crashDetailBean.l = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.l);
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{crashDetailBean.l});
                crashDetailBean.k = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.k);
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{crashDetailBean.k});
                // Unlike its neighbours, this field falls back to an empty string, not its
                // previous value.
                crashDetailBean.m0 = getValueOrDefault(map, StringDecoder._se_v1("").intern(), "");
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{crashDetailBean.m0});
                crashDetailBean.j = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.j);
                crashDetailBean.i = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.i);
                crashDetailBean.m = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.m);
                crashDetailBean.n = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.n);
                crashDetailBean.F = getValueOrDefault(map, StringDecoder._se_v1("").intern(), crashDetailBean.F);
                crashDetailBean.h = isTrueFlag(map);
                crashDetailBean.c0 = isEnabledFlag(map);
                crashDetailBean.b0 = getLongValue(map);
                crashDetailBean.I = null;
                crashDetailBean.p = null;
                crashDetailBean.t = true;
                crashDetailBean.e = detailText;
                // Runs last, once every field above is set, and fillCrashInfo runs after
                // fillBeanFields.
                fillBeanFields(map, crashDetailBean);
                CrashBeanProcessor.fillCrashInfo(crashDetailBean);
                return crashDetailBean;
            }
            return crashDetailBean;
        } catch (Throwable th) {
            BuglyLog.warn(MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), th));
            return null;
        }
    }

    /**
     * A key mapped to null also yields the default. An exception from map.get is logged instead of
     * thrown, and the default is returned.
     */
    public static <KeyT, ValueT> ValueT getValueOrDefault(Map<KeyT, ValueT> map, KeyT key, ValueT defaultValue) {
        try {
            ValueT value = map.get(key);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return defaultValue;
    }

    /**
     * Reads one byte at a time up to a zero byte. For example, bytes a, b, 0 give "ab", an
     * immediate 0 gives an empty string, and a, b, end-of-stream gives null with those bytes
     * dropped. Read errors are caught, logged and turned into null, so loadCrashDetail's loop
     * treats them as end of input.
     */
    public static String readNullTerminatedString(BufferedInputStream bufferedInputStream) throws IOException {
        if (bufferedInputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        String result;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            while (true) {
                int read = bufferedInputStream.read();
                if (read == -1) {
                    result = null;
                    break;
                } else if (read == 0) {
                    result = new String(byteArrayOutputStream.toByteArray(), StringDecoder._se_v1("").intern());
                    break;
                } else {
                    byteArrayOutputStream.write(read);
                }
            }
        } catch (Throwable th) {
            try {
                BuglyLog.logWarning(th);
            } finally {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            }
            return null;
        }
        byteArrayOutputStream.close();
        return result;
    }

    /**
     * String.split treats the separator as a regular expression. Parts that contain the fixed
     * marker are dropped. For example, parts A, B-with-marker and C give A + sep + C + sep, so the
     * output always ends with the separator once anything is kept.
     */
    public static String filterMarkedLines(String text) {
        if (text == null) {
            return "";
        }
        String separator = StringDecoder._se_v1("").intern();
        String[] parts = text.split(separator);
        // When split yields no parts, the input is returned as it is.
        if (parts == null || parts.length == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.contains(StringDecoder._se_v1("").intern())) {
                sb.append(part);
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * A time of -1 returns null before the path is even checked. maxCount must be positive.
     */
    public static String readFileContent(String filePath, int maxCount, int firstFlag, int secondFlag, String filter, long time) {
        if (time == -1L) {
            BuglyLog.info("");
            return null;
        } else if (filePath == null || maxCount <= 0) {
            return null;
        } else {
            File file = new File(filePath);
            if (!file.exists() || !file.canRead()) {
                return null;
            }
            Object[] fileInfo = {file.length(), file.getAbsolutePath()};
            BuglyLog.debug(StringDecoder._se_v1("").intern(), fileInfo);
            // The file is queued for deletion before it is read, so it is removed by
            // deleteTempFiles even when reading fails.
            filesToDelete.add(file);
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
            try {
                // The reader and all filtering parameters go to CommonUtils.filterLogLines, which
                // produces the result.
                return CommonUtils.filterLogLines(new BufferedReader(new InputStreamReader(new FileInputStream(file), StringDecoder._se_v1("").intern())), maxCount, firstFlag, secondFlag, filter, time);
            } catch (Throwable th) {
                BuglyLog.logThrowable(LogState.WARN, th);
                return null;
            }
        }
    }

    /**
     * Reads the same file twice, first in wrapped row form and then as a prefixed block. Each
     * non-empty part gets a fixed label, and a separator goes between the two parts only when both
     * exist. Returns an empty string when neither part is found, and null only for null arguments.
     */
    public static String readSectionsFrom(String path, String header) {
        if (path == null || header == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String wrappedContent = readWrappedContent(path, header);
        if (wrappedContent != null && !wrappedContent.isEmpty()) {
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(wrappedContent);
        }
        String blockContent = readBlockAfterHeader(path, header);
        if (blockContent != null && !blockContent.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(StringDecoder._se_v1("").intern());
            }
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(blockContent);
        }
        return sb.toString();
    }

    /**
     * Reads one fixed entry with a fixed default and appends the matching count between two fixed
     * strings. For example, value "V" with count 3 gives "V" + p + "3" + s. With no count, it
     * returns the value alone.
     */
    public static String formatWithCount(Map<String, String> map, Map<String, Integer> counts) {
        String valueOrDefault = getValueOrDefault(map, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer num = counts.get(StringDecoder._se_v1("").intern());
        return num != null ? valueOrDefault + StringDecoder._se_v1("").intern() + num + StringDecoder._se_v1("").intern() : valueOrDefault;
    }

    /**
     * Hands four fixed keys and their values to the bean, using an empty string for each missing
     * key. Does nothing for a null map or bean.
     */
    public static void fillBeanFields(Map<String, String> map, CrashDetailBean crashDetailBean) {
        if (map != null && crashDetailBean != null) {
            String firstValue = getValueOrDefault(map, StringDecoder._se_v1("").intern(), "");
            crashDetailBean.a(StringDecoder._se_v1("").intern(), firstValue);
            String secondValue = getValueOrDefault(map, StringDecoder._se_v1("").intern(), "");
            crashDetailBean.a(StringDecoder._se_v1("").intern(), secondValue);
            String thirdKey = StringDecoder._se_v1("").intern();
            crashDetailBean.a(thirdKey, getValueOrDefault(map, thirdKey, ""));
            String fourthKey = StringDecoder._se_v1("").intern();
            crashDetailBean.a(fourthKey, getValueOrDefault(map, fourthKey, ""));
        }
    }

    /**
     * A null dirPath skips the fixed names and the empty-file sweep, but the files already queued
     * are still deleted.
     */
    public static void deleteTempFiles(boolean deleteEmpty, String dirPath) {
        if (dirPath != null) {
            filesToDelete.add(new File(dirPath, StringDecoder._se_v1("").intern()));
            filesToDelete.add(new File(dirPath, StringDecoder._se_v1("").intern()));
            filesToDelete.add(new File(dirPath, StringDecoder._se_v1("").intern()));
            if (deleteEmpty) {
                // Sweeps zero-length files from both the crash directory and its parent.
                deleteEmptyFiles(dirPath);
                deleteEmptyFiles(FileUtil.getFileParentPath(dirPath));
            }
        }
        if (filesToDelete != null && filesToDelete.size() > 0) {
            for (File file : filesToDelete) {
                // Only existing, writable files are deleted. The result of delete is not checked,
                // and the file is logged either way.
                if (file.exists() && file.canWrite()) {
                    file.delete();
                    BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{file.getAbsoluteFile()});
                }
            }
        }
    }

    /**
     * True only when the fixed entry equals a fixed literal, ignoring case. A missing entry gives
     * false.
     */
    public static boolean isTrueFlag(Map<String, String> map) {
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value != null) {
            return value.equalsIgnoreCase(StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Looks only at direct children, not subdirectories. A child is deleted when it is readable,
     * writable and zero bytes long. Any error is logged and swallowed.
     */
    public static void deleteEmptyFiles(String dirPath) {
        if (dirPath != null) {
            try {
                File file = new File(dirPath);
                if (file.canRead() && file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File child : listFiles) {
                            if (child.canRead() && child.canWrite() && child.length() == 0) {
                                child.delete();
                                BuglyLog.info(StringDecoder._se_v1("").intern(), child.getAbsoluteFile());
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                BuglyLog.logWarning(th);
            }
        }
    }

    /**
     * Fails when the map is null, when UserInfoManager has no instance for this context, or when a
     * fixed entry is missing or all whitespace.
     */
    public static boolean isValidCrashMap(Map<String, String> map, Context context) {
        if (map == null) {
            return false;
        }
        if (UserInfoManager.getInstance(context) == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value != null && value.trim().length() > 0) {
            return true;
        }
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Same rule as isTrueFlag with a different key and literal, but it also logs the raw value
     * when one is present.
     */
    public static boolean isEnabledFlag(Map<String, String> map) {
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value != null) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{value});
            return value.equalsIgnoreCase(StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Returns null when the reader cannot be opened, the file is empty, or the first line does not
     * start with header. Otherwise it returns every later line wrapped in a fixed prefix and
     * suffix, or an empty string when only the header line exists.
     */
    public static String readBlockAfterHeader(String path, String header) {
        BufferedReader reader = CommonUtils.openFileReaderAt(path, StringDecoder._se_v1("").intern());
        if (reader == null) {
            return null;
        }
        String result;
        try {
            StringBuilder sb = new StringBuilder();
            String firstLine = reader.readLine();
            if (firstLine == null || !firstLine.startsWith(header)) {
                result = null;
            } else {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(line);
                    sb.append(StringDecoder._se_v1("").intern());
                }
                result = sb.toString();
            }
        } catch (Throwable th) {
            // On a read error, the reader is closed and null is returned. If logging itself
            // throws, the reader is still closed and that logging error is rethrown.
            try {
                BuglyLog.logWarning(th);
            } catch (Throwable logError) {
                try {
                    reader.close();
                } catch (Exception e) {
                    BuglyLog.logWarning(e);
                }
                throw logError;
            }
            try {
                reader.close();
            } catch (Exception e) {
                BuglyLog.logThrowable(LogState.WARN, e);
            }
            return null;
        }
        try {
            reader.close();
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return result;
    }

    /**
     * Same shape as formatWithCount, but it reads its own fixed value entry, default and count
     * key.
     */
    public static String formatWithCountAndKey(Map<String, String> map, Map<String, Integer> counts) {
        String valueOrDefault = getValueOrDefault(map, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer num = counts.get(StringDecoder._se_v1("").intern());
        return num != null ? valueOrDefault + StringDecoder._se_v1("").intern() + num + StringDecoder._se_v1("").intern() : valueOrDefault;
    }

    /**
     * Same shape again, with a third set of fixed keys and strings.
     */
    public static String formatCountedValue(Map<String, String> map, Map<String, Integer> counts) {
        String valueOrDefault = getValueOrDefault(map, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer num = counts.get(StringDecoder._se_v1("").intern());
        return num != null ? valueOrDefault + StringDecoder._se_v1("").intern() + num + StringDecoder._se_v1("").intern() : valueOrDefault;
    }

    /**
     * Uses the same header rule as readBlockAfterHeader, then lays out the lines after the header
     * four per row. Each row starts with a fixed prefix, and rows are split by a separator.
     */
    public static String readWrappedContent(String path, String header) {
        BufferedReader reader = CommonUtils.openFileReaderAt(path, StringDecoder._se_v1("").intern());
        if (reader == null) {
            return null;
        }
        String result;
        try {
            StringBuilder sb = new StringBuilder();
            String firstLine = reader.readLine();
            if (firstLine == null || !firstLine.startsWith(header)) {
                result = null;
            } else {
                String padding = StringDecoder._se_v1("").intern();
                // Once any line longer than 16 characters appears in a row, the width becomes 28
                // and stays 28 for the rest of the file.
                int width = 18;
                int lineCount = 0;
                int lastLength = 0;
                // four lines per row, each padded after the previous one
                while (true) {
                    String line = reader.readLine();
                    String separator = StringDecoder._se_v1("").intern();
                    if (line == null) {
                        // End of input appends one final separator, so a file holding only the
                        // header gives just that separator.
                        result = sb.append(separator).toString();
                        break;
                    }
                    if (lineCount % 4 == 0) {
                        if (lineCount > 0) {
                            sb.append(separator);
                        }
                        sb.append(StringDecoder._se_v1("").intern());
                    } else {
                        if (line.length() > 16) {
                            width = 28;
                        }
                        // Pads so that each line starts a fixed width after the start of the
                        // previous one. For example, a previous line of length 2 at width 18 takes
                        // 16 padding characters. If the previous line is longer than the width,
                        // substring throws, and the method returns null from the catch below.
                        sb.append(padding.substring(0, width - lastLength));
                    }
                    lastLength = line.length();
                    sb.append(line);
                    lineCount++;
                }
            }
        } catch (Throwable th) {
            try {
                BuglyLog.logWarning(th);
            } catch (Throwable logError) {
                try {
                    reader.close();
                } catch (Exception e) {
                    BuglyLog.logWarning(e);
                }
                throw logError;
            }
            try {
                reader.close();
            } catch (Exception e) {
                BuglyLog.logThrowable(LogState.WARN, e);
            }
            return null;
        }
        try {
            reader.close();
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return result;
    }

    /**
     * All or nothing: a null text, any entry that does not split into exactly two parts, or any
     * non-integer value returns null. A repeated key keeps its last number.
     */
    public static Map<String, Integer> parseIntMap(String text) {
        if (text == null) {
            return null;
        }
        try {
            HashMap<String, Integer> hashMap = new HashMap<>();
            for (String entry : text.split(StringDecoder._se_v1("").intern())) {
                String[] split = entry.split(StringDecoder._se_v1("").intern());
                if (split.length != 2) {
                    BuglyLog.warn(StringDecoder._se_v1("").intern(), entry);
                    return null;
                }
                hashMap.put(split[0], Integer.parseInt(split[1]));
            }
            return hashMap;
        } catch (Exception e) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[]{text});
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike parseIntMap, malformed entries are skipped without a warning. A missing entry gives
     * null, not an empty map.
     */
    public static Map<String, String> parseStringMap(Map<String, String> map) {
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        for (String entry : value.split(StringDecoder._se_v1("").intern())) {
            String[] split = entry.split(StringDecoder._se_v1("").intern());
            if (split.length == 2) {
                hashMap.put(split[0], split[1]);
            }
        }
        return hashMap;
    }

    /**
     * Returns -1 both when the entry is missing and when it is not a valid long.
     */
    public static long getLongValue(Map<String, String> map) {
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value == null) {
            return -1L;
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{value});
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // The stack trace is printed only when logThrowable reports that it did not log.
            if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                e.printStackTrace();
            }
            return -1L;
        }
    }

    /**
     * Joins a defaulted entry and an optional second entry with a fixed separator. When the second
     * entry is missing, the first is returned alone.
     */
    public static String combineValues(Map<String, String> map) {
        String valueOrDefault = getValueOrDefault(map, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String value = map.get(StringDecoder._se_v1("").intern());
        return value != null ? valueOrDefault + StringDecoder._se_v1("").intern() + value : valueOrDefault;
    }

    /**
     * An absent or empty entry gives null. Otherwise the string is passed to
     * CommonUtils.zipToBytes with no file and a fixed third argument.
     */
    public static byte[] getBytesValue(Map<String, String> map) {
        String value = map.get(StringDecoder._se_v1("").intern());
        if (value == null || value.isEmpty()) {
            return null;
        }
        return CommonUtils.zipToBytes((File) null, value, StringDecoder._se_v1("").intern());
    }
}
