package com.raltavan.raltavan.component.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time helpers for the booking calendar.
 */
public class CalendarHelper {

	/**
	 * Minutes after midnight, the unit TimeView.setShopTime takes: 09:30 gives 570.
	 */
	public static int getTimeInOneDay(Calendar calendar) {
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/**
	 * The day as a number yyyyMMdd, so two times fall on the same day when these are equal.
	 */
	public static int getIntDate(Calendar calendar) {
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static String getNormalDateStr(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * A duration in minutes as text: 30 gives "30分钟", 60 "1小时", 90 "1小时30分钟".
	 */
	public static String getFriendlyDurationText(int minutes) {
		int hours = minutes / 60;
		int rest = minutes % 60;
		if (hours == 0) {
			return rest + "分钟";
		}
		return hours + "小时" + (rest == 0 ? "" : rest + "分钟");
	}
}
