package com.raltavan.raltavan.util;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 公历/农历日历
 *
 * A GregorianCalendar that also answers the lunar date of its time through get(LUNAR_YEAR),
 * get(LUNAR_MONTH) and get(LUNAR_DAY). Lunar years are numbered like the Gregorian year in which
 * they start; lunar months run 1..12 and a leap month is given as the negative of the month it
 * repeats (闰四月 = -4). The conversion uses the ICU Chinese calendar.
 */
public class MyCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    public static final int LUNAR_YEAR = 801;
    public static final int LUNAR_MONTH = 802;
    public static final int LUNAR_DAY = 803;

    /** ICU counts Chinese years from 2637 BCE */
    private static final int EPOCH_OFFSET = 2637;

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** first day of the sign that starts in each month (January = index 0) */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public MyCalendar() {
        super();
    }

    public MyCalendar(Date date) {
        super();
        setTime(date);
    }

    @Override
    public int get(int field) {
        if (field < LUNAR_YEAR || field > LUNAR_DAY) {
            return super.get(field);
        }
        ChineseCalendar cc = new ChineseCalendar(getTime());
        if (field == LUNAR_YEAR) {
            return cc.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET;
        } else if (field == LUNAR_MONTH) {
            int month = cc.get(ChineseCalendar.MONTH) + 1;
            return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month;
        }
        return cc.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /** Moves to 00:00 of the given lunar date; month is negative for a leap month. */
    public void setLunar(int year, int month, int day) {
        setTimeInMillis(lunarMonthStart(year, month).getTimeInMillis() + (day - 1) * 86400000L);
    }

    /** e.g. "2024年闰四月初五" */
    public String getChineseDateString() {
        return get(LUNAR_YEAR) + "年" + monthName(get(LUNAR_MONTH)) + dayName(get(LUNAR_DAY));
    }

    private static ChineseCalendar lunarMonthStart(int year, int month) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET);
        cc.set(ChineseCalendar.MONTH, Math.abs(month) - 1);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        return cc;
    }

    private static String monthName(int month) {
        return (month < 0 ? "闰" : "") + MONTHS[Math.abs(month) - 1] + "月";
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20 || day == 30) {
            return DIGITS[day / 10 - 1] + "十";
        }
        return "廿" + DIGITS[day - 21];
    }

    /** month is zero-based (January = 0) */
    public static int daysInGregorianMonth(int year, int month) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fills names with the month names of the lunar year in order, a leap month after the month it
     * repeats, and returns the number of the repeated month (4 for 闰四月), or 0 when the year has
     * no leap month.
     */
    public static int monthsInChineseYear(int year, List<String> names) {
        ChineseCalendar cc = lunarMonthStart(year, 1);
        int leap = 0;
        while (cc.get(ChineseCalendar.EXTENDED_YEAR) == year + EPOCH_OFFSET) {
            int month = cc.get(ChineseCalendar.MONTH) + 1;
            if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                leap = month;
                month = -month;
            }
            names.add(monthName(month));
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return leap;
    }

    /** day names (初一 ...) of the lunar month; month is negative for a leap month */
    public static List<String> dayTextInChineseMonth(int year, int month) {
        int days = lunarMonthStart(year, month).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<String>();
        for (int d = 1; d <= days; d++) {
            list.add(dayName(d));
        }
        return list;
    }

    /** month is zero-based (January = 0): (2, 21) gives 白羊座 */
    public static String date2Constellation(int month, int day) {
        return CONSTELLATIONS[day < CONSTELLATION_START[month] ? month : month + 1];
    }
}
