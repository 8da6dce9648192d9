/*
 * Date helpers that truncate times, format and parse dates, map a weekday to a localized string
 * resource, and test whether a date falls today, yesterday or in the current week, all in the
 * default time zone and locale.
 */
package com.alravan.util;

import android.content.Context;

import com.alravan.jy.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

	/**
	 * formatDay shares this single instance; SimpleDateFormat keeps mutable state, so concurrent
	 * callers must not use it at the same moment.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public static long getWeekStartTime() {
		// Field 7 is DAY_OF_WEEK (Sunday 1 to Saturday 7). Tracing it: Wednesday gives 3, which
		// becomes -2 and lands on Monday; Monday gives 1, which becomes 0; Sunday gives 0, which
		// becomes 1, the following Monday.
		int offset = Calendar.getInstance().get(7) - 1;
		if (offset == 1)
			offset = 0;
		else
			offset = 1 - offset;
		GregorianCalendar now = new GregorianCalendar();
		// Only the date moves; the current time of day is kept, so the result is not midnight.
		now.add(Calendar.DATE, offset);
		return now.getTimeInMillis();
	}


	/**
	 * Clears hour, minute, second and millisecond, which gives the local midnight that starts the
	 * day containing time.
	 */
	public static long getDayStartMillis(long time) {
		Calendar cal= Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(time);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static String getLocalizedString(Context context, int resId) {
		return context.getResources().getString(resId);

	}

	public static String formatDay(long time) {
		return DateUtils.dateFormat.format(new Date(time));
	}

	public static String getWeekdayName(Date date, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int d = c.get(Calendar.DAY_OF_WEEK);

		switch (d) {
			case Calendar.SUNDAY:
				return getLocalizedString(context, R.string.sunday);
			case Calendar.MONDAY:
				return DateUtils.getLocalizedString(context, R.string.monday);
			case Calendar.TUESDAY:
				return DateUtils.getLocalizedString(context, R.string.tuesday);
			case Calendar.WEDNESDAY:
				return DateUtils.getLocalizedString(context, R.string.wednesday);
			case Calendar.THURSDAY:
				return DateUtils.getLocalizedString(context, R.string.thursday);
			case Calendar.FRIDAY:
				return DateUtils.getLocalizedString(context, R.string.friday);
			case Calendar.SATURDAY:
				return DateUtils.getLocalizedString(context, R.string.saturday);
			default:
				// DAY_OF_WEEK always lies between 1 and 7, so this branch only serves as a Sunday
				// fallback.
				return DateUtils.getLocalizedString(context, R.string.sunday);
		}
	}

    public static String formatShortWeekday(long time) {
        // The pattern "EEE" gives the short weekday name in the default locale.
        return formatDate(new Date(time),"EEE");
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is built on every call, so the method keeps no shared state between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

	public static Date parseIsoDate(String s) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The 'Z' in the pattern is quoted literal text and is not parsed as a zone, so the zone
		// is forced to GMT to read the value as UTC.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		ParsePosition pos = new ParsePosition(0);

		// The ParsePosition overload returns null on text it cannot parse and does not throw.
		return dateFormat.parse(s, pos);
	}
	/**
	 *
	 * 判断一个date对象是不是今天
	 *
	 * @param date
	 *
	 * @return true 当说是今天的时候
	 *
	 */
	public static boolean isToday(Date date) {
		Date today = new Date(System.currentTimeMillis());
		// The Date getters compare year, month and day of month in the default time zone; a null
		// date throws NullPointerException.
		return today.getYear() == date.getYear() && today.getMonth() == date.getMonth() && today.getDate() == date.getDate();
	}

    /**
	 * 判断一个date对象是不是昨天
     *
	 * @param date
     *
	 * @return true 当说是昨天的时候
     */
    public static boolean isYesterday(Date date) {
        // Subtracts a fixed 86,400,000 ms, which is 24 hours, and then compares calendar fields
        // just as isToday does.
        Date day = new Date(System.currentTimeMillis() - 86400000);
        return day.getYear() == date.getYear() && day.getMonth() == date.getMonth() && day.getDate() == date.getDate();
    }
    public static boolean isSameWeek(Date date) {
        Calendar cl0 = Calendar.getInstance();
        cl0.setTime(date);
        Calendar cl1 = Calendar.getInstance();

        // Weeks follow the default Calendar's locale rules for the first day of the week and for
        // week numbering.
        return cl0.get(Calendar.YEAR) == cl1.get(Calendar.YEAR)  && cl0.get(Calendar.WEEK_OF_YEAR) == cl1.get(Calendar.WEEK_OF_YEAR);
    }
	
}
