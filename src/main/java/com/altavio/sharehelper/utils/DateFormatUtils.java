/*
 * Turns a past epoch-millisecond timestamp into a short Chinese relative label measured against
 * the current clock. Depending on the gap it gives minutes, hours, a "yesterday" clock time, days,
 * or a month-day date once a week or more has passed.
 */
package com.altavio.sharehelper.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    private final static String ONE_MINUTE_AGO = "分钟前";
    private final static String ONE_HOUR_AGO = "小时前";
    private final static String ONE_DAY_AGO = "天前";
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    private static final long TWO_DAY = 2 * ONE_DAY;
    /**
     * Shared by every call that reaches the final branch; the yesterday branch builds its own
     * formatter instead.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");


    public static String format(long timeStamp) {
        Date date = new Date();

        long offsetTime = date.getTime() - timeStamp;
        // Any gap of at most one minute is reported as one minute, including a future timestamp,
        // whose offset is negative.
        if (offsetTime <= ONE_MINUTE) {
            return "1" + ONE_MINUTE_AGO;
        } else if (offsetTime < ONE_HOUR) {
            // Integer division truncates, so 150,000 ms gives 2 minutes.
            int offsetMinute = (int) (offsetTime / ONE_MINUTE);
            return offsetMinute + ONE_MINUTE_AGO;
        } else if (offsetTime < ONE_DAY) {
            int offsetHour = (int) (offsetTime / ONE_HOUR);
            return offsetHour + ONE_HOUR_AGO;
        } else if (offsetTime < TWO_DAY) {
            //"昨天 16:32"
            SimpleDateFormat format = new SimpleDateFormat("昨天 HH:mm");
            // Between 24 and 48 hours the timestamp's clock time is shown with a fixed prefix,
            // without checking the calendar day.
            return format.format(timeStamp);
        } else if (offsetTime < ONE_WEEK) {
            // Truncates, so 3.5 days (302,400,000 ms) gives 3.
            int offectDay = (int) (offsetTime / ONE_DAY);
            return offectDay + ONE_DAY_AGO; //(格式为 3天前，一周及以上写 12月12日)
        } else {
            return dateFormat.format(timeStamp);
        }
    }

}
