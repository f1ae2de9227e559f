package com.bravoto.lib_base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration conversions.
 */
public class CalendarUtils {

    private CalendarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Milliseconds since the epoch of a "yyyy-MM-dd" date at local midnight; 0 when the text does
     * not parse.
     */
    public static long convertTimeToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats a time given in seconds since the epoch (the server's unit), e.g. "946656000" with
     * "yyyy-MM-dd" gives "2000-01-01" in UTC+8. Text that is not a number gives "".
     */
    public static String secondLongToString(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            return secondLongToString(Long.parseLong(seconds.trim()), pattern);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String secondLongToString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * A duration in milliseconds as "HH:mm:ss"; hours go past 24 instead of rolling over, and a
     * negative duration counts as 0. Example: 3725000 gives "01:02:05".
     */
    public static String getTimeLong(long millis) {
        long totalSeconds = millis < 0 ? 0 : millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
