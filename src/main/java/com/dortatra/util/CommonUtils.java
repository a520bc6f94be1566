/*
 * Keeps one UUID per install, created once and saved in the App_Settings preferences, and converts
 * brightness between the device's 0..255 scale and the sliders' 0..100. The other methods only
 * forward to smartutils' CommonUtil. getUUID holds the id in static fields under the class lock,
 * so every caller in the process shares one value and one saved state.
 */
package com.dortatra.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortatra.engtuner.SysApplication;
import com.dortatra.smartutils.CommonUtil;

import java.util.UUID;

/**
 * App-side helpers. Activity starting and settings reading are done by smartutils' CommonUtil;
 * these just pass through.
 */
public class CommonUtils {

    /**
     * Key in the "App_Settings" preferences (the file CommonUtil's settings helpers use) that
     * holds this install's UUID.
     */
    private static final String KEY_UUID = "uuid";

    /**
     * Device brightness runs 0..255, the sliders 0..100.
     */
    private static final int BRIGHTNESS_MAX = 255;
    private static final int PERCENT_MAX = 100;

    /**
     * Null until the first getUUID call, then fixed for the life of the process.
     */
    private static String sUUID = null;
    /**
     * True when sUUID was made before the application context existed and still has to be saved.
     */
    private static boolean sUUIDUnsaved = false;

    /**
     * 获取本机唯一标识
     * <p>
     * A random UUID made on first use and kept in preferences, so it stays the same for the
     * install. It is this phone's box id / phone id: UdpServer uses it to tell the phone's own UDP
     * announcement apart. Within one process it never changes. If it is asked for before the
     * application is created, the value is kept in memory and saved on a later call.
     */
    public static synchronized String getUUID() {
        Context context = SysApplication.getInstance();
        if (sUUID == null) {
            // TextUtils.isEmpty treats both null (no context yet) and an empty stored value as
            // nothing saved, so either case creates a fresh id.
            String saved = context == null ? null : CommonUtil.getSettingsValue(context, KEY_UUID);
            if (!TextUtils.isEmpty(saved)) {
                sUUID = saved;
            } else {
                sUUID = UUID.randomUUID().toString();
                // Marked unsaved whether or not a context exists, so the save happens on this call
                // or on the first later call that has one.
                sUUIDUnsaved = true;
            }
        }
        if (sUUIDUnsaved && context != null) {
            // Keeps one already saved by another process rather than overwriting it.
            if (TextUtils.isEmpty(CommonUtil.getSettingsValue(context, KEY_UUID))) {
                CommonUtil.setSettingsValue(context, KEY_UUID, sUUID);
            }
            // The in-memory id is kept either way, so this process keeps returning the value it
            // first gave.
            sUUIDUnsaved = false;
        }
        return sUUID;
    }

    /**
     * 启动activity
     */
    public static void startActivity(Context ctx, Class<?> destActivity) {
        CommonUtil.startActivity(ctx, destActivity);
    }

    /**
     * 启动activity
     *
     * @param bundle 传参, may be null
     */
    public static void startActivity(Context ctx, Class<?> destActivity, Bundle bundle) {
        CommonUtil.startActivity(ctx, destActivity, bundle);
    }

    /**
     * Reads a String from the "App_Settings" preferences; "" when missing.
     */
    public static String getSettingsValue(Context context, String key) {
        return CommonUtil.getSettingsValue(context, key);
    }

    /**
     * Device brightness (0..255) to a slider percent (0..100), rounded. Out-of-range values are
     * clamped first. For example 128 gives 50 and 255 gives 100.
     */
    public static int brightnessValueToPercent(int brightness) {
        int value = Math.max(0, Math.min(BRIGHTNESS_MAX, brightness));
        // Float division keeps the fraction until rounding: brightness 2 gives 0.78, which rounds
        // to 1, where integer division would give 0.
        return Math.round(value * (float) PERCENT_MAX / BRIGHTNESS_MAX);
    }

    /**
     * Slider percent (0..100) to device brightness (0..255), rounded. Out-of-range values are
     * clamped first. For example 50 gives 128 and 100 gives 255.
     */
    public static int percentToBrightnessValue(int percent) {
        int value = Math.max(0, Math.min(PERCENT_MAX, percent));
        // Percent 1 gives 2.55, which rounds to 3. Percent to brightness and back is exact, but
        // brightness to percent and back loses steps: brightness 1 gives 0 percent, which gives 0.
        return Math.round(value * (float) BRIGHTNESS_MAX / PERCENT_MAX);
    }
}
