/*
 * Formats weekdays, dates and clock times for display, and hands out unique, increasing timer ids.
 */
package com.dortatra.engtuner.utils;

import android.content.Context;

import com.dortatra.engtuner.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text for the screens, and ids for new timers.
 */
public final class DateUtils {
    /**
     * Indexed by weekday value, so week_0 is the string for 0.
     */
    private static final int[] DAY_TEXT = {
            R.string.week_0, R.string.week_1, R.string.week_2, R.string.week_3,
            R.string.week_4, R.string.week_5, R.string.week_6
    };

    /**
     * The last id returned, shared by all callers and guarded by the class lock in newId.
     */
    private static long sLastId = 0;

    private DateUtils() {
    }

    /**
     * A new timer id: the current time in milliseconds, or one more than the last id handed out
     * when the clock has not moved on, so no two calls in this process return the same id.
     */
    public static synchronized long newId() {
        // If the clock reads 1000 and the last id was 1000, the next is 1001; a clock set back
        // still gives last id + 1.
        long id = Math.max(System.currentTimeMillis(), sLastId + 1);
        sLastId = id;
        return id;
    }

    /**
     * The name of a weekday value 0..6 (week_0..week_6); any other value gives "".
     */
    public static String getDayText(Context context, int day) {
        if (day < 0 || day >= DAY_TEXT.length) {
            return "";
        }
        return context.getString(DAY_TEXT[day]);
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the device's time zone, e.g.
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String longToDateString(long millis, String pattern) {
        // A new formatter each call, since SimpleDateFormat keeps state and cannot be shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "HH:mm", e.g. 7 and 5 give "07:05". */
    public static String getTimeStr(int hour, int minute) {
        // Locale.ROOT keeps ASCII digits whatever the device language. The values are not
        // range-checked, so 25 and 70 give "25:70".
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }
}
