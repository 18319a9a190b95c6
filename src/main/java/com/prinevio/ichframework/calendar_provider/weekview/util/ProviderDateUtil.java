package com.prinevio.ichframework.calendar_provider.weekview.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting shared by the calendar, medication and timeline week strips. Every pattern uses
 * the US locale, because callers compare the results with fixed text (week days "Sun" to "Sat",
 * dates parsed back as dd/MM/yyyy).
 */
public class ProviderDateUtil {

    private static SimpleDateFormat mDateFormat;
    private static SimpleDateFormat mDayFormat;
    private static SimpleDateFormat mWeekDayFormat;
    private static SimpleDateFormat mMonthFormat;
    private static SimpleDateFormat mYearFormat;
    private static SimpleDateFormat mMonthYearFormat;
    private static SimpleDateFormat mServerDayFormat;

    /**
     * Builds the formatters again, so they pick up the current default time zone.
     */
    public static synchronized void initAppDateLocales() {
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        mDayFormat = new SimpleDateFormat("dd", Locale.US);
        mWeekDayFormat = new SimpleDateFormat("EEE", Locale.US);
        mMonthFormat = new SimpleDateFormat("MMM", Locale.US);
        mYearFormat = new SimpleDateFormat("yyyy", Locale.US);
        mMonthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        mServerDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static synchronized String format(int which, Date date) {
        if (mDateFormat == null) {
            initAppDateLocales();
        }
        SimpleDateFormat[] formats = {mDateFormat, mDayFormat, mWeekDayFormat, mMonthFormat,
                mYearFormat, mMonthYearFormat, mServerDayFormat};
        return formats[which].format(date);
    }

    /** dd/MM/yyyy, e.g. 07/03/2025. */
    public static String getFormattedDate(Date date) {
        return format(0, date);
    }

    /** Day of the month, two digits. */
    public static String getFormattedDaydd(Date date) {
        return format(1, date);
    }

    /** Short English week day, "Sun" to "Sat". */
    public static String getFormattedWeekEEE(Date date) {
        return format(2, date);
    }

    /** Short English month, "Jan" to "Dec". */
    public static String getFormattedMonthMMM(Date date) {
        return format(3, date);
    }

    public static String getFormattedYearYYYY(Date date) {
        return format(4, date);
    }

    /** Today as getFormattedDate writes it. */
    public static String getCurrentDate() {
        return getFormattedDate(new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDateyyyyMMddFormat() {
        return format(6, new Date());
    }

    /** Month header text, e.g. "March 2025". */
    public static String genDateStringMMMMyyyy(Calendar calendar) {
        return format(5, calendar.getTime());
    }

    /** yyyy-MM-dd of the given day, e.g. 2025-03-07. */
    public static String yyyymmddDateFormat(Calendar calendar) {
        return format(6, calendar.getTime());
    }

    /** 00:00:00.000 of the given day. */
    public static Date getStartOfDayInMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 23:59:59.999 of the given day. */
    public static Date getEndOfDayInMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
