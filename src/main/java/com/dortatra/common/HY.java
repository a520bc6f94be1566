/*
 * Static holder for app-wide settings. currentNetType records the active network type, and
 * ControllerManager and HomyCloudService read it on every send to choose between the LAN and cloud
 * routes. initialize sets up the xUtils3 library on the Application with its debug logging turned
 * off.
 */
package com.dortatra.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.xutils.x;

public final class HY {

    public static final String TAG = "HY";

    /**
     * Stays 0, the int default, until setCurrentNetType is called.
     */
    private static int currentNetType;

    public static int getCurrentNetType() {
        return currentNetType;
    }

    public static void setCurrentNetType(int currentNetType) {
        HY.currentNetType = currentNetType;
    }

    public static void initialize(Application application) {
        //初始化xutils3
        x.Ext.init(application);
        x.Ext.setDebug(false); // 关闭debug日志
    }

    private static void startService(Context context) {
        Intent sysService = new Intent(context, SysService.class);
        context.startService(sysService);
        Log.d(TAG, "====startSysService===");
    }
}
