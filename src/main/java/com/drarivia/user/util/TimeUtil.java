/*
 * Converts between epoch milliseconds, Unix seconds and date strings, mostly in a year-month-day
 * pattern with Chinese unit characters. Each method that uses the static dateFormat field first
 * replaces it with a new formatter, so no pattern carries over between calls.
 */
package com.drarivia.user.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static SimpleDateFormat dateFormat = null;

    /**
     * @return 当前时间
     */
    public static String getCurrentDate() {
        Date curDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String str = dateFormat.format(curDate);
        return str;
    }

    /**
     * @param times 传递时间
     * @return 格式化后的日期字符串
     */
    public static String getDateToString(long times) {
        Date curDate = new Date(times);
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String str = dateFormat.format(curDate);
        return str;
    }

    /**
     * @param dateString 时间char
     * @return 时间long
     */
    public static long getStringToDate(String dateString) {
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Starting from the current time means a string that fails to parse yields now instead of
        // a null date; the stack trace is printed and no exception reaches the caller.
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();

    }

    /*
     * 服务器日期转为客户端
     */
    public static String serverToClientTime(String ServerTimestamp) {

        if (ServerTimestamp==null){
            return "";
        }
        Calendar CServerTimestamp = Calendar.getInstance();

        try {
            Date template = new Date();
            // 服务器时间需要乘1000
            template.setTime(Long.parseLong(ServerTimestamp + "000"));
            CServerTimestamp.setTime(template);
        } catch (NumberFormatException e) {
            return ServerTimestamp;
        }

        int HServerTimestamp = CServerTimestamp.get(Calendar.HOUR_OF_DAY);
        int MServerTimestamp = CServerTimestamp.get(Calendar.MINUTE);

        int d = CServerTimestamp.get(Calendar.DATE);
        int E = CServerTimestamp.get(Calendar.MONTH);
        int y = CServerTimestamp.get(Calendar.YEAR);

        // 时间转化为中文（Calendar.MONTH 从0开始）
        String s = y + "年" + (E + 1) + "月" + d + "日" + " ";
        // Month and day are unpadded and the result ends with a space, e.g. a timestamp in the
        // third month yields 3月, because the 0-based month 2 gets one added.
        return s;
    }

    /**
     * @param unixTime 当前unix时间
     * @param format   要格式化的格式（例如：“yyyy-MM-dd”，“yyyy-MM-dd HH:mm:ss”，“yyyy/MM/dd HH:mm:ss”等等）
     */
    public static String formatUnixTime(long unixTime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Seconds are scaled to milliseconds before formatting, so callers pass Unix seconds, not
        // milliseconds.
        Date date = new Date(unixTime * 1000);
        return dateFormat.format(date);
    }

    /**
     * @param template 时间模版  例如 年月日时分秒：yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(String template) {
        if (TextUtils.isEmpty(template)){
            template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(template, Locale.CHINESE);
        return simpleDateFormat.format(new Date());
    }

    public static final String DATE_TEMPLATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";
}
