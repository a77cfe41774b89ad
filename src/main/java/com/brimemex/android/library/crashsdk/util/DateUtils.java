package com.brimemex.android.library.crashsdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date & Time Utility.
 */
public class DateUtils {

    /**
     * The pattern of date-time .
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The pattern of date-time in compact style.
     */
    private static final String COMPACT_PATTERN = "yyyyMMddHHmmss";

    /**
     * The calendar Locale.
     */
    private static final Locale LOCALE = Locale.US;

    /**
     * The GMT+8 timezone.
     */
    private static final TimeZone TIMEZONE = TimeZone.getTimeZone("GMT+8");

    /**
     * The two formatters are shared statics and SimpleDateFormat keeps mutable state, so every
     * use of them is synchronized on the class.
     */
    private static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(DATE_TIME_PATTERN, LOCALE);

    private static final SimpleDateFormat compactFormatter = new SimpleDateFormat(COMPACT_PATTERN, LOCALE);

    static {
        // Both formatters render and parse in GMT+8 whatever the device zone is, so file names
        // built from them are in that zone.
        dateTimeFormatter.setTimeZone(TIMEZONE);
        compactFormatter.setTimeZone(TIMEZONE);
    }

    public static String currentDateTime() {
        return format(new Date());
    }

    public static String currentCompactDateTime() {
        return formatCompact(new Date());
    }

    public static synchronized String format(Date date) {
        return dateTimeFormatter.format(date);
    }

    public static synchronized String formatCompact(Date date) {
        return compactFormatter.format(date);
    }

    // Converts a "yyyy-MM-dd HH:mm:ss" text into the compact style; empty text means now.
    public static synchronized String toCompactFormat(String text) throws ParseException {
        Date date;
        if (TextUtils.isEmpty(text))
            date = new Date();
        else
            date = dateTimeFormatter.parse(text);
        if (date != null)
            return compactFormatter.format(date);
        else
            return null;
    }

}
