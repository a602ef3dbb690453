package com.quavanex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time from the given moment to today in whole years, months and days (an age). A moment
     * in the future gives negative parts.
     */
    public static DateComponents compareDate(long millis) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        DateComponents dc = new DateComponents();
        dc.year = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        dc.month = now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        dc.day = now.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
        if (dc.day < 0) {
            dc.month--;
            Calendar prev = (Calendar) now.clone();
            prev.add(Calendar.MONTH, -1);
            dc.day += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (dc.month < 0) {
            dc.year--;
            dc.month += 12;
        }
        return dc;
    }
}
