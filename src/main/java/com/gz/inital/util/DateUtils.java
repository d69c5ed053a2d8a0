/*
 * Converts second-based timestamps to formatted date text, parses text back to milliseconds, and
 * builds relative labels such as elapsed time and today or yesterday. Most formatters multiply the
 * seconds by 1000 to get a Date; formatTimestampWithUnit lets the caller choose that multiplier
 * instead. reformatDate chains parseDateToMillis into formatDateTime, dividing by 1000 because
 * formatDateTime expects seconds. timeAgo, timeAgoWithUnit and formatDuration split a count into
 * days, hours, minutes and seconds with division and modulo. The class has no fields: every method
 * builds its own SimpleDateFormat or Calendar.
 */
package com.gz.inital.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils
{
	/**
	 * The timestamp is in seconds and is multiplied by 1000 for Date. For example, "86400" is one
	 * day after the epoch. Null or non-numeric text gives "".
	 */
	public static String formatDate(String timestamp)
	{
		String date;

		if (timestamp == null)
		{
			date = "";
		} else
		{
			final SimpleDateFormat dateInstance = new SimpleDateFormat("yyyy-MM-dd");

			Date d = null;
			try
			{
				d = new Date(Long.parseLong(timestamp) * 1000);
			} catch (NumberFormatException e)
			{
				d = null;
			}

			// d is null only after a parse failure, so malformed text yields "" rather than an
			// exception.
			date = d == null ? "" : dateInstance.format(d);
		}
		return date;
	}

	public static String formatDateTime(String timestamp)
	{
		String datetime;

		if (timestamp == null)
		{
			datetime = "";
		} else
		{
			final SimpleDateFormat dateInstance = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			// Unlike formatDate, there is no catch here, so non-numeric text throws
			// NumberFormatException; "60" gives 60000 ms, one minute after the epoch, shown in the
			// device time zone.
			datetime = dateInstance.format(new Date(Long.parseLong(timestamp) * 1000));
		}

		return datetime;
	}

	public static String formatTimestamp(String timestamp, String formatStr)
	{
		final SimpleDateFormat dateInstance;

		// A null or empty pattern falls back to a default with year, month and day markers
		// followed by hour and minute.
		if (TextUtils.isEmpty(formatStr))
		{
			formatStr = "yyyy年M月d日 H:mm";
		}

		dateInstance = new SimpleDateFormat(formatStr);
		String dateTime;
		// A null or empty timestamp formats the current time instead of returning "".
		if (!TextUtils.isEmpty(timestamp))
		{
			dateTime = dateInstance.format(new Date(Long.parseLong(timestamp) * 1000));
		} else
		{
			dateTime = dateInstance.format(new Date(System.currentTimeMillis()));
		}

		return dateTime;
	}

	public static String formatTimestampWithUnit(String timestamp, String formatStr, int unit)
	{
		final SimpleDateFormat dateInstance;

		if (TextUtils.isEmpty(formatStr))
		{
			formatStr = "yyyy年M月d日 H:mm";
		}

		dateInstance = new SimpleDateFormat(formatStr);
		String dateTime;
		if (!TextUtils.isEmpty(timestamp))
		{
			// unit converts the value to milliseconds: 1000 for seconds, 1 for values already in
			// milliseconds.
			dateTime = dateInstance.format(new Date(Long.parseLong(timestamp) * unit));
		} else
		{
			dateTime = dateInstance.format(new Date(System.currentTimeMillis()));
		}

		return dateTime;
	}
	
	public static String formatDateShort(String timeStamp)
	{
		// Because this delegates to formatTimestamp, an empty timestamp gives today's date.
		return formatTimestamp(timeStamp, "yyyy-M-d");
	}

	public static long toMillis(int year, int month, int day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are zero-based, so callers pass 1 to 12 and 1 is subtracted; the earlier
		// clear() zeroes the time fields, making the result local midnight of that day.
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	public static String timeAgo(long time)
	{
		// A negative difference, meaning a time in the future, gets the "just now" label.
		if (time < 0)
		{
			return "刚刚";
		} else
		{
			// time is in seconds; for 90061 = 86400 + 3600 + 60 + 1 every part is 1, and only the
			// largest non-zero part is used, so the result is "1天前".
			long day = time / (60 * 60 * 24);
			long hour = (time % (60 * 60 * 24) / (60 * 60));
			long minute = (time % (60 * 60 * 24) % (60 * 60) / 60);
			long second = (time % (60 * 60 * 24) % (60 * 60) % 60);

			String timeStr = null;

			if (day != 0)
			{
				timeStr = day + "天";
			} else if (hour != 0)
			{
				timeStr = hour + "小时";
			} else if (minute != 0)
			{
				timeStr = minute + "分钟";
			} else
			{
				timeStr = second + "秒";
			}

			timeStr += "前";

			return timeStr;
		}
	}

	public static String timeAgoWithUnit(long time, int unit)
	{

		// unit is the number of time units per second, for example 1000 when time is in
		// milliseconds; negative values are not special-cased here.
		long day = time / (unit * 60 * 60 * 24);
		long hour = (time % (unit * 60 * 60 * 24) / (unit * 60 * 60));
		long minute = (time % (unit * 60 * 60 * 24) % (unit * 60 * 60) / (unit * 60));
		long second = (time % (unit * 60 * 60 * 24) % (unit * 60 * 60) % (unit* 60)  / (unit));

		String timeStr = null;

		if (day != 0)
		{
			timeStr = day + "天";
		} else if (hour != 0)
		{
			timeStr = hour + "小时";
		} else if (minute != 0)
		{
			timeStr = minute + "分钟";
		} else
		{
			timeStr = second + "秒";
		}

		timeStr += "前";

		return timeStr;

	}

	public static String formatDuration(long duration)
	{
		// Hours are taken modulo one day, so durations of 24 hours or more wrap around; 3725
		// seconds gives 01:02:05.
		long hour = (duration % (60 * 60 * 24) / 3600);
		long minute = (duration % (60 * 60 * 24) % 3600 / 60);
		long second = (duration % (60 * 60 * 24) % 3600 % 60 % 60);

		StringBuilder sb = new StringBuilder();
		// 时
		sb.append(String.format("%02d", hour));
		// 分
		sb.append(":");
		sb.append(String.format("%02d", minute));
		// 秒
		sb.append(":");
		sb.append(String.format("%02d", second));

		return sb.toString();
	}

	/**
	 * 将时间转化为毫秒计时
	 */
	public static long parseDateToMillis(String dateStr, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// A failed parse prints the stack trace and returns 0, the epoch.
		long millis = 0;
		try
		{
			Date date = format.parse(dateStr);
			millis = date.getTime();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * 格式化时间
	 */
	public static String reformatDate(String dateStr, String pattern)
	{
		// The output always uses formatDateTime's yyyy-MM-dd HH:mm pattern, whatever the input
		// pattern is; unparseable input formats as the epoch.
		if (TextUtils.isEmpty(pattern))
		{
			pattern = "yyyyMMddHHmmsss";
		}
		// 解析时间字符串时支持的格式
		long millis = parseDateToMillis(dateStr, pattern);
		// 输出时间字符串支持的格式，formatDateTime 接收的是秒
		return formatDateTime(millis / 1000 + "");
	}
	
	/**
	 * 依据周几返回字符串
	 */
	public static String weekdayName(Date d)
	{
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// array, which starts with Sunday.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		w = w < 0 ? 0 : w;
		return weekdays[w];
	}
	
	public static String relativeDayLabel(Date d)
	{
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();

		c.setTime(d);

		Date date = new Date();
		today.setTime(date);

		// Only the hour and minute are reset. The threshold therefore keeps the current seconds
		// and milliseconds, and each later step moves it back one day: dates after it are today,
		// then yesterday, then the day before, otherwise earlier. Future dates also count as
		// today.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);

		String lastRecordDate = "";
		if (c.after(today))
		{
			lastRecordDate = "今天";
		} else
		{
			today.add(Calendar.DATE, -1);

			if (c.after(today))
			{
				lastRecordDate = "昨天";
			} else
			{
				today.add(Calendar.DATE, -1);
				if (c.after(today))
				{
					lastRecordDate = "前天";
				} else
				{
					lastRecordDate = "更早";
				}
			}
		}
		return lastRecordDate;
	}

}
