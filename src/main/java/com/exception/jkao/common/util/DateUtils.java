package com.exception.jkao.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class DateUtils {

    public static String dateFormat(long time, String pattern) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe. Month and day names
        // follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Parses a date text to milliseconds; 0 when it does not match the pattern.
     */
    public static long getStringToDate(String date, String pattern) {
        try {
            // The formatter is lenient: a month 13 rolls into the next year instead of failing. A
            // null date gives 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Formats a number of seconds as minutes and seconds: colon gives "mm:ss" (e.g. "45:00"), otherwise
     * "m分s秒" (e.g. "12分5秒"). Every caller splits off the minutes (withMinute). Negative values count as 0;
     * text that is not a number is returned as is.
     */
    public static String transformTime(String seconds, boolean withMinute, boolean colon) {
        long total;
        try {
            // Fractions are cut off, e.g. "725.9" counts as 725 seconds.
            total = Math.max(0, (long) Double.parseDouble(seconds));
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
        // 725 gives "12:05" or "12分5秒". Minutes don't wrap at an hour: 3725 gives "62:05".
        return colon ? String.format(Locale.US, "%02d:%02d", total / 60, total % 60) : total / 60 + "分" + total % 60 + "秒";
    }
}
