package com.evridex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: day boundaries in epoch milliseconds and re-formatting of date strings.
 */
public class TimeUtils {

    /** Epoch milliseconds of now moved by the given number of days (negative: in the past). */
    public static long getDayMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** Epoch milliseconds of local midnight at the start of the given date's day. */
    public static long dayStartMillisFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Parses date with inPattern and formats it with outPattern (English day/month names, as the
     * server writes them). Returns the input unchanged when it is null or does not parse.
     */
    public String changeDateFormat(String date, String inPattern, String outPattern) {
        if (date == null) {
            return null;
        }
        Date parsed;
        try {
            parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            try {
                parsed = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date.trim());
            } catch (ParseException e1) {
                return date;
            }
        }
        return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
    }
}
