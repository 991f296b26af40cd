/*
 * Static date helpers built on one shared Calendar and on a new SimpleDateFormat in each call. The
 * year, month and hour getters read the Calendar snapshot, so setCalendar() must run first for
 * them to report the present. The format methods read the current time, or the time they are
 * given, directly.
 */
package com.vellenia.thermometer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. "yyyy-MM-dd" is the day key every table stores and is queried by, so all day
 * strings must come from here (HistoryActivity formats dates the same way).
 */
public class CalendarUtil {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Snapshot taken when the class loads; it stays until setCalendar replaces it.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Takes the current time; getYear, getMonth and getHours read it until the next call.
     */
    public static void setCalendar() {
        calendar = Calendar.getInstance();
    }

    public static int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    // 1 to 12
    public static int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    // 0 to 23
    public static int getHours() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static long getcurrentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * @param time milliseconds, as from getcurrentSystemTime()
     * @return the day key, for example "2015-01-31"
     */
    public static String getYYYYMMDDDate(long time) {
        return getDateToString(new Date(time));
    }

    public static String getDateToString(Date date) {
        // A new formatter is made on each call, so no formatter state is shared between callers.
        // It formats in the device's default time zone.
        return new SimpleDateFormat(DAY_FORMAT).format(date);
    }

    // Current time as "HH:mm", the minites column of a reading
    public static String getHoursAndMinites() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * @param day a day key such as "2015-01-31"
     * @return the same day as the number 20150131 (datatable.date)
     */
    public static int getNowTimeByInt(String day) {
        // Removing the dashes from a zero-padded key keeps the numbers in date order: 2015-01-31
        // gives 20150131, which is smaller than 20150201 for the next day.
        return Integer.parseInt(day.replace("-", ""));
    }

    public static Date getToday() {
        return new Date();
    }

    // Current month as "yyyy-MM"; CalendarView returns its months in the same format
    public static String getYearAndmonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }
}
