package com.accloud.utils;

import android.util.Log;

/** Stand-in of the AbleCloud SDK's log helper: hands on to android.util.Log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
