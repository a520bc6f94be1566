/*
 * Wraps the Logger library. init registers a console adapter whose on/off switch is fixed when it
 * is registered, and initSaveLog adds a CSV disk adapter. The tagged methods send each message to
 * every adapter registered so far. Call the init methods before logging; each call adds one more
 * adapter and replaces none.
 */
package com.dortatra.smartutils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class HyLogger {

    public static void init(String tag, final boolean enableLog) {
        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(tag)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(strategy) {
            // Every priority gets the captured flag, so enableLog turns console output fully on or
            // fully off.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enableLog;
            }
        });
    }

    /**
     * 初始化日志输出
     *
     * @param tag
     */
    public static void initSaveLog(String tag) {
        CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder()
                .tag(tag)
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
    }

    public static void d(String tag, String msg) {
        // Logger.t sets the tag for this one log call only.
        Logger.t(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void i(String tag, String msg) {
        Logger.t(tag).i(msg);
    }

    public static void v(String tag, String msg) {
        Logger.t(tag).v(msg);
    }

    public static void w(String tag, String msg) {
        Logger.t(tag).w(msg);
    }

    public static void wtf(String tag, String msg) {
        Logger.t(tag).wtf(msg);
    }

}
