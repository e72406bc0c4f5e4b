/*
 * Truncates a timestamp to 00:00:00.000 in the default time zone, so every time within one local
 * day maps to the same value, that day's start.
 */
package com.meldabex.adv.util;

import java.util.Calendar;

public class DayTime {

    /**
     * Local midnight of the day the time falls in.
     */
    public static long toDayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
