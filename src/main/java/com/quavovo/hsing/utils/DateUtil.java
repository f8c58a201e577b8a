/*
 * Turns epoch-millisecond times into display strings using shared SimpleDateFormat instances. Most
 * formats use the English language with the system locale's country, both read once when the class
 * loads, so the digits come out Latin whatever the UI language. The relative formatters compare
 * the given time with the current time in the default time zone and choose a clock time, a
 * localized "yesterday", a month and day, or a full date. Most of the formatting goes through
 * ComposeUtilsKt.formatDate. SimpleDateFormat keeps mutable state, and every caller shares these
 * static instances.
 */
package com.quavovo.hsing.utils;

import unnamed.ComposeUtilsKt;
import android.annotation.SuppressLint;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


@SuppressLint("SimpleDateFormat")
public class DateUtil {
    /**
     * Every format below that uses new Locale("en", country) fixes that country when the class
     * loads; a later change to the system locale does not affect them.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    /** Date and time as part of a file name, e.g. 20240131_235959. */
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat dateMinuteFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat dotDateFormat =
            new SimpleDateFormat("yyyy.MM.dd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat monthDayFormat =
            new SimpleDateFormat("MM-dd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat monthDayMinuteFormat =
            new SimpleDateFormat("MM-dd HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat shortDateFormat =
            new SimpleDateFormat("yy-MM-dd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat shortDateTimeFormat =
            new SimpleDateFormat("yy-MM-dd HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    /**
     * Despite its name, the pattern has only month and day, giving a value such as "01.31".
     */
    private static final SimpleDateFormat dotDateMinuteFormat =
            new SimpleDateFormat("MM.dd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat dayMonthYearMinuteFormat =
            new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat timeSecondFormat =
            new SimpleDateFormat("HH:mm:ss", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat minuteSecondFormat =
            new SimpleDateFormat("mm:ss", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat dotDateTimeSecondFormat =
            new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat slashDateTimeSecondFormat =
            new SimpleDateFormat("MM/dd/yy HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat timeMillisecondFormat =
            new SimpleDateFormat("HH:mm:ss:SSS", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat dotDateTimeMillisecondFormat =
            new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat fileDateTimeFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat hourMinuteFormat =
            new SimpleDateFormat("HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat minuteFormat =
            new SimpleDateFormat("mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    private static final SimpleDateFormat hourFormat =
            new SimpleDateFormat("HH", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat compactDateFormat =
            new SimpleDateFormat("yyyyMMdd", new Locale("en", LocalUtil.getSystemLocale().getCountry()));
    public static final SimpleDateFormat slashDateTimeFormat =
            new SimpleDateFormat("MM/dd/yyyy HH:mm", new Locale("en", LocalUtil.getSystemLocale().getCountry()));

    /**
     * Uses a fixed locale, so the output does not depend on the system country.
     */
    public static final SimpleDateFormat chineseDateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /** The same formats under the names that lists use: MM-dd within this year, yy-MM-dd for others, as formatRelativeDate. */
    public static final SimpleDateFormat MONTH_DAY_FORMAT = monthDayFormat;
    public static final SimpleDateFormat sameYearFormat = monthDayFormat;
    public static final SimpleDateFormat otherYearFormat = shortDateFormat;

    /**
     * Same output as formatTime, an HH:mm clock time.
     */
    public static String formatTodayTime(long timeMillis) { return formatTime(timeMillis); }

    /**
     * Delegates to formatYesterdayTime, which does not check whether the time really was
     * yesterday.
     */
    public static String formatYesterday(long milliseconds) { return formatYesterdayTime(milliseconds); }

    public static String formatTime(long timeMillis) {
        return ComposeUtilsKt.formatDate(timeMillis, timeFormat);
    }

    public static String formatSlashDateTime(long timeMillis) {
        return ComposeUtilsKt.formatDate(timeMillis, slashDateTimeFormat);
    }

    public static String formatRelativeDate(long timeMillis) {

        // A 10-digit value is taken as seconds and scaled to milliseconds: 1234567890 becomes
        // 1234567890000. Values of 9 or 13 digits stay unchanged, and a minus sign counts toward
        // the length.
        if (String.valueOf(timeMillis).length() == 10) timeMillis = timeMillis * 1000;
        Calendar calen = Calendar.getInstance();
        calen.setTimeInMillis(timeMillis);
        Calendar cal = Calendar.getInstance();
        int tsYear = calen.get(Calendar.YEAR);
        int nowYear = cal.get(Calendar.YEAR);
        int tsMonth = calen.get(Calendar.MONTH);
        int nowMonth = cal.get(Calendar.MONTH);
        int tsDay = calen.get(Calendar.DAY_OF_MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);

        String strDate;
        // Today means the same year, month and day of month as now.
        if (tsYear == nowYear && tsMonth == nowMonth && tsDay == nowDay) {
            strDate = formatTime(timeMillis);
        } else if (tsYear == nowYear && tsMonth == nowMonth && (nowDay - tsDay) == 1) {
            strDate = ArbChatApplication.getResString(R.string.yesterday);
        } else if (tsYear == nowYear) {
            strDate = ComposeUtilsKt.formatDate(timeMillis, monthDayFormat);
        } else {
            strDate = ComposeUtilsKt.formatDate(timeMillis, shortDateFormat);
        }
        return strDate;
    }

    public static String formatRelativeDateTime(long timeMillis) {
        String strDate = "";

        // The same seconds-to-milliseconds rule as in formatRelativeDate applies here.
        if (String.valueOf(timeMillis).length() == 10) timeMillis = timeMillis * 1000;
        Calendar calen = Calendar.getInstance();
        calen.setTimeInMillis(timeMillis);
        Calendar cal = Calendar.getInstance();
        int tsYear = calen.get(Calendar.YEAR);
        int nowYear = cal.get(Calendar.YEAR);
        int tsMonth = calen.get(Calendar.MONTH);
        int nowMonth = cal.get(Calendar.MONTH);
        // This method uses day of the year, so the yesterday check spans month ends: nowDay 32 and
        // tsDay 31 differ by 1. It still does not span the start of a new year.
        int tsDay = calen.get(Calendar.DAY_OF_YEAR);
        int nowDay = cal.get(Calendar.DAY_OF_YEAR);

        if (tsYear == nowYear && tsMonth == nowMonth && nowDay == tsDay) {
            strDate = formatTime(timeMillis);
        } else if (tsYear == nowYear && (nowDay - tsDay) == 1) {
            // Inserts the HH:mm time into the "yesterday" resource string through
            // Utils.formatArgs.
            strDate = Utils.formatArgs(ArbChatApplication.getResString(R.string.yesterday_for_date),formatTime(timeMillis));
        } else if (tsYear == nowYear) {
            strDate = ComposeUtilsKt.formatDate(timeMillis, monthDayMinuteFormat);
        } else if (tsYear != nowYear) {
            strDate = ComposeUtilsKt.formatDate(timeMillis, dateMinuteFormat);
        }

        return strDate;
    }

    /**
     * Matches formatRelativeDate except that other years use formatDate (yyyy-MM-dd) rather than
     * yy-MM-dd.
     */
    public static String formatRelativeDateOrDot(long timeMillis) {
        if (String.valueOf(timeMillis).length() == 10) timeMillis = timeMillis * 1000;
        Calendar calen = Calendar.getInstance();
        calen.setTimeInMillis(timeMillis);
        Calendar cal = Calendar.getInstance();
        int tsYear = calen.get(Calendar.YEAR);
        int nowYear = cal.get(Calendar.YEAR);
        int tsMonth = calen.get(Calendar.MONTH);
        int nowMonth = cal.get(Calendar.MONTH);
        int tsDay = calen.get(Calendar.DAY_OF_MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);

        String strDate;
        if (tsYear == nowYear && tsMonth == nowMonth && nowDay == tsDay) {
            strDate = formatTime(timeMillis);
        } else if (tsYear == nowYear && tsMonth == nowMonth && (nowDay - tsDay) == 1) {
            strDate = ArbChatApplication.getResString(R.string.yesterday);
        } else if (tsYear == nowYear) {
            strDate = ComposeUtilsKt.formatDate(timeMillis, monthDayFormat);
        } else {
            strDate = formatDate(timeMillis);
        }
        return strDate;
    }

    public static String formatDuration(long durationMillis) {
        // Zero and negative durations both give "00:00".
        if (durationMillis <= 0) return "00:00";
        // Milliseconds are truncated to whole seconds, so 999 ms also gives "00:00".
        long duration = durationMillis / 1000;
        long hour = (duration) / 3600;
        long minute = (duration - hour * 3600) / 60;
        long second = duration - hour * 3600 - minute * 60;
        StringBuffer sb = new StringBuffer();
        // The hour part appears only when it is non-zero, and it is never cut short. 3725000 ms
        // gives 1 h, 2 min, 5 s, which is "01:02:05". 125000 ms gives "02:05". 360000 s gives
        // "100:00:00".
        if (hour > 0) {
            if (hour < 10)
                sb.append("0");
            sb.append(hour).append(":");
        }
        if (minute < 10)
            sb.append("0");
        sb.append(minute).append(":");
        if (second < 10)
            sb.append("0");
        sb.append(second);
        return sb.toString();
    }

    /**
     * The date as yyyy-MM-dd, using the system-country English locale.
     */
    public static String formatDate(long milliseconds) {
        return ComposeUtilsKt.formatDate(milliseconds, dateFormat);
    }

    /**
     * The date as yyyyMMdd with no separators.
     */
    public static String formatCompactDate(long milliseconds) {
        return ComposeUtilsKt.formatDate(milliseconds, compactDateFormat);
    }

    /**
     * Unlike the other methods, this one formats directly with hourMinuteFormat and adds the
     * "yesterday" resource and a space before the time, whatever day the time falls on.
     */
    public static String formatYesterdayTime(long milliseconds) {
        return ArbChatApplication.getResString(R.string.yesterday) + " " + hourMinuteFormat.format(new Date(milliseconds));
    }

}
