/*
 * Reads the current year and month, counts the days in a month, and converts between timestamps
 * and date text in the device's time zone. Each call makes its own SimpleDateFormat, so the
 * methods can run on several threads at once. getCurrentTime uses the format it is given instead.
 */
package com.zalsalia.qianzhou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are written "yyyy-MM-dd"; dateToStamp also reads unpadded "y-M-d".
 */
public class TimeFormatUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public static int getMonth() {
        // Calendar counts months from 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Number of days in the month (1 to 12) of the year.
     */
    public static int getMonthOfDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear removes the current time, so only the year, the month and day 1 are set. Month 2
        // gives 29 in a leap year and 28 otherwise.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String stampToDate(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(stamp));
    }

    public static String stampToTime(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(stamp));
    }

    /**
     * Start of that day in milliseconds; 0 when the text is no date.
     */
    public static long dateToStamp(String date) {
        try {
            // Parsing is lenient, so out-of-range values roll over; for example, month 13 becomes
            // January of the next year.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15".
     */
    public static String getTimeString(int seconds) {
        // Minutes are not capped, so 3600 seconds give "60:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * True when end is not before start, so a range of one day is valid.
     */
    public static boolean compareDate(String start, String end) {
        // A date that cannot be read counts as 0, so it comes before any real date.
        return dateToStamp(end) >= dateToStamp(start);
    }

    public static String getCurrentTime(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
