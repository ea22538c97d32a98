/*
 * Singleton of date and time helpers that produce display text. Most methods build a new
 * SimpleDateFormat in the default locale from a fixed pattern and format a millisecond timestamp.
 * getRelativeDate and formatRelativeDay choose a pattern or a localized word by comparing the
 * Calendar year, month and day of month with the current time. Some methods accept either seconds
 * or milliseconds and normalize the value by its digit count. Labels come from the AppManager
 * context, which must be set before the first getInstance call creates the instance.
 */
package app.image;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;
import app.core.AppManager;
import app.core.StringIds2;
import app.locale.LocaleUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * Shared by all callers; holds the time of the last call that was not counted as a repeat.
     */
    private static long lastCallMillis = 0;
    private final long dayMillisAlt;
    private final long hourMillis;
    private final long minuteMillis;
    private final long monthMillis;
    private final int secondsPerDay;
    private final long yearMillis;
    private final long dayMillis;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is index 0 and Saturday is index 6.
     */
    String[] dayLabels = new String[]{
            AppManager.getInstance().getContext().getString(StringIds2.sunday),
            AppManager.getInstance().getContext().getString(StringIds2.monday),
            AppManager.getInstance().getContext().getString(StringIds2.tuesday),
            AppManager.getInstance().getContext().getString(StringIds2.wednesday),
            AppManager.getInstance().getContext().getString(StringIds2.thursday),
            AppManager.getInstance().getContext().getString(StringIds2.friday),
            AppManager.getInstance().getContext().getString(StringIds2.saturday)
    };

    private DateUtils2() {
        this.minuteMillis = 60000;
        this.hourMillis = 3600000;
        this.dayMillis = 86400000;
        // 2678400000 ms is 31 days; yearMillis is twelve such months (372 days), and secondsPerDay
        // is one day in seconds.
        this.monthMillis = 2678400000L;
        this.yearMillis = 32140800000L;
        this.secondsPerDay = 86400;
        this.dayMillisAlt = 86400000;
    }

    private long getLocalDayNumber(long timestamp) {
        // Adds the default zone's offset at that instant before integer division, which gives a
        // local day index. With an offset of +8 h, 16:00 UTC on day 0 gives (57600000 + 28800000)
        // / 86400000 = 1.
        return (timestamp + ((long) TimeZone.getDefault().getOffset(timestamp))) / this.dayMillisAlt;
    }

    private String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static DateUtils2 getInstance() {
        return DateUtilsHolder.getInstance();
    }

    private String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static boolean isRapidRepeat() {
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastCallMillis;
        // A call within 1000 ms of the last accepted call counts as a repeat and does not move
        // lastCallMillis, so the window is measured from the last false result. A clock that moved
        // backwards gives a negative diff, which is accepted.
        if (diff >= 0 && diff <= 1000) {
            return true;
        }
        lastCallMillis = curTime;
        return false;
    }

    public String formatFullDate(long millis) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(millis));
    }

    public String formatShortDate(long millis) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(millis));
    }

    public String formatTimeOfDay(long millis) {
        SimpleDateFormat sdf;
        // Picks between the two patterns by the device's 12/24-hour setting.
        if (is24Hour()) {
            sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        }
        return sdf.format(new Date(millis));
    }

    public String formatDateOnly(long millis) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(millis));
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public String getRelativeDate(long then) {
        String pattern;
        String relPattern;
        Calendar nowCal = Calendar.getInstance();
        Calendar thenCal = Calendar.getInstance();
        thenCal.setTimeInMillis(then);
        if (LocaleUtils.isDefaultLocale()) {
            pattern = StringDecoder._se_v1("").intern();
            relPattern = StringDecoder._se_v1("").intern();
        } else {
            pattern = StringDecoder._se_v1("").intern();
            relPattern = StringDecoder._se_v1("").intern();
        }
        // Fields 1, 2 and 5 are year, month and day of month. A different year uses relPattern. A
        // different month, or a day difference outside 0 to 6 (including negative ones), uses
        // pattern.
        if (nowCal.get(1) == thenCal.get(1)) {
            if (nowCal.get(2) == thenCal.get(2)) {
                switch (nowCal.get(5) - thenCal.get(5)) {
                    case 0:
                        // Same day: the AM/PM word from getAmPm, then the time of day.
                        return String.format(StringDecoder._se_v1("").intern(), new Object[]{getInstance().getAmPm(then), formatTimeOfDay(then)});
                    case 1:
                        return String.format(StringDecoder._se_v1("").intern(), new Object[]{AppManager.getInstance().getContext().getString(StringIds2.yesterday)});
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Field 4 is week of month. Two to six days back in the same week shows
                        // the weekday label plus the time, except for Sunday (field 7 equal to 1),
                        // which uses pattern.
                        if (thenCal.get(4) != nowCal.get(4)) {
                            return formatMillis(then, pattern);
                        }
                        if (thenCal.get(7) != 1) {
                            return this.dayLabels[thenCal.get(7) - 1] + formatTimeOfDay(then);
                        }
                        return formatMillis(then, pattern);
                }
            }
            return formatMillis(then, pattern);
        }
        return formatWithPattern(then, relPattern);
    }

    public String getNowDate() {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
    }

    public String getNowDateTime() {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
    }

    public int getDayOfMonth() {
        return Calendar.getInstance().get(5);
    }

    public int getMonth() {
        // Calendar months start at 0, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(2) + 1;
    }

    public int getYear() {
        return Calendar.getInstance().get(1);
    }

    public String getTimeAgo(long timestamp) {
        // timestamp is in seconds. Up to 60 s gives just_now; otherwise whole minutes are shown,
        // so 150 s shows 2 and 3600 s shows 60. Above 60 minutes (3700 s is 61) the result is an
        // empty string.
        long timeAgo = currentTimeSeconds() - timestamp;
        if (timeAgo <= 60) {
            return AppManager.getInstance().getContext().getString(StringIds2.just_now);
        }
        long minutes = timeAgo / 60;
        if (minutes > 60) {
            return "";
        }
        return String.format(AppManager.getInstance().getContext().getString(StringIds2.minutes_ago), new Object[]{minutes + ""});
    }

    public String formatTimeOrDate(long millis) {
        String currentDate = getNowDate();
        String dateOfTransaction = formatDateNormalized(millis);
        String Delim = StringDecoder._se_v1("").intern();
        // Only the part before the first delimiter match of each formatted string is compared; a
        // match returns the short form, otherwise the normalized one.
        if (currentDate.split(Delim)[0].equalsIgnoreCase(dateOfTransaction.split(Delim)[0])) {
            return formatShortDate(millis);
        }
        return formatDateNormalized(millis);
    }

    public String formatTimestamp(long timestamp) {
        // Values below 100 give an empty string. The branches are the reverse of formatTimeOrDate:
        // here a match returns formatFullDate.
        if (timestamp < 100) {
            return "";
        }
        String currentDate = getNowDate();
        String dateOfTransaction = formatDateNormalized(timestamp);
        String Delim = StringDecoder._se_v1("").intern();
        if (!currentDate.split(Delim)[0].equalsIgnoreCase(dateOfTransaction.split(Delim)[0])) {
            return formatDateShort(timestamp);
        }
        return formatFullDate(timestamp);
    }

    public String getAmPm(long timestamp) {
        Date date = new Date(timestamp);
        // The formatted text is parsed as an integer: values up to 12 give the am string and
        // larger values give pm. Non-numeric text throws NumberFormatException.
        if (Integer.parseInt(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(date)) <= 12) {
            return AppManager.getInstance().getContext().getString(StringIds2.am);
        }
        return AppManager.getInstance().getContext().getString(StringIds2.pm);
    }

    public String formatRelativeDay(long messageTimestamp) {
        String yearFormat = StringDecoder._se_v1("").intern();
        String monthFormat = StringDecoder._se_v1("").intern();
        String dateFormat = StringDecoder._se_v1("").intern();
        try {
            Calendar now = Calendar.getInstance();
            Calendar messageTime = Calendar.getInstance();
            messageTime.setTimeInMillis(messageTimestamp);
            if (now.get(1) != messageTime.get(1)) {
                return formatMillis(messageTimestamp, yearFormat);
            }
            if (now.get(2) != messageTime.get(2)) {
                return formatMillis(messageTimestamp, monthFormat);
            }
            // Within the same month, 0 days back gives the dateFormat text, 1 gives the yesterday
            // word plus that text, and any other difference gives monthFormat.
            int dayDiff = now.get(5) - messageTime.get(5);
            if (dayDiff == 0) {
                return formatMillis(messageTimestamp, dateFormat);
            }
            if (dayDiff != 1) {
                return formatMillis(messageTimestamp, monthFormat);
            }
            return AppManager.getInstance().getContext().getString(StringIds2.yesterday) + formatMillis(messageTimestamp, dateFormat);
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return "";
        }
    }

    public int parseWeekday(String date) {
        // Maps DAY_OF_WEEK minus one (0 = Sunday) to Monday-first numbers, from Monday = 1 to
        // Sunday = 7. If parsing fails, k stays 0 and the result is 7.
        int[] s1 = new int[]{7, 1, 2, 3, 4, 5, 6};
        int k = 0;
        DateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formatter.parse(date));
            k = calendar.get(7) - 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s1[k];
    }

    public String formatWithPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public boolean is24Hour() {
        return android.text.format.DateFormat.is24HourFormat(AppManager.getInstance().getContext());
    }

    public boolean isSameDay(long timestamp1, long timestamp2) {
        // Values with fewer than 13 digits are taken as seconds
        if (String.valueOf(timestamp1).length() < 13) {
            timestamp1 *= 1000;
        }
        if (String.valueOf(timestamp2).length() < 13) {
            timestamp2 *= 1000;
        }
        // True only when both values give the same text under this one pattern.
        SimpleDateFormat time = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        if (time.format(new Date(timestamp1)).equals(time.format(new Date(timestamp2)))) {
            return true;
        }
        return false;
    }

    public boolean isWithinOneDay(long utcTimeMillis, long timestamp2) {
        long diffInMillis = utcTimeMillis - timestamp2;
        // False when the instants are a full day or more apart, or when they fall on different
        // local day numbers. A 2-hour gap across local midnight is therefore false.
        if (diffInMillis >= this.dayMillisAlt || diffInMillis <= (-this.dayMillisAlt) || getLocalDayNumber(utcTimeMillis) != getLocalDayNumber(timestamp2)) {
            return false;
        }
        return true;
    }

    public String formatDateNormalized(long timestamp) {
        // A 10-digit value is multiplied by 1000; a 13-digit value is used as it is.
        if (String.valueOf(timestamp).length() < 13) {
            timestamp *= 1000;
        }
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timestamp));
    }

    public String formatDateTime(long timestamp) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timestamp));
    }

    public String formatTimeShort(long timestamp) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timestamp));
    }

    public String formatDateShort(long timestamp) {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Creates the instance on the first getInstance call.
     */
    private static abstract class DateUtilsHolder {
        private static final DateUtils2 instance = new DateUtils2();

        static DateUtils2 getInstance() {
            return instance;
        }
    }
}
