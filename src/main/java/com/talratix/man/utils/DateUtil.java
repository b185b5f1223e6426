package com.talratix.man.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: string/Date conversion and the first/last moment of a month, as the list filters send
 * them ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtil {

    /**
     * The pattern of the strings the month bounds return.
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 字符串转日期. The pickers hand back "yyyy-MM-dd HH:mm" while some callers parse with
     * "yyyy-MM-dd HH:mm:ss", so when the whole pattern does not match, the pattern is shortened at
     * its last separator ("yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm" -> "yyyy-MM-dd" ...) and
     * tried again; missing fields count as 0. Returns null when no prefix matches or str is null.
     */
    public static Date strToDate(String str, String format) {
        if (str == null) {
            return null;
        }
        String pattern = format;
        while (pattern.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            ParsePosition pos = new ParsePosition(0);
            // Parsing with a ParsePosition returns null instead of throwing, and text after the
            // matched part is ignored.
            Date date = sdf.parse(str.trim(), pos);
            if (date != null) {
                return date;
            }
            // 去掉最后一个字段和它前面的分隔符
            int cut = -1;
            // This cuts at the last non-letter, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd HH" and
            // then "yyyy-MM-dd".
            for (int i = pattern.length() - 1; i >= 0; i--) {
                if (!Character.isLetter(pattern.charAt(i))) {
                    cut = i;
                    break;
                }
            }
            // A cut at 0, or no separator at all, would leave nothing worth trying, so the search
            // ends with null.
            if (cut <= 0) {
                break;
            }
            pattern = pattern.substring(0, cut);
        }
        return null;
    }

    /**
     * 日期转毫秒
     */
    public static long dateToLong(Date date) {
        // date must not be null.
        return date.getTime();
    }

    /**
     * 日期格式转换, e.g. resverDate("2024-05-17 09:30:00", "yyyy-MM-dd HH:mm:ss", "MM月dd日") gives
     * "05月17日". Text that does not parse is returned unchanged.
     */
    public static String resverDate(String date, String fromFormat, String toFormat) {
        Date d = strToDate(date, fromFormat);
        if (d == null) {
            return date;
        }
        return new SimpleDateFormat(toFormat, Locale.CHINA).format(d);
    }

    /**
     * 获取所在月份的第一天 00:00:00
     */
    public static String getSupportBeginDayofMonth(Date date) {
        // Calendar.getInstance uses the default time zone, so both bounds are local times.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 获取所在月份的最后一天 23:59:59
     */
    public static String getSupportEndDayofMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives 28 to 31 for the month, for example 29 for February in a leap
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // The format has no milliseconds, so the string ends at 23:59:59.
        calendar.set(Calendar.MILLISECOND, 999);
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).format(calendar.getTime());
    }
}
