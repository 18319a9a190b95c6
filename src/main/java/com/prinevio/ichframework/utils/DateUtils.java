package com.prinevio.ichframework.utils;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions between the server and the screens.
 *
 * The server writes instants as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC (also read without the
 * milliseconds). Plain methods convert between that instant and the device's time zone: a screen
 * shows 21:00 UTC as 4:00 PM in New York. The WithoutTimeZone methods take the written date and
 * time as they stand, with no zone conversion, for values that are a calendar day or a wall-clock
 * time rather than an instant (a birth date, a task's day, a medication time): "...T09:30:00.000Z"
 * is 9:30 AM on every device, and a date-only value is never shifted into the day before.
 *
 * Screen formats: medium date "MMM dd, yyyy" (Jan 05, 2024), short date "MM/dd/yyyy", time
 * "hh:mm a", and the two joined with a space. Month names follow the device language.
 */
public class DateUtils {
    private static final String TAG = "DateUtils";

    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String SERVER_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String MEDIUM_DATE = "MMM dd, yyyy";
    private static final String SHORT_DATE = "MM/dd/yyyy";
    private static final String TIME = "hh:mm a";
    private static final String MEDIUM_DATE_TIME = MEDIUM_DATE + " " + TIME;
    private static final String SHORT_DATE_TIME = SHORT_DATE + " " + TIME;

    /** Dates of the graph series, in the server's format. */
    public static final String GRAPH_DATE_FORMAT = SERVER_FORMAT;

    /** The server's format in UTC. Shared: use it from the main thread only. */
    public static final DateFormat mDefaultServerDateFormat = utc(SERVER_FORMAT);

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static SimpleDateFormat local(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static SimpleDateFormat display(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Reads a server date as an instant (UTC), with or without milliseconds; a bare yyyy-MM-dd is
     * midnight UTC. Null when it cannot be read.
     */
    private static Date parseServer(String serverDate, boolean utc) {
        if (serverDate == null || serverDate.trim().isEmpty())
            return null;
        String value = serverDate.trim();
        String[] patterns = {SERVER_FORMAT, SERVER_FORMAT_NO_MILLIS, YYYY_MM_DD};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = utc ? utc(pattern) : local(pattern);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException ignored) {
            }
        }
        LogUtils.LOGE(TAG, "not a server date: " + serverDate);
        return null;
    }

    private static String format(Date date, SimpleDateFormat format) {
        return date == null ? "" : format.format(date);
    }

    // ---------------------------------------------------------------- to the server

    public static String convertDateToServerFormat(Date date) {
        return format(date, utc(SERVER_FORMAT));
    }

    /**
     * The instant in UTC to the second, as the calendar and schedule routes take it.
     */
    public static String convertDateToServerFormat2(Date date) {
        return format(date, utc(SERVER_FORMAT_NO_MILLIS));
    }

    public static String convertDateToServerFormatWithoutTimeZone(Date date) {
        return format(date, local(SERVER_FORMAT));
    }

    /**
     * The day, at midnight, with no zone conversion.
     */
    public static String convertDateToServerFormatWithoutTime(Date date) {
        return format(date, local("yyyy-MM-dd'T'00:00:00.000'Z'"));
    }

    public static String getCurrentDateInServerFormat() {
        return convertDateToServerFormat(new Date());
    }

    /**
     * Today plus the given number of days, at midnight, with no zone conversion.
     */
    public static String getServerDateWithoutTimeZoneFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return convertDateToServerFormatWithoutTime(calendar.getTime());
    }

    public static String getServerDateWithoutTimeZoneFromNow() {
        return getServerDateWithoutTimeZoneFromNow(0);
    }

    /**
     * "Jan 05, 2024 09:30 AM" (device zone) to the server's UTC form; null when unreadable.
     */
    public static String convertMediumDateTimeToServerFormat(String mediumDateTime) {
        try {
            return convertDateToServerFormat(display(MEDIUM_DATE_TIME).parse(mediumDateTime));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "Jan 05, 2024" to the server's form of that day, with no zone conversion; "" when
     * unreadable.
     */
    public static String convertMediumDateTimeToServerFormatWithoutTimeZone(String mediumDate) {
        try {
            return convertDateToServerFormatWithoutTime(display(MEDIUM_DATE).parse(mediumDate));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "Jan 05, 2024" to the instant of that day's local midnight, in UTC.
     */
    public static String convertMediumFormatToServerFormat(String mediumDate) {
        try {
            return convertDateToServerFormat(display(MEDIUM_DATE).parse(mediumDate));
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertMediumFormatToServerFormatWithoutTimeZone(String mediumDate) {
        return convertMediumDateTimeToServerFormatWithoutTimeZone(mediumDate);
    }

    /**
     * "2024-01-05" to the server's form of that day, with no zone conversion.
     */
    public static String convertYYYY_MM_DDToServerFormat(String date) {
        try {
            return convertDateToServerFormatWithoutTime(local(YYYY_MM_DD).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- from the server

    public static Date getDateFromServerFormat(String serverDate) {
        return parseServer(serverDate, true);
    }

    public static Date getDateFromServerFormatWithoutTimeZone(String serverDate) {
        return parseServer(serverDate, false);
    }

    /**
     * The instant in the device's zone; null when unreadable.
     */
    public static Calendar getCalendarFromServerFormat(String serverDate) {
        Date date = parseServer(serverDate, true);
        if (date == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The written date and time taken as local ones, with no zone conversion.
     */
    public static Calendar getCalendarFromServerFormatLocalTimeZone(String serverDate) {
        Date date = parseServer(serverDate, false);
        if (date == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar getCalendarFromMediumFormat(String mediumDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(display(MEDIUM_DATE).parse(mediumDate));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getCalendarFromMediumFormat() " + e.getMessage());
        }
        return calendar;
    }

    public static Calendar getCalendarFromYYYY_MM_DDFormat(String date) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = getDateFromYYYY_MM_DDFormat(date);
        if (parsed != null)
            calendar.setTime(parsed);
        return calendar;
    }

    public static Date getDateFromYYYY_MM_DDFormat(String date) {
        try {
            return local(YYYY_MM_DD).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- for the screen

    /**
     * "Jan 05, 2024" for a server instant, in the device's zone.
     */
    public static String getMediumDateFormat(String serverDate) {
        return format(parseServer(serverDate, true), display(MEDIUM_DATE));
    }

    public static String getMediumFormatWithoutTimeZone(String serverDate) {
        return format(parseServer(serverDate, false), display(MEDIUM_DATE));
    }

    public static String getShortDateFormat(String serverDate) {
        return format(parseServer(serverDate, true), display(SHORT_DATE));
    }

    public static String getShortFormatWithoutTimeZone(String serverDate) {
        return format(parseServer(serverDate, false), display(SHORT_DATE));
    }

    public static String getDateTimeInMediumFormat(String serverDate) {
        return format(parseServer(serverDate, true), display(MEDIUM_DATE_TIME));
    }

    public static String getDateTimeInShortFormat(String serverDate) {
        return format(parseServer(serverDate, true), display(SHORT_DATE_TIME));
    }

    /**
     * "09:30 AM" for a server instant, in the device's zone.
     */
    public static String getTimeString(String serverDate) {
        return format(parseServer(serverDate, true), display(TIME));
    }

    /**
     * The time of a date read with the given format.
     */
    public static String getTimeString(DateFormat format, String date) {
        try {
            return display(TIME).format(format.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeStringFromServerFormat(String serverDate) {
        return getTimeString(serverDate);
    }

    public static String getTimeStringFromServerFormatWithoutTimeZone(String serverDate) {
        return format(parseServer(serverDate, false), display(TIME));
    }

    /**
     * The date part and/or the time part of a server value, with no zone conversion; the medium
     * form when asked for, else the short one.
     */
    public static String getDateStringFromServerWithoutUTC(String serverDate, boolean withTime, boolean medium,
                                                           boolean timeOnly) {
        Date date = parseServer(serverDate, false);
        if (date == null)
            return "";
        if (timeOnly)
            return display(TIME).format(date);
        String pattern = medium ? MEDIUM_DATE : SHORT_DATE;
        return display(withTime ? pattern + " " + TIME : pattern).format(date);
    }

    /**
     * "2024-01-05" to "Jan 05, 2024"; "" when unreadable.
     */
    public static String getYYYY_MM_DDToMediumFormat(String date) {
        if (date == null)
            return "";
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        try {
            return display(MEDIUM_DATE).format(local(YYYY_MM_DD).parse(day));
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertDateToMediumFormat(Date date) {
        return format(date, display(MEDIUM_DATE));
    }

    public static String convertDateToMediumFormatWithoutTimeZone(Date date) {
        return format(date, display(MEDIUM_DATE));
    }

    public static String convertDateTimeToMediumFormat(Date date) {
        return format(date, display(MEDIUM_DATE_TIME));
    }

    public static String convertDateToShortFormat(Date date) {
        return format(date, display(SHORT_DATE));
    }

    public static String convertDateTimeToShortFormat(Date date) {
        return format(date, display(SHORT_DATE_TIME));
    }

    public static String convertDateToDDMMYYYYWithoutTimeZone(Date date) {
        return format(date, local("dd-MM-yyyy"));
    }

    public static String convertDateToYYYY_MM_DD_FORMATWithoutTimeZone(Date date) {
        return format(date, local(YYYY_MM_DD));
    }

    /**
     * A date read with a pattern (in UTC) written with another format.
     */
    public static String convertDateFormat(String date, String fromPattern, SimpleDateFormat to) {
        try {
            return to.format(utc(fromPattern).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The same wall-clock time read as UTC: what the server sent as a local time, shown as is.
     */
    public static Date convertToLocalTimeZone(Date date) {
        if (date == null)
            return null;
        return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * "Today, 09:30 AM", "Yesterday, 09:30 AM" or "Jan 05, 2024 09:30 AM" for a server instant.
     */
    public static String getUpdatedDateTime(Context context, String serverDate) {
        Date date = parseServer(serverDate, true);
        if (date == null)
            return "";
        String time = display(TIME).format(date);
        if (isSameDay(date, 0))
            return context.getString(R.string.today) + ", " + time;
        if (isSameDay(date, -1))
            return context.getString(R.string.yesterday) + ", " + time;
        return display(MEDIUM_DATE_TIME).format(date);
    }

    // ---------------------------------------------------------------- comparisons

    private static boolean isSameDay(Date date, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether a server instant falls on today in the device's zone.
     */
    public static boolean isToday(String serverDate) {
        Date date = parseServer(serverDate, true);
        return date != null && isSameDay(date, 0);
    }

    public static boolean isTodayWithoutTimeZone(String serverDate) {
        Date date = parseServer(serverDate, false);
        return date != null && isSameDay(date, 0);
    }

    /**
     * Strictly after now.
     */
    public static boolean isFutureDate(Date date) {
        return date != null && date.after(new Date());
    }

    /**
     * Whether the first is strictly before the second.
     */
    public static boolean isBeforeDateTime(Date first, Date second) {
        return first != null && second != null && first.before(second);
    }
}
