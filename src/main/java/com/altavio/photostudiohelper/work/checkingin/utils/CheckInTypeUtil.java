/*
 * Turns a numeric attendance code into the Chinese label shown for it. A switch has one case for
 * each code from 0 to 11, and any other value, including negative ones, returns an empty string
 * instead of null.
 */
package com.altavio.photostudiohelper.work.checkingin.utils;

public class CheckInTypeUtil {

    /**
     *attendanceType [0=未打卡,1=正常,2=迟到,3=严重迟到,4=旷工,5=早退,6=缺卡,7=请假,8=外出,9=休息,10=未排班,11=外勤]
     */
    public static String getAttendanceTypeToStr(int _compareType){
        // Starts empty, and nothing in the switch changes it for an unmatched code, so callers can
        // concatenate the result without a null check.
        String str="";
        switch(_compareType){
            case 0:
                str="未打卡";
                break;
            case 1:
                // Code 1 returns a longer label than the one listed for it in the comment above.
                str="正常打卡";
                break;
            case 2:
                str="迟到";
                break;
            case 3:
                str="严重迟到";
                break;
            case 4:
                str="旷工";
                break;
            case 5:
                str="早退";
                break;
            case 6:
                str="缺卡";
                break;
            case 7:
                str="请假";
                break;
            case 8:
                str="外出";
                break;
            case 9:
                str="休息";
                break;
            case 10:
                str="未排班";
                break;
            case 11:
                str="外勤";
                break;
        }
        return str;
    }
}
