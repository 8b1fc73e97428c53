/*
 * Provides two static calendar helpers: one returns the number of days in a Gregorian month, the
 * other turns a lunar month and day number into the Chinese label for that day. The first takes a
 * month as a java.util.Calendar constant, which counts from zero. The second takes a lunar month
 * counted from one.
 */
package com.altavio.photostudiohelper.erp.ui.schedule.calendar;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * Months use Calendar constants, so January is 0 and December is 11, and any other value
     * throws IllegalArgumentException. Only February looks at the year.
     */
    public static int getDaysInMonth(int mMonth, int mYear) {
        switch (mMonth) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: a year divisible by 4 and not by 100, or divisible by 400.
                // For example 2024 gives 29, 1900 gives 28 because it is divisible by 100 but not
                // 400, and 2000 gives 29.
                return (mYear % 4 == 0 && mYear % 100 != 0) || (mYear % 400 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * Day 1 is labelled with the month name rather than a day number, so the first day of each
     * lunar month shows its month. Days 2 to 30 get fixed labels that do not depend on the month.
     * Input out of range gives an empty string.
     */
    public static String LunarDaytoChinese(int mMonth, int Day) {
        String lunarDay = "";
        // Example: (11, 1) yields 冬月, (11, 21) yields 廿一, and both (5, 31) and (13, 1) yield an
        // empty string.
        switch (Day) {
            case 1:
                // Months here count from 1 to 12, unlike getDaysInMonth. Months 11 and 12 use
                // traditional names rather than numbered ones.
                switch (mMonth) {
                    case 1:
                        lunarDay = "正月";
                        break;
                    case 2:
                        lunarDay = "二月";
                        break;
                    case 3:
                        lunarDay = "三月";
                        break;
                    case 4:
                        lunarDay = "四月";
                        break;
                    case 5:
                        lunarDay = "五月";
                        break;
                    case 6:
                        lunarDay = "六月";
                        break;
                    case 7:
                        lunarDay = "七月";
                        break;
                    case 8:
                        lunarDay = "八月";
                        break;
                    case 9:
                        lunarDay = "九月";
                        break;
                    case 10:
                        lunarDay = "十月";
                        break;
                    case 11:
                        lunarDay = "冬月";
                        break;
                    case 12:
                        lunarDay = "腊月";
                        break;
                    default:

                        // A day 1 with a month outside 1 to 12 gets no label.
                        lunarDay = "";
                        break;
                }
                break;
            case 2:
                lunarDay = "初二";
                break;
            case 3:
                lunarDay = "初三";
                break;
            case 4:
                lunarDay = "初四";
                break;
            case 5:
                lunarDay = "初五";
                break;
            case 6:
                lunarDay = "初六";
                break;
            case 7:
                lunarDay = "初七";
                break;
            case 8:
                lunarDay = "初八";
                break;
            case 9:
                lunarDay = "初九";
                break;
            case 10:
                // Days 2 to 10 take the 初 prefix, 11 to 19 are plain numerals, 20 and 30 use their
                // round numerals, and 21 to 29 take the 廿 prefix.
                lunarDay = "初十";
                break;
            case 11:
                lunarDay = "十一";
                break;
            case 12:
                lunarDay = "十二";
                break;
            case 13:
                lunarDay = "十三";
                break;
            case 14:
                lunarDay = "十四";
                break;
            case 15:
                lunarDay = "十五";
                break;
            case 16:
                lunarDay = "十六";
                break;
            case 17:
                lunarDay = "十七";
                break;
            case 18:
                lunarDay = "十八";
                break;
            case 19:
                lunarDay = "十九";
                break;
            case 20:
                lunarDay = "二十";
                break;
            case 21:
                lunarDay = "廿一";
                break;
            case 22:
                lunarDay = "廿二";
                break;
            case 23:
                lunarDay = "廿三";
                break;
            case 24:
                lunarDay = "廿四";
                break;
            case 25:
                lunarDay = "廿五";
                break;
            case 26:
                lunarDay = "廿六";
                break;
            case 27:
                lunarDay = "廿七";
                break;
            case 28:
                lunarDay = "廿八";
                break;
            case 29:
                lunarDay = "廿九";
                break;
            case 30:
                lunarDay = "三十";
                break;
            default:
                lunarDay = "";
                break;
        }

        return lunarDay;
    }
}
