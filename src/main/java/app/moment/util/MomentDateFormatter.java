package app.moment.util;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date/time formatting utilities for moments timestamps from the backend.
 *
 * <p>Each method parses the server timestamp string in a fixed time zone and
 * formats it for display in the device's default time zone.
 */
public abstract class MomentDateFormatter {

    /**
     * Parses a server timestamp string and returns it formatted in the device time zone.
     *
     * <p>A null input yields an empty string, an empty input is returned unchanged.
     * If parsing fails the original string is returned.
     *
     * @param gmtTimeStr server timestamp string
     * @return formatted local time string, or the original string on failure
     */
    public static String toLocalTime(String gmtTimeStr) {
        String pattern = StringDecoder._se_v1("").intern();

        if (gmtTimeStr != null && !gmtTimeStr.isEmpty()) {
            try {
                SimpleDateFormat parseGmt = new SimpleDateFormat(pattern, Locale.getDefault());
                parseGmt.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));

                Date date = parseGmt.parse(gmtTimeStr);
                if (date != null) {
                    // Format in device local timezone
                    SimpleDateFormat formatLocal = new SimpleDateFormat(pattern, Locale.getDefault());
                    formatLocal.setTimeZone(TimeZone.getDefault());
                    gmtTimeStr = formatLocal.format(date);
                }
            } catch (Exception e) {
                // Unparsable input is returned unchanged
            }
            return gmtTimeStr;
        }

        return gmtTimeStr == null ? "" : gmtTimeStr;
    }

    /**
     * Parses a server timestamp string and returns the elapsed time as display text:
     * <ul>
     *   <li>&lt; 1 min  → empty string</li>
     *   <li>&lt; 1 h    → minutes followed by a suffix</li>
     *   <li>&lt; 24 h   → hours followed by a suffix</li>
     *   <li>&lt; 48 h   → empty string</li>
     *   <li>&lt; 30 d   → days followed by a suffix</li>
     *   <li>older      → absolute local time</li>
     * </ul>
     *
     * <p>If parsing fails the original string is returned. If the input is future-dated
     * relative to now, falls back to {@link #toLocalTime}.
     *
     * @param gmtTimeStr server timestamp string
     * @return human-readable elapsed time string
     */
    public static String toRelativeTime(String gmtTimeStr) {
        if (gmtTimeStr != null && !gmtTimeStr.isEmpty()) {
            try {
                SimpleDateFormat parseGmt = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
                parseGmt.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));

                Date date = parseGmt.parse(gmtTimeStr);
                if (date != null) {
                    long diff = System.currentTimeMillis() - date.getTime();
                    if (diff < 0) {
                        // Future timestamp — fall back to absolute local time
                        return toLocalTime(gmtTimeStr);
                    }
                    if (diff < 60_000L) {
                        // Less than 1 minute
                        return "";
                    }
                    if (diff < 3_600_000L) {
                        // Less than 1 hour → Minutes
                        long min = diff / 60_000L;
                        return min + StringDecoder._se_v1("").intern();
                    }
                    if (diff < 86_400_000L) {
                        // Less than 1 day → Hours
                        long hour = diff / 3_600_000L;
                        return hour + StringDecoder._se_v1("").intern();
                    }
                    if (diff < 172_800_000L) {
                        // Less than 2 days
                        return "";
                    }
                    if (diff < 2_592_000_000L) {
                        // Less than 30 days → Days
                        long day = diff / 86_400_000L;
                        return day + StringDecoder._se_v1("").intern();
                    }
                    // Older than 30 days → absolute local time
                    SimpleDateFormat formatLocal = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
                    formatLocal.setTimeZone(TimeZone.getDefault());
                    gmtTimeStr = formatLocal.format(date);
                }
            } catch (Exception e) {
                // Unparsable input is returned unchanged
            }
            return gmtTimeStr;
        }

        return gmtTimeStr == null ? "" : gmtTimeStr;
    }
}
