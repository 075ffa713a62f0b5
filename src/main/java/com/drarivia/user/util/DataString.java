/*
 * Converts between timestamps and display strings for dates, weekdays and relative ages. The
 * current-date getters and getWeek read calendar fields in GMT+8, while the SimpleDateFormat
 * methods use the device's default time zone. Most string inputs are Unix seconds; getDateToString
 * takes milliseconds, and getStrTime, getStrTime2 and getStrTim2 accept either, chosen by digit
 * count. getStandardDate falls back to getStrTime for ages past about two months.
 */
package com.drarivia.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DataString {
	/**
	 * Each getter overwrites its field with its latest result; only mWayData reads one back,
	 * reusing mWay during its mapping.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;
	private static String mWay;

	// 获取当前年份
	public static int mYearData() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return mYear = c.get(Calendar.YEAR);
	}

	// 获取当前月份
	public static int mMonthData() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar.MONTH counts from 0, so March yields 2 and is returned as 3.
		return mMonth = c.get(Calendar.MONTH) + 1;
	}

	// 获取日
	public static int mDayData() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return mDay = c.get(Calendar.DATE);
	}

	// 获取星期
	public static String mWayData() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the string form is mapped to a
		// single Chinese day character.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return mWay;
	}
	/**
	 * 
	 * 
	 * @param time
	 *            time是服务器获取到的时间戳
	 * 
	 * @return String：返回该时间戳所对应的星期
	 */
	public static String getWeek(long time) {

		// 设置时区，否则时间会有误差
		Calendar cd = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// 时间戳以秒为单位，所以要*1000才能set精确到毫秒
		cd.setTime(new Date(time * 1000));
		// Same 1-7 mapping as mWayData, but to two-character labels; week would stay null for any
		// other value.
		int mydate = cd.get(Calendar.DAY_OF_WEEK);
		String week = null;
		if (mydate == 1) {
			week = "周日";
		} else if (mydate == 2) {
			week = "周一";
		} else if (mydate == 3) {
			week = "周二";
		} else if (mydate == 4) {
			week = "周三";
		} else if (mydate == 5) {
			week = "周四";
		} else if (mydate == 6) {
			week = "周五";
		} else if (mydate == 7) {
			week = "周六";
		}
		return week;
	}
	/**
	 * @param time
	 *            传入的要解析的时间格式为yyyy-MM-dd
	 * @return long 返回解析后的时间戳
	 */
	public static long StrData(String time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// 按yyyy-MM-dd格式解析日期，
			// 得到的Date可取从1970年起的毫秒数（例如1443456537000）
			date = format.parse(time);
		} catch (ParseException e) {

			// On a parse failure date stays null, so the return below throws NullPointerException.
			e.printStackTrace();
		}
		// 此方法返回的是以秒为单位，所以要除以1000
		return date.getTime() / 1000;
	}
	
	public static String getDateToString(String time) {        
		// Null or empty input returns the literal text "time"; otherwise the input must be
		// milliseconds, not seconds.
		if(time==null||"".equals(time))
			return "time";
        Date date = new Date(Long.parseLong(time));        
        SimpleDateFormat format=new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String d=format.format(date);        
        return d;    
    } 

	/**
	 * 格式化时间
	 * 
	 * @param timeStamp
	 * @return 标准日期格式
	 */
	public static String getStandardDate(String timeStamp) {
		/**
		 * 秒、分钟、小时、天、半个月以上等格式 如多余1分钟，显示1分钟前 以1为分界点
		 */
		if (timeStamp != null) {
			StringBuffer sb = new StringBuffer();
			
			long t = Long.parseLong(timeStamp);
			// t is in seconds; time is the elapsed milliseconds, negative for a future timestamp.
			long time = System.currentTimeMillis() - (t * 1000);
			long mill = (long) Math.ceil(time / 1000);// 秒前
			// time / 1000 above is integer division, so that ceil has no effect; these lines
			// divide by a float last and round up. E.g. 90000 ms gives mill 90, minute
			// ceil(1.5)=2, hour 1, day 1, which reaches the 1分钟前 branch.
			long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
			// day is rounded up, so 3 days 5 hours gives day 4 and "4天前"; beyond 61 rounded days
			// the absolute date from getStrTime is returned.
			if (day - 1 > 60)
				return getStrTime(timeStamp);
			if (day - 1 > 30) {
				sb.append("1月以前");
			} else if (day - 1 > 15) {
				sb.append("半月前");
			} else if (day - 1 > 0) {
				sb.append(day + "天前");
			} else if (hour - 1 > 0) {
				// Reached only when day is at most 1, so hour is at most 24.
				if (hour >= 24) {
					sb.append("1天前");
				} else {
					sb.append(hour + "小时前");
				}
			} else if (minute - 1 > 0) {
				if (minute == 60) {
					sb.append("1小时前");
				} else if (minute - 30 > 0) {
					sb.append("半小时前");
				} else if (minute - 10 > 0) {
					sb.append("10分钟前");
				} else if (minute - 1 > 0) {
					sb.append("1分钟前");
				}
			} else if (mill - 1 > 0) {
				if (mill > 60) {
					sb.append("1分钟前");
				} else {
					sb.append("");
				}
			} else {
				sb.append("");
			}
			return sb.toString();
		}

		// Null input is returned as null.
		return timeStamp;
	}

	/**
	 * 由时间戳获取以-分割的，年月日，时分
	 * 
	 * @param cc_time
	 *            String
	 * @return String
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lcc_time = Long.valueOf(cc_time);
		// A 10-digit string counts as seconds and is scaled by 1000; any other length counts as
		// milliseconds.
		Date d = new Date(cc_time.length() == 10 ? lcc_time * 1000 : lcc_time);
		re_StrTime = sdf.format(d);
		return re_StrTime;
	}

	/**
	 * 由时间戳获取以-分割的，年月日
	 * 
	 * @param cc_time
	 *            String
	 * @return String
	 */
	public static String getStrTime2(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		// Same seconds-or-milliseconds rule as getStrTime, formatted as date only; getStrTim2
		// below does the same.
		Date d = new Date(cc_time.length() == 10 ? lcc_time * 1000 : lcc_time);
		re_StrTime = sdf.format(d);
		return re_StrTime;
	}

	public static String getStrTim2(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		Date d = new Date(cc_time.length() == 10 ? lcc_time * 1000 : lcc_time);
		re_StrTime = sdf.format(d);
		return re_StrTime;
	}

	public static void main(String[] args) {
		System.out.println(getStrTime("1462948691"));
	}

	public static String getStrCds_point(String cc_time) {
		// The empty-string test runs first, but "".equals(null) is false, so null still reaches
		// the second test without throwing; "0" also returns empty. Input is always seconds here.
		if ("".equals(cc_time) || cc_time == null || "0".equals(cc_time)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd,yyyy");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	/**
	 * 由时间戳获得年月日
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getDay(String cc_time) {
		if ("".equals(cc_time) || cc_time == null || "0".equals(cc_time)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	/**
	 * 由时间戳获得年月日时分
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getDay2(String cc_time) {
		if ("".equals(cc_time) || cc_time == null || "0".equals(cc_time)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm ");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	/**
	 * 由时间戳获得年
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getYear(String cc_time) {
		if ("".equals(cc_time) || cc_time == null || "0".equals(cc_time)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000));
	}
}
