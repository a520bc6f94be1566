/*
 * Static date helpers built on Calendar and SimpleDateFormat. They shift the current time and
 * format it, read the current clock time, and turn one date string format into another. Each call
 * creates its own formatter, so no formatter object is shared between calls or threads.
 */
package com.dortatra.smartutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    public static String DateTimeAdd(int field, int amount) {
        Calendar thisTime = Calendar.getInstance();
        GregorianCalendar gc = new GregorianCalendar();
        // Only year through minute are copied, and the output pattern has no seconds. Example:
        // field Calendar.DAY_OF_MONTH and amount 1 at 23:50 on a month's last day gives the first
        // day of the next month at 23:50.
        gc.set(thisTime.get(Calendar.YEAR), thisTime.get(Calendar.MONTH), thisTime.get(Calendar.DAY_OF_MONTH),
                thisTime.get(Calendar.HOUR_OF_DAY), thisTime.get(Calendar.MINUTE));
        gc.add(field, amount);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(gc.getTime());
    }

    public static String getCurrentTime() {
        Calendar thisTime = Calendar.getInstance();
        // Gives the 24-hour clock time only, with no date.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(thisTime.getTime());
    }

    /**
     * 将 "yyyy-MM-dd HH:mm" 格式的时间转换为 "MM月dd日 HH:mm" 格式，解析失败返回空字符串
     *
     * @param strTime
     * @return
     */
    public static String formatDateString(String strTime) {
        String resDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            resDate = formatter.format(inputFormatter.parse(strTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resDate;
    }

    /**
     * 格式化时间戳
     *
     * @param date
     * @param formatter (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
     * @return 对应的日期字符串
     */
    public static String formatDateString(Date date, SimpleDateFormat formatter) {
        return formatter.format(date);
    }

}
