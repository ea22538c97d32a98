/*
 * Static helpers shared by the crash-reporting code: context and preference lookup, reflective
 * field and method access, Parcel conversion of bytes and maps, length-limited reading of files,
 * logcat and process output, hashing to uppercase hex, a two-stage codec and cipher pipeline,
 * zipping, age-based lock files, thread stack capture and date formatting. Most methods catch
 * Exception or Throwable, log through BuglyLog and return null, false, -1 or an empty value
 * instead of throwing. When BuglyLog returns false the stack trace is printed instead. State
 * shared between calls is the per-thread date formatter and the lazily built systemPropertyCache.
 * readLogcat feeds filterLogLines, which relies on parseDate; encryptBytes and decryptBytes chain
 * the codec and cipher stages in opposite orders.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.thread.suspend.ThreadSuspend;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CommonUtils {
    public static final String EMPTY_STRING = "";
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance on its
     * first get(), built with the default locale; formatTime, formatDate and formatDateOrNull all
     * share it.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public synchronized SimpleDateFormat initialValue() {
            Locale locale = Locale.getDefault();
            String pattern = StringDecoder._se_v1("").intern();
            return new SimpleDateFormat(pattern, locale);
        }
    };
    /**
     * Stays null until the first getSystemProperty2 call with a non-blank key. It is a plain
     * HashMap with no locking. Only non-empty values are stored, so a key whose lookup came back
     * empty is looked up again on the next call.
     */
    public static Map<String, String> systemPropertyCache = null;

    /**
     * A null context comes back as null. Otherwise the application context is preferred, and the
     * given context is the fallback when getApplicationContext returns null.
     */
    public static Context getApplicationContextOrSelf(Context context) {
        if (context == null) {
            return context;
        }
        Context applicationContext = context.getApplicationContext();
        return applicationContext == null ? context : applicationContext;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Without a context there is nothing to open, so null is
     * returned.
     */
    public static SharedPreferences getPreferences(String name, Context context) {
        if (context != null) {
            return context.getSharedPreferences(name, 0);
        }
        return null;
    }

    /**
     * Returns null when the file is null, missing or unreadable, or when opening it throws. The
     * caller owns the returned reader and must close it.
     */
    public static BufferedReader openFileReader(File file) {
        if (file != null && file.exists() && file.canRead()) {
            try {
                return new BufferedReader(new FileReader(file));
            } catch (Throwable e) {
                BuglyLog.logWarning(e);
                return null;
            }
        }
        return null;
    }

    /**
     * A null directory returns null at once. A null fileName makes the File constructor throw
     * NullPointerException, which is caught and logged. Existence and readability are checked here
     * and again inside openFileReader.
     */
    public static BufferedReader openFileReaderAt(String directory, String fileName) {
        if (directory == null) {
            return null;
        }
        try {
            File file = new File(directory, fileName);
            return (!file.exists() || !file.canRead()) ? null : openFileReader(file);
        } catch (NullPointerException e) {
            BuglyLog.logWarning(e);
            return null;
        }
    }

    /**
     * getDeclaredField only sees fields declared on clazz itself, not inherited ones. Pass a null
     * target for a static field. Every failure is ignored, so the caller cannot tell whether the
     * write happened.
     */
    public static void setFieldValue(Class<?> clazz, String fieldName, Object value, Object target) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            declaredField.set(target, value);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null on any failure. A field whose value really is null gives the same result, so
     * null alone does not signal an error.
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object target) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The class is loaded by name and only methods declared on it are found. Any Exception,
     * including one thrown by the invoked method itself, yields null. Errors still propagate.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method declaredMethod = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The object is written with flags 0, the whole parcel is marshalled to bytes, and the parcel
     * is recycled before the bytes are returned.
     */
    public static byte[] parcelableToBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] marshalled = parcel.marshall();
        parcel.recycle();
        return marshalled;
    }

    public static <T> T unmarshallParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        // parcelFromBytes runs outside the try, so null bytes throw from here to the caller
        // instead of returning null.
        Parcel parcel = parcelFromBytes(bytes);
        try {
            // A creator failure is printed and turns into null. The finally block recycles the
            // parcel on both paths.
            return creator.createFromParcel(parcel);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * The caller owns the returned parcel and must recycle it. Rewinding to position 0 makes reads
     * start at the first marshalled byte rather than at the end, where unmarshall leaves the
     * position.
     */
    public static Parcel parcelFromBytes(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * If formatting fails, the fallback is the current time's toString, not the requested millis.
     */
    public static String formatTime(long millis) {
        try {
            return dateFormatHolder.get().format(new Date(millis));
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * Runs an external command built from decoded option strings around a start time, and hands
     * its stdout to filterLogLines with no pattern and with timeMillis as the trim cutoff. A
     * timeMillis of -1 returns null without running anything.
     */
    public static String readLogcat(Context context, int maxLength, int trimLength, String extraArgument,
                                    long timeMillis, long spanSeconds, int maxTrims) {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        Process process = null;
        if (timeMillis == -1L) {
            BuglyLog.logWithState(LogState.DEBUG, "", new Object[0]);
            return null;
        }
        // A fresh formatter with its own pattern, separate from dateFormatHolder.
        // DateFormat.format accepts a Number as epoch millis. For example, timeMillis 1000000 with
        // spanSeconds 60 formats 940000.
        String startTime = new SimpleDateFormat(StringDecoder._se_v1("").intern())
                .format(Long.valueOf(timeMillis - 1000L * spanSeconds));
        String message = StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), startTime);
        BuglyLog.logWithState(LogState.INFO, message, new Object[0]);
        String lastOption = StringDecoder._se_v1("").intern();
        String optionAfterTime = StringDecoder._se_v1("").intern();
        String optionBeforeTime = StringDecoder._se_v1("").intern();
        String executable = StringDecoder._se_v1("").intern();
        // Without extraArgument the command has five elements. With it, two more follow: a fixed
        // element and then extraArgument.
        String[] command = extraArgument == null
                ? new String[]{executable, optionBeforeTime, startTime, optionAfterTime, lastOption}
                : new String[]{executable, optionBeforeTime, startTime, optionAfterTime, lastOption, "", extraArgument};
        try {
            process = Runtime.getRuntime().exec(command);
            // filterLogLines closes the reader it is given. The finally block below then closes
            // all three process streams whether reading succeeded or threw.
            return filterLogLines(new BufferedReader(new InputStreamReader(process.getInputStream())),
                    maxLength, trimLength, maxTrims, null, timeMillis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (process != null) {
                try {
                    process.getOutputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    process.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The value from getFd is not used here. The file under the files directory is read whole,
     * since maxLength 0 disables trimming and makes keepHead irrelevant, and is then deleted, so
     * its content is returned only once.
     */
    public static String readNativeLogFile(Context context, NativeCrashHandler nativeCrashHandler) {
        nativeCrashHandler.getFd();
        String path = context.getFilesDir().getAbsoluteFile() + StringDecoder._se_v1("").intern();
        String content = readFileTail(new File(path), 0, true);
        deleteFile(path);
        return content;
    }

    /**
     * A null or blank key returns the literal "". Lookup failures and empty results return the
     * decoded defaultValue instead. A cached key is answered without calling NativeCrashHandler.
     */
    public static String getSystemProperty2(Context context, String key) {
        String defaultValue = StringDecoder._se_v1("").intern();
        if (key != null && !key.trim().equals("")) {
            String systemProperty;
            try {
                if (systemPropertyCache == null) {
                    systemPropertyCache = new HashMap<>();
                }
                if (systemPropertyCache.containsKey(key)) {
                    return systemPropertyCache.get(key);
                }
                systemProperty = NativeCrashHandler.getInstance().getSystemProperty(key);
                if (!TextUtils.isEmpty(systemProperty)) {
                    systemPropertyCache.put(key, systemProperty);
                }
            } catch (Throwable e) {
                BuglyLog.logError(e);
                return defaultValue;
            }
            return TextUtils.isEmpty(systemProperty) ? defaultValue : systemProperty;
        }
        return "";
    }

    /**
     * Collects lines (optionally only those matching the pattern). Once the text grows past maxLength,
     * leading text is dropped while lines are older than sinceMillis, up to maxTrims times.
     */
    public static String filterLogLines(BufferedReader bufferedReader, int maxLength, int trimLength, int maxTrims,
                                        String pattern, long sinceMillis) {
        // The date is built once so every dated line is compared with the same cutoff.
        Date since = new Date(sinceMillis);
        StringBuilder builder = new StringBuilder();
        String result;
        try {
            boolean undatedLineSeen = false;
            int trimCount = 0;
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // This separator is appended after each kept line, so the result ends with it
                // whenever any line was kept.
                String lineSeparator = StringDecoder._se_v1("").intern();
                if (pattern != null) {
                    // The regex is compiled again for every line, from the pattern plus a decoded
                    // suffix. find() accepts a match anywhere in the line.
                    if (Pattern.compile(pattern + StringDecoder._se_v1("").intern()).matcher(line).find()) {
                        builder.append(line);
                        builder.append(lineSeparator);
                    }
                } else {
                    builder.append(line);
                    builder.append(lineSeparator);
                }
                // Trimming only starts once the text exceeds maxLength. A maxLength of 0 or less
                // keeps every line.
                if (maxLength <= 0 || builder.length() <= maxLength) {
                    continue;
                }
                Date lineDate = parseDate(line);
                if (lineDate == null) {
                    // The first undated line after the limit is reached is tolerated. A second
                    // undated line in a row logs and stops reading. A dated line resets this flag.
                    if (!undatedLineSeen) {
                        undatedLineSeen = true;
                        continue;
                    }
                    BuglyLog.info(StringDecoder._se_v1("").intern());
                } else {
                    undatedLineSeen = false;
                    // A line older than the cutoff drops the first trimLength characters;
                    // StringBuilder.delete clamps past the end. For example, with maxLength 100,
                    // trimLength 30 and maxTrims 2, a builder of 110 characters becomes 80. After
                    // two trims, or on a line not older than the cutoff, reading stops, so the
                    // result can exceed maxLength.
                    if (lineDate.getTime() < since.getTime() && trimCount < maxTrims) {
                        builder.delete(0, trimLength);
                        trimCount++;
                        continue;
                    }
                }
                break;
            }
            result = builder.toString();
        } catch (Throwable e) {
            try {
                // On any failure, including a null reader, the text gathered so far is returned
                // with the exception text between decoded markers, and the reader is closed in the
                // finally block.
                return builder.append(StringDecoder._se_v1("").intern())
                        .append(e.toString()).append(StringDecoder._se_v1("").intern()).toString();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception closeError) {
                        BuglyLog.logWarning(closeError);
                    }
                }
            }
        }
        try {
            bufferedReader.close();
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return result;
    }

    /**
     * Reads a text file. With a positive maxLength the head is kept (reading stops) when keepHead is true,
     * otherwise only the last maxLength characters are kept.
     */
    public static String readFileTail(File file, int maxLength, boolean keepHead) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        BufferedReader reader = null;
        String content;
        try {
            StringBuilder builder = new StringBuilder();
            // The charset name is decoded. Every line gets a decoded separator appended, and that
            // separator counts toward maxLength.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                    StringDecoder._se_v1("").intern()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
                builder.append(StringDecoder._se_v1("").intern());
                if (maxLength <= 0 || builder.length() <= maxLength) {
                    continue;
                }
                if (!keepHead) {
                    // Tail mode: for example, with maxLength 10 a builder of 14 characters loses
                    // its first 4, and reading continues so the last 10 characters survive.
                    builder.delete(0, builder.length() - maxLength);
                    continue;
                }
                // Head mode cuts the text to the first maxLength characters and stops reading the
                // file.
                builder.delete(maxLength, builder.length());
                break;
            }
            content = builder.toString();
        } catch (Throwable e) {
            try {
                // A read failure returns null after the reader is closed. If logging itself
                // throws, the reader is closed and that throwable is rethrown.
                BuglyLog.logWarning(e);
            } catch (Throwable logError) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception closeError) {
                        BuglyLog.logWarning(closeError);
                    }
                }
                throw logError;
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                    BuglyLog.logThrowable(LogState.WARN, closeError);
                }
            }
            return null;
        }
        try {
            reader.close();
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return content;
    }

    /**
     * The named algorithm is looked up through MessageDigest. The file is hashed in 102400-byte
     * chunks, so it is never held in memory whole. Returns null for a missing or unreadable file,
     * an I/O error or an unknown algorithm.
     */
    public static String getFileDigest(File file, String algorithm) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[102400];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            return bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or empty data returns a decoded constant rather than null. null is returned only when
     * hashing throws.
     */
    public static String digestHex(byte[] data) {
        if (data != null && data.length != 0) {
            try {
                MessageDigest instance = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                instance.update(data);
                return bytesToHex(instance.digest());
            } catch (Throwable e) {
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Runs encryptWithCipher on the data first and then decodeBytes on its result, the reverse
     * order of encryptBytes. A cipherType or codecType of -1 skips that stage. Any Exception gives
     * null.
     */
    public static byte[] decryptBytes(byte[] data, int codecType, int cipherType, String key) {
        try {
            return decodeBytes(encryptWithCipher(data, cipherType, key), codecType);
        } catch (Exception e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Null data or a cipherType of -1 returns the input unchanged. Otherwise a processor from
     * ProcessorFactory is given the key through a(key) and applied with b(data). A missing
     * processor or any throwable gives null.
     */
    public static byte[] decryptWithCipher(byte[] data, int cipherType, String key) {
        if (data != null && cipherType != -1) {
            Object[] args = {data.length, cipherType};
            BuglyLog.info(StringDecoder._se_v1("").intern(), args);
            try {
                e5_2 cipher = ProcessorFactory.createProcessor(cipherType);
                if (cipher == null) {
                    return null;
                }
                cipher.a(key);
                return cipher.b(data);
            } catch (Throwable e) {
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return data;
    }

    /**
     * Null data returns null. Otherwise encodeBytes runs first and decryptWithCipher runs on its
     * output, so the codec result is what the cipher step sees.
     */
    public static byte[] encryptBytes(byte[] data, int codecType, int cipherType, String key) {
        if (data == null) {
            return null;
        }
        try {
            return decryptWithCipher(encodeBytes(data, codecType), cipherType, key);
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The pass-through rules match decryptWithCipher, but after a(key) the data goes through
     * a(data) instead of b(data).
     */
    public static byte[] encryptWithCipher(byte[] data, int cipherType, String key) {
        if (data != null && cipherType != -1) {
            try {
                e5_2 cipher = ProcessorFactory.createProcessor(cipherType);
                if (cipher == null) {
                    return null;
                }
                cipher.a(key);
                return cipher.a(data);
            } catch (Throwable e) {
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
                // the key itself is never written to the log
                Object[] args = {cipherType, "***"};
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), args);
                return null;
            }
        }
        return data;
    }

    /**
     * Null data or a codecType of -1 passes through untouched. The log label depends only on
     * whether codecType is 2. The Codec comes from r2_2.a(codecType); if none is returned, the
     * result is null.
     */
    public static byte[] decodeBytes(byte[] data, int codecType) {
        if (data == null || codecType == -1) {
            return data;
        }
        Object[] args = {data.length,
                codecType == 2 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()};
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        try {
            Codec codec = r2_2.a(codecType);
            if (codec == null) {
                return null;
            }
            return codec.decrypt(data);
        } catch (Throwable e) {
            // Failures whose message contains a decoded marker are logged as the bare message. Any
            // other failure is logged with its full throwable. Both give null.
            if (e.getMessage() != null && e.getMessage().contains(StringDecoder._se_v1("").intern())) {
                String message = e.getMessage();
                BuglyLog.logWithState(LogState.WARN, message, new Object[0]);
            } else if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Mirror of decodeBytes that calls Codec.encrypt, with the same pass-through and
     * null-on-failure rules. Every failure is logged as a throwable.
     */
    public static byte[] encodeBytes(byte[] data, int codecType) {
        if (data == null || codecType == -1) {
            return data;
        }
        Object[] args = {data.length,
                codecType == 2 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()};
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        try {
            Codec codec = r2_2.a(codecType);
            if (codec == null) {
                return null;
            }
            return codec.encrypt(data);
        } catch (Throwable e) {
            if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Null or empty input gives "". Each byte is masked with 0xff so negative bytes map to 0..255;
     * for example, -1 becomes 255, which is "ff", and is output as "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 0xff);
            // Values below 16 produce a single hex digit, so the decoded prefix is written before
            // the digit.
            if (hexString.length() == 1) {
                stringBuffer.append(StringDecoder._se_v1("").intern());
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Shifts now by the zone's raw offset, floors to whole days of 86400000 ms, and shifts back.
     * getRawOffset leaves out daylight saving. For example, with a +8 h offset (28800000), now
     * 1000000000 becomes 1028800000, floors to 950400000 and returns 921600000. Returns -1 if this
     * throws.
     */
    public static long todayStartMillis() {
        try {
            return (((System.currentTimeMillis() + ((long) TimeZone.getDefault().getRawOffset())) / 86400000L) * 86400000L)
                    - ((long) TimeZone.getDefault().getRawOffset());
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return -1L;
        }
    }

    /**
     * Returns the started thread, or null if creating or starting it throws; in that case the
     * message is logged.
     */
    public static Thread startNamedThread(Runnable runnable, String name) {
        try {
            Thread thread = new Thread(runnable);
            thread.setName(name);
            thread.start();
            return thread;
        } catch (Throwable e) {
            Object[] args = {e.getMessage()};
            BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
            return null;
        }
    }

    /**
     * A null runnable returns false. When a TaskExecutor instance exists, its post result is
     * returned. Otherwise a new thread is started, named after the last piece of the runnable's
     * class name when split by a decoded regex, and true is returned if it started.
     */
    public static boolean postTask(Runnable runnable) {
        if (runnable != null) {
            TaskExecutor handler = TaskExecutor.getInstance();
            if (handler != null) {
                return handler.post(runnable);
            }
            String[] nameParts = runnable.getClass().getName().split(StringDecoder._se_v1("").intern());
            if (startNamedThread(runnable, nameParts[nameParts.length - 1]) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * When AppVersionHelper.sdkDisabled is set, a one-element list with a decoded string comes
     * back and nothing is executed. Otherwise all of stdout is read and then all of stderr, into
     * one list in that order. Any failure closes both readers and returns null.
     */
    public static ArrayList<String> execAndReadLines(Context context, String[] command) {
        if (AppVersionHelper.sdkDisabled) {
            return new ArrayList<>(Arrays.asList(new String[]{StringDecoder._se_v1("").intern()}));
        }
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader inputReader = null;
        BufferedReader errorReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = inputReader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                String line = errorReader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
        } catch (Throwable e) {
            try {
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
            } finally {
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (errorReader != null) {
                    try {
                        errorReader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            return null;
        }
        // On this path both readers were assigned, so they can be closed without null checks.
        try {
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            errorReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Keys are the thread name and id joined with decoded separators. The map from
     * getAllStackTraces is edited locally to drop or add the main thread. Threads with null or
     * empty stacks are left out.
     */
    public static Map<String, String> getAllThreadStacks(int maxLength, boolean skipCurrentThread, boolean skipMainThread) {
        HashMap<String, String> stacks = new HashMap<>(12);
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        if (allStackTraces == null) {
            return null;
        }
        Thread mainThread = Looper.getMainLooper().getThread();
        if (skipMainThread) {
            allStackTraces.remove(mainThread);
        } else if (!allStackTraces.containsKey(mainThread)) {
            // When the main thread is wanted but missing from the snapshot, its stack is sampled
            // now.
            allStackTraces.put(mainThread, mainThread.getStackTrace());
        }
        long currentId = Thread.currentThread().getId();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
            if (skipCurrentThread && currentId == entry.getKey().getId()) {
                continue;
            }
            builder.setLength(0);
            if (entry.getValue() != null && entry.getValue().length != 0) {
                for (StackTraceElement stackTraceElement : entry.getValue()) {
                    // The length is checked before each frame is added, so the text can run one
                    // frame past maxLength and then ends with a decoded marker that includes
                    // maxLength. A maxLength of 0 or less keeps all frames.
                    if (maxLength > 0 && builder.length() >= maxLength) {
                        builder.append(new StringBuilder(StringDecoder._se_v1("").intern()).append(maxLength)
                                .append(StringDecoder._se_v1("").intern()).toString());
                        break;
                    }
                    builder.append(stackTraceElement.toString());
                    builder.append(StringDecoder._se_v1("").intern());
                }
                stacks.put(entry.getKey().getName() + StringDecoder._se_v1("").intern()
                        + entry.getKey().getId() + StringDecoder._se_v1("").intern(), builder.toString());
            }
        }
        return stacks;
    }

    /**
     * The lock is a file in the app files directory. One modified less than timeoutMillis ago
     * counts as held and gives false. For example, with a timeout of 10000, a file touched 4000 ms
     * ago blocks and one touched 12000 ms ago is deleted and recreated. createNewFile returns
     * false if another caller created the file first.
     */
    public static boolean tryCreateLockFile(Context context, String lockName, long timeoutMillis) {
        Object[] args = {lockName, android.os.Process.myPid(), android.os.Process.myTid()};
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        try {
            String path = context.getFilesDir() + File.separator + lockName;
            File file = new File(path);
            if (file.exists() && System.currentTimeMillis() - file.lastModified() < timeoutMillis) {
                return false;
            }
            if (file.exists()) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{lockName});
                deleteLockFile(context, lockName);
            }
            if (file.createNewFile()) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(),
                        new Object[]{lockName, android.os.Process.myPid(), android.os.Process.myTid()});
                return true;
            }
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(),
                    new Object[]{lockName, android.os.Process.myPid(), android.os.Process.myTid()});
            return false;
        } catch (Throwable e) {
            BuglyLog.logThrowable(LogState.WARN, e);
            return false;
        }
    }

    /**
     * Returns true when the file is absent or was deleted. Returns false if deletion fails or
     * anything throws.
     */
    public static boolean deleteLockFile(Context context, String lockName) {
        Object[] args = {lockName, android.os.Process.myPid(), android.os.Process.myTid()};
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        try {
            String path = context.getFilesDir() + File.separator + lockName;
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(),
                            new Object[]{lockName, android.os.Process.myPid(), android.os.Process.myTid()});
                    return true;
                }
                return false;
            }
            return true;
        } catch (Throwable e) {
            BuglyLog.logThrowable(LogState.WARN, e);
            return false;
        }
    }

    /**
     * An interrupt ends the sleep early and is only printed. Nothing is thrown to the caller.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * ensureWritableFile first creates the target and its parents. The target then gets one entry
     * named after the source. Method 8 is ZipOutputStream.DEFLATED.
     */
    public static boolean zipFile(File source, File target, int bufferSize) {
        String finishMessage = StringDecoder._se_v1("").intern();
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        if (!ensureWritableFile(source, target)) {
            return false;
        }
        FileInputStream inputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            inputStream = new FileInputStream(source);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
            zipOutputStream.setMethod(8);
            zipOutputStream.putNextEntry(new ZipEntry(source.getName()));
            // The buffer has at least 1000 bytes. For example, bufferSize 512 gives 1000 and 4096
            // stays 4096.
            byte[] buffer = new byte[Math.max(bufferSize, 1000)];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                zipOutputStream.write(buffer, 0, read);
            }
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } catch (Throwable e) {
            try {
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                BuglyLog.logWithState(LogState.DEBUG, finishMessage, new Object[0]);
            }
            return false;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            zipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BuglyLog.logWithState(LogState.DEBUG, finishMessage, new Object[0]);
        return true;
    }

    /** Zips the file's contents (if readable) followed by the given text into a single entry. */
    public static byte[] zipToBytes(File file, String content, String entryName) {
        // Empty or null content returns null even when the file is readable.
        if (content == null || content.length() == 0) {
            return null;
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        String finishMessage = StringDecoder._se_v1("").intern();
        FileInputStream fileStream = null;
        ZipOutputStream zipOutputStream = null;
        byte[] zipped;
        try {
            String name;
            // The entry takes the file's name only when the file can be read. Otherwise entryName
            // is used and only the content is zipped.
            if (file != null && file.exists() && file.canRead()) {
                fileStream = new FileInputStream(file);
                name = file.getName();
            } else {
                name = entryName;
            }
            // The content is encoded with a decoded charset name. One 1024-byte buffer serves both
            // input streams in turn.
            byte[] contentBytes = content.getBytes(StringDecoder._se_v1("").intern());
            InputStream contentStream = new ByteArrayInputStream(contentBytes);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            zipOutputStream = new ZipOutputStream(byteStream);
            zipOutputStream.setMethod(8);
            zipOutputStream.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[1024];
            if (fileStream != null) {
                while (true) {
                    int read = fileStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
            }
            while (true) {
                int read = contentStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                zipOutputStream.write(buffer, 0, read);
            }
            zipOutputStream.closeEntry();
            zipOutputStream.flush();
            // finish writes the zip's closing records into byteStream, so the copy taken next is a
            // complete archive even though the stream is closed only afterwards.
            zipOutputStream.finish();
            zipped = byteStream.toByteArray();
        } catch (Throwable e) {
            try {
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
            } finally {
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                BuglyLog.logWithState(LogState.DEBUG, finishMessage, new Object[0]);
            }
            return null;
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            zipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BuglyLog.logWithState(LogState.DEBUG, finishMessage, new Object[0]);
        return zipped;
    }

    /**
     * Returns false for a null source or target, for identical files, or for a source that is
     * missing or unreadable. Failures while creating parent directories or the target are only
     * logged. The result depends only on whether the target exists and is writable afterwards.
     */
    public static boolean ensureWritableFile(File source, File target) {
        if (source == null || target == null || source.equals(target)) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        } else if (!source.exists() || !source.canRead()) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        } else {
            try {
                if (target.getParentFile() != null && !target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                if (!target.exists()) {
                    target.createNewFile();
                }
            } catch (Throwable e) {
                if (!BuglyLog.logWarning(e)) {
                    e.printStackTrace();
                }
            }
            return target.exists() && target.canWrite();
        }
    }

    public static String removeNullChars(String text) {
        // indexOf(0) looks for the NUL character, so text without one is returned as is. Otherwise
        // every occurrence of a decoded string is removed.
        if (text == null || text.indexOf(0) == -1) {
            return text;
        }
        return text.replace(StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Acts only on an existing, writable regular file, so directories are never removed. The
     * result of delete is ignored.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile() && file.exists() && file.canWrite()) {
                file.delete();
            }
        }
    }

    /** The text with its line breaks and NULs made spaces, so it fits one field of a line. */
    public static String encode(String text) {
        // A null argument throws NullPointerException.
        return text.replace('\n', ' ').replace('\0', ' ');
    }

    public static boolean isBlank(String text) {
        // trim removes every character up to and including the space, so whitespace-only text
        // counts as blank.
        return text == null || text.trim().length() <= 0;
    }

    /**
     * A key is rejected when it is blank, longer than 255 characters, or its lower-cased form,
     * using the default locale, does not start with a decoded prefix. Each rejection is logged at
     * debug level with the key.
     */
    public static boolean isValidKey(String key) {
        if (isBlank(key)) {
            return false;
        }
        if (key.length() > 255) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{key});
            return false;
        } else if (!key.toLowerCase().startsWith(StringDecoder._se_v1("").intern())) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{key});
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null input gives -1, as does an unsupported charset, so a stored value of -1 cannot be told
     * apart. Text that is not a number throws NumberFormatException to the caller.
     */
    public static long bytesToLong(byte[] bytes) {
        if (bytes == null) {
            return -1L;
        }
        try {
            return Long.parseLong(new String(bytes, StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Writes the decimal digits of value with the named charset, the form bytesToLong parses. An
     * unsupported charset gives null.
     */
    public static byte[] longToBytes(long value) {
        try {
            return ("" + value).getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike formatDateOrNull, a formatting failure falls back to the given date's own toString
     * rather than the current time.
     */
    public static String formatDate(Date date) {
        try {
            return dateFormatHolder.get().format(date);
        } catch (Throwable e) {
            return date.toString();
        }
    }

    /**
     * A null date gives null. A formatting failure gives the current time's toString.
     */
    public static String formatDateOrNull(Date date) {
        if (date == null) {
            return null;
        }
        try {
            return dateFormatHolder.get().format(date);
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * Formats now through formatTime, so it uses the same per-thread formatter and fallback.
     */
    public static String currentTimeString() {
        return formatTime(System.currentTimeMillis());
    }

    /** Parses the leading date of a log line, assuming the current year; null if it has none. */
    public static Date parseDate(String line) {
        if (line == null) {
            return null;
        }
        // The line is split by a decoded regex. At least two fields are needed, and the first two
        // are joined after the current year with decoded separators.
        String[] parts = line.split(StringDecoder._se_v1("").intern());
        if (parts.length < 2) {
            return null;
        }
        String dateText = Calendar.getInstance().get(Calendar.YEAR) + StringDecoder._se_v1("").intern() + parts[0]
                + StringDecoder._se_v1("").intern() + parts[1];
        // A new formatter is built on every call with the default locale. A parse failure returns
        // null, which filterLogLines treats as an undated line.
        DateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        try {
            return format.parse(dateText);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * When the UserInfoManager instance or its defaultPrefs is missing, the literal "" is
     * returned, not defaultValue. The instance is read under the class lock, and peekInstance is
     * called again for the read itself.
     */
    public static String getPreference(String key, String defaultValue) {
        if (UserInfoManager.peekInstance() != null) {
            UserInfoManager config;
            synchronized (UserInfoManager.class) {
                config = UserInfoManager.instance;
            }
            if (config.defaultPrefs != null) {
                return UserInfoManager.peekInstance().defaultPrefs.getString(key, defaultValue);
            }
        }
        return "";
    }

    /**
     * apply() saves asynchronously. Without a UserInfoManager instance or its preferences, the
     * value is dropped silently.
     */
    public static void putPreference(String key, String value) {
        if (UserInfoManager.peekInstance() != null) {
            UserInfoManager config;
            synchronized (UserInfoManager.class) {
                config = UserInfoManager.instance;
            }
            if (config.defaultPrefs != null) {
                UserInfoManager.peekInstance().defaultPrefs.edit().putString(key, value).apply();
            }
        }
    }

    /**
     * Renders the full printed stack trace. A null throwable gives "", and a failure while
     * printing gives a decoded fallback string.
     */
    public static String throwableToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        try {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            return stringWriter.getBuffer().toString();
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Same output as throwableToString, but without its catch. The PrintWriter is flushed before
     * the buffer is read so no buffered text is lost.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * The long returned by ThreadSuspend.f().d(thread) is passed to b right after getStackTrace,
     * so the trace is taken between those two calls. Each frame is followed by a decoded
     * separator.
     */
    public static String getThreadStackString(Thread thread) {
        if (thread == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        long suspendHandle = ThreadSuspend.f().d(thread);
        StackTraceElement[] stackTrace = thread.getStackTrace();
        ThreadSuspend.f().b(suspendHandle);
        for (StackTraceElement stackTraceElement : stackTrace) {
            builder.append(stackTraceElement.toString());
            builder.append(StringDecoder._se_v1("").intern());
        }
        return builder.toString();
    }

    public static void writeStringMap(Parcel parcel, Map<String, String> map) {
        // Null and empty maps are both written as a null bundle, so readStringMap returns null
        // rather than an empty map for them.
        if (map == null || map.size() <= 0) {
            parcel.writeBundle(null);
            return;
        }
        int size = map.size();
        ArrayList<String> keys = new ArrayList<>(size);
        ArrayList<String> values = new ArrayList<>(size);
        // Keys and values go into two parallel lists filled in the same pass, so index i of one
        // belongs with index i of the other.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(StringDecoder._se_v1("").intern(), keys);
        bundle.putStringArrayList(StringDecoder._se_v1("").intern(), values);
        parcel.writeBundle(bundle);
    }

    public static Map<String, String> readStringMap(Parcel parcel) {
        Bundle bundle = parcel.readBundle();
        if (bundle == null) {
            return null;
        }
        List<String> keys = bundle.getStringArrayList(StringDecoder._se_v1("").intern());
        List<String> values = bundle.getStringArrayList(StringDecoder._se_v1("").intern());
        // Missing lists or lists of different lengths log a warning and return null. For repeated
        // keys, the later value wins.
        if (keys != null && values != null && keys.size() == values.size()) {
            HashMap<String, String> map = new HashMap<>(keys.size());
            for (int i = 0; i < keys.size(); i++) {
                map.put(keys.get(i), values.get(i));
            }
            return map;
        }
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        return null;
    }

    public static Map<String, String> getThreadStacksOrEmpty(boolean enabled, int maxLength, boolean skipCurrentThread,
                                                             boolean skipMainThread) {
        // The result is never null: a disabled call or a null snapshot gives a new empty map.
        if (!enabled) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return new HashMap<>();
        }
        Map<String, String> allThreadStacks = getAllThreadStacks(maxLength, skipCurrentThread, skipMainThread);
        return allThreadStacks == null ? new HashMap<>() : allThreadStacks;
    }

    public static void writePlugInBeanMap(Parcel parcel, Map<String, PlugInBean> map) {
        // As with writeStringMap, an empty map is written as a null bundle, which
        // readPlugInBeanMap returns as null.
        if (map == null || map.size() <= 0) {
            parcel.writeBundle(null);
            return;
        }
        int size = map.size();
        ArrayList<String> keys = new ArrayList<>(size);
        ArrayList<PlugInBean> beans = new ArrayList<>(size);
        for (Map.Entry<String, PlugInBean> entry : map.entrySet()) {
            keys.add(entry.getKey());
            beans.add(entry.getValue());
        }
        Bundle bundle = new Bundle();
        int keyCount = keys.size();
        // The entry count is stored first so the reader knows how many indexed keys to look up.
        // Each key goes under a name from dj.a with its index.
        bundle.putInt(StringDecoder._se_v1("").intern(), keyCount);
        for (int i = 0; i < keys.size(); i++) {
            bundle.putString(dj.a(StringDecoder._se_v1("").intern(), i), keys.get(i));
        }
        for (int i = 0; i < keys.size(); i++) {
            String prefix = StringDecoder._se_v1("").intern();
            // Fields b, d and c of each bean are stored in that order, each under a name built
            // from a shared prefix, the index and its own decoded suffix.
            bundle.putString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).b);
            bundle.putString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).d);
            bundle.putString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString(), beans.get(i).c);
        }
        parcel.writeBundle(bundle);
    }

    public static Map<String, PlugInBean> readPlugInBeanMap(Parcel parcel) {
        BaseBundle bundle = parcel.readBundle();
        if (bundle == null) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<PlugInBean> beans = new ArrayList<>();
        // The count entry is cast and unboxed directly, so a bundle without it throws instead of
        // returning null.
        int count = (Integer) bundle.get(StringDecoder._se_v1("").intern());
        for (int i = 0; i < count; i++) {
            keys.add(bundle.getString(new StringBuilder(StringDecoder._se_v1("").intern()).append(i).toString()));
        }
        for (int i = 0; i < count; i++) {
            String prefix = StringDecoder._se_v1("").intern();
            String first = bundle.getString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString());
            String second = bundle.getString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString());
            String third = bundle.getString(new StringBuilder(prefix).append(i)
                    .append(StringDecoder._se_v1("").intern()).toString());
            // The three strings read for index i are passed to the constructor in first, third,
            // second order. This order, together with the suffixes, must match what
            // writePlugInBeanMap stores.
            beans.add(new PlugInBean(first, third, second));
        }
        if (keys.size() == beans.size()) {
            HashMap<String, PlugInBean> map = new HashMap<>(keys.size());
            for (int i = 0; i < keys.size(); i++) {
                map.put(keys.get(i), PlugInBean.class.cast(beans.get(i)));
            }
            return map;
        }
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        return null;
    }
}
