/*
 * Formats server timestamps, given in seconds, and parses date text back. Each call uses a new
 * SimpleDateFormat in the device's default time zone and locale. displayTime turns a full
 * date-time string into a short label relative to today.
 */
package com.drarivia.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳与日期文字的转换。服务器的时间戳以秒为单位。
 */
public class DataTimeUtils {

    private static String format(long seconds, String pattern) {
        // Seconds become milliseconds here, so 1462896000 reaches Date as 1462896000000.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /**
     * 按 pattern 解析日期文字，得到毫秒时间戳；解析失败返回 0
     */
    public static long getTimestamp(String time, String pattern) {
        try {
            // Unlike format, which takes seconds, this returns milliseconds.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按 pattern 解析日期文字，得到秒时间戳的文字，如 "2016年05月11日" 得到 "1462896000"
     */
    public static String StringToShiJianChuo(String time, String pattern) {
        // Integer division drops the milliseconds, and a failed parse gives "0".
        return String.valueOf(getTimestamp(time, pattern) / 1000);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate3() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** yyyy-MM-dd */
    public static String shijianzTOString2(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** yyyy年MM月dd日 */
    public static String shijianzTOString3(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /** yyyy-MM-dd HH:mm */
    public static String shijianzTOString4(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy.MM.dd */
    public static String shijianzTOString5(long time) {
        return format(time, "yyyy.MM.dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String shijianzTOString6(long time) {
        // Same pattern as shijianzTOString4.
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss，供 displayTime 使用 */
    public static String shijianzTOString8(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** 小时 HH */
    public static String shijianzTOString9(long time) {
        return format(time, "HH");
    }

    /** 分钟 mm */
    public static String shijianzTOString10(long time) {
        return format(time, "mm");
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 显示为：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"
     */
    public static String displayTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            // Unparseable text is returned as given.
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Years are compared first. So 23:00 on the last day of a year, seen the next morning,
        // shows as a bare date, not as yesterday.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        // This is the day difference within one year; 2 March against 1 March gives 1. A date
        // later than now gives a negative value and falls through to the month-day format.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
