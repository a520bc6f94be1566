/*
 * Passes a screen's message, as text or a string resource id, to CommonUtil.showDialog.
 */
package com.dortatra.engtuner.utils;

import android.content.Context;

import com.dortatra.smartutils.CommonUtil;

/**
 * Short toasts for the screens.
 */
public final class Pop {

    private Pop() {
    }

    public static void popToast(Context context, String msg) {
        // Both overloads hand the work to CommonUtil.showDialog.
        CommonUtil.showDialog(context, msg);
    }

    public static void popToast(Context context, int resId) {
        CommonUtil.showDialog(context, resId);
    }
}
