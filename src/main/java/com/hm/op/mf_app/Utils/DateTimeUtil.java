/*
 * Converts the server's /Date(millis)/ strings to display text and does day arithmetic on
 * yyyy-MM-dd strings. Each method builds its own SimpleDateFormat, which is not thread-safe, so
 * every static method can be called from any thread. Parse failures never throw: they return the
 * input, or "" for the weekday.
 */
package com.hm.op.mf_app.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期处理：服务端的 /Date(毫秒)/ 格式转文字，日期推算。
 */
public class DateTimeUtil {

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    /**
     * find() searches anywhere in the text and captures an optional minus sign plus the digits
     * after "Date(", so a trailing offset such as +0800 is left out of the capture.
     */
    private static final Pattern NET_DATE = Pattern.compile("Date\\((-?\\d+)");

    /** /Date(毫秒)/ 转为 yyyy-MM-dd HH:mm；其他文字原样返回 */
    public static String GetTime(String str) {
        return GetTime(str, "yyyy-MM-dd HH:mm");
    }

    public static String GetTime(String str, String pattern) {
        if (str == null) {
            return "";
        }
        Matcher m = NET_DATE.matcher(str);
        if (!m.find()) {
            // Text without the Date( marker, such as an already formatted date, is returned
            // unchanged.
            return str;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(m.group(1))));
        } catch (RuntimeException e) {
            // Catches a digit run too long for a long (NumberFormatException) and an invalid
            // pattern (IllegalArgumentException); both give back the original text.
            return str;
        }
    }

    /** 今天 yyyy-MM-dd */
    public static String getCurrentDate() {
        return getCurrentDate(PATTERN_DAY);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** day 之后第 n 天（n 可为负），yyyy-MM-dd；day 无法解析时原样返回 */
    public static String getNextDay(String day, int n) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY, Locale.CHINA);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(day));
            // Calendar.add carries into month and year, so n = -1 on the first day of a month
            // gives the last day of the previous month.
            c.add(Calendar.DAY_OF_MONTH, n);
            return format.format(c.getTime());
        } catch (Exception e) {
            // A null or unparsable day falls through here and is returned unchanged.
            return day;
        }
    }

    /** yyyy-MM-dd 对应的星期，如 星期一 */
    public static String getWeekStr(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).parse(day));
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); minus 1 indexes the seven-character
            // string, so 1 gives 日 and 2 gives 一.
            return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        } catch (Exception e) {
            return "";
        }
    }
}
