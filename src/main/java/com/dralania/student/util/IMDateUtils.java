/*
 * Formats chat timestamps and compares message times. Two overloads test the gap between two
 * millisecond times: one against a fixed five-minute window and one against an interval the caller
 * passes, with opposite sense. getTimestampString picks a label by checking today, then yesterday,
 * then this week, then anything else, and the first match wins. The weekday names and the two
 * formatters are static, shared by every call, and use the default time zone.
 */
package com.dralania.student.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IMDateUtils {
	private static final String[] weekarray = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六",};
	private static final SimpleDateFormat df_hour_minute = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat df_month_day = new SimpleDateFormat("MM月dd日");

	/**
	 * 判断两条消息的间隔是否在5分钟以内
	 *
	 * @param msg
	 * @param lastmsg
	 * @return
	 */
	public static boolean isCloseEnough(long msg, long lastmsg) {
		boolean isCloseEnough = false;// 间隔超过5分钟
		// 5 * 60 * 1000 = 300000 ms. A gap of exactly 300000 counts as close, and a negative gap
		// (msg earlier than lastmsg) also returns true.
		if ((msg - lastmsg) <= 5 * 60 * 1000) {
			isCloseEnough = true;
		}
		return isCloseEnough;
	}

	/**
	 * 判断两条消息的间隔是否超过interval，  msg>lastmsg
	 *
	 * @param msg
	 * @param lastmsg
	 * @param interval
	 * @return
	 */
	public static boolean isCloseEnough(long msg, long lastmsg , long interval) {
		boolean isCloseEnough = false;// 间隔未超过interval
		// Returns true only when the gap is strictly larger than interval; e.g. interval 60000
		// with a gap of 60000 gives false, and 60001 gives true.
		if ((msg - lastmsg ) > interval) {
			isCloseEnough = true;
		}
		return isCloseEnough;
	}

	/**
	 * 获取聊天界面、会话界面、列表界面 时间格式： 今天：凌晨/上午/下午/晚上 10:00
	 * 昨天：昨天 10:00 或 昨天 本周：星期X 10:00 其他：08月01日 10:00
	 *
	 * @param date
	 *            时间
	 * @param withTimeDetail
	 */
	public static String getTimestampString(Date date, boolean withTimeDetail) {
		String result = "";
		Calendar c_date = Calendar.getInstance();
		c_date.setTime(date);
		Calendar c_now = Calendar.getInstance();
		// Both YEAR and DAY_OF_YEAR must match, since day-of-year alone repeats every year.
		if(c_date.get(Calendar.YEAR)==c_now.get(Calendar.YEAR)&&c_date.get(Calendar.DAY_OF_YEAR)==c_now.get(Calendar.DAY_OF_YEAR)){
			//今天
			int hour = c_date.get(Calendar.HOUR_OF_DAY);
			// Hour bands: 0–5 凌晨, 6–11 上午, 12–17 下午, 18–23 晚上; e.g. 12:05 falls to 下午.
			if (hour < 6) {
				result = "凌晨 " + df_hour_minute.format(date);
			} else if (hour < 12) {
				result = "上午 " + df_hour_minute.format(date);
			} else if (hour < 18) {
				result = "下午 " + df_hour_minute.format(date);
			} else {
				result = "晚上 " + df_hour_minute.format(date);
			}
		}else{
			// Moving back one day through Calendar rolls over month and year, so on January 1 this
			// compares against December 31 of the year before.
			c_now.add(Calendar.DATE, -1);
			if(c_date.get(Calendar.YEAR)==c_now.get(Calendar.YEAR)&&c_date.get(Calendar.DAY_OF_YEAR)==c_now.get(Calendar.DAY_OF_YEAR)){
				//昨天
				if(withTimeDetail){
					result = "昨天 " + df_hour_minute.format(date);
				}else{
					result = "昨天";
				}
			}else{
				//别的
				c_now = Calendar.getInstance();
				// c_now was shifted to yesterday above, so it is read fresh before this check;
				// week membership follows the default locale's first day of the week.
				if(c_date.get(Calendar.YEAR)==c_now.get(Calendar.YEAR)&&c_date.get(Calendar.WEEK_OF_YEAR)==c_now.get(Calendar.WEEK_OF_YEAR)){
					//本周，DAY_OF_WEEK从1（星期日）开始
					if(withTimeDetail){
						// e.g. Wednesday is DAY_OF_WEEK 4, giving index 3, 星期三.
						result =weekarray[c_date.get(Calendar.DAY_OF_WEEK) - 1]+ " " + df_hour_minute.format(date);
					}else{
						result =weekarray[c_date.get(Calendar.DAY_OF_WEEK) - 1];
					}
				}else{
					//别的
					if(withTimeDetail){
						// Dates outside the current week land here even when in another year, and
						// no year is shown.
						result = df_month_day.format(date) + " " + df_hour_minute.format(date);
					}else{
						result = df_month_day.format(date);
					}
				}
			}
		}
		return result;
	}
}
