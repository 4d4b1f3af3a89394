package com.DalriNor.revisionenergy.apifunctions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats chat message times.
 */
public class DateUtil {

    /**
     * timestamp is in seconds since 1970, as the chat service sends created_at; gives the time of
     * day for today, else the date and time, e.g. "9:05 AM" or "Mar 4, 9:05 AM".
     */
    public static String getTimeString(long timestamp) {
        Date date = new Date(timestamp * 1000);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        boolean today = day.equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        return new SimpleDateFormat(today ? "h:mm a" : "MMM d, h:mm a", Locale.US).format(date);
    }
}
