package com.raltavan.raltavan.util.update;

import com.raltavan.raltavan.util.Strings;

import java.util.Date;

/**
 * 日期文本判断
 */
public class StringUtils {

    /** whether the date text (any form Strings.parseDateAny reads) falls on today */
    public static boolean isToday(String date) {
        Date d = Strings.parseDateAny(date);
        return d != null && Strings.formatDate(d).equals(Strings.formatDate(new Date()));
    }
}
