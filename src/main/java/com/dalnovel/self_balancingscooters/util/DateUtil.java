/*
 * Formats and parses times with the default locale and time zone. It measures the seconds between
 * two time strings, formats seconds as a clock, and works out an age from a birth stamp. A parse
 * failure is printed and yields 0.
 */
package com.dalnovel.self_balancingscooters.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具; stamps are milliseconds.
 */
public class DateUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // A new formatter is made on every call, so no formatter state is shared between threads.
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * 两个 yyyy-MM-dd HH:mm:ss 时间相隔的秒数
     */
    public static int getInterval(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        try {
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            // Example: 10:00:00 to 10:01:30 on the same day gives 90. The result is negative when
            // endTime is earlier.
            return (int) ((end - start) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String secToTime(int time) {
        // Example: 3725 s gives 1 h, 2 min and 5 s, formatted as "01:02:05". Hours of 100 or more
        // take more than two digits.
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 日期 (yyyy-MM-dd, anything after the date is ignored) 转为时间戳
     */
    public static long utcToStamp(String time) {
        try {
            // The stamp is local midnight of that date in the default time zone.
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A failure returns 0, the same value as the epoch stamp.
            return 0;
        }
    }

    /**
     * 时间戳转为日期 yyyy-MM-dd
     */
    public static String stampToUtc(long stamp) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(stamp));
    }

    /**
     * 由出生日期的时间戳计算周岁
     */
    public static int getAge(long birthStamp) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthStamp);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The year difference is cut by one while this year's birthday has not come yet. Example:
        // born in month 5, day 20, and today is month 5, day 10, so the day check subtracts one.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
