/*
 * Application subclass that holds process-wide state for the current device, scene and network
 * type, reached through getInstance and plain accessors. onCreate initializes HY and starts a
 * one-second Timer. The Timer waits until the "isFirstRun" preference is false, then cancels
 * itself. If the net type is 0 at that moment, it initializes the AC cloud SDK from stored domain
 * preferences, then logging and Bugly crash reporting. A receiver for the per-minute time tick
 * checks whether SysService is running and starts it when it is not and first run is over.
 */
package com.dortatra.engtuner;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.accloud.cloudservice.AC;
import com.accloud.utils.PreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortatra.common.HY;
import com.dortatra.common.SysService;
import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.smartutils.HyLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SysApplication extends Application {

    private static final String TAG = "SysApplication";

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static SysApplication mInstance;

    private String domain;
    private long domainId;

    private String deviceId;
    private String devName;
    private int devType;
    private String physicalId;
    private String boxId;
    private String sceneId;
    private String sceneName;
    private SceneDeviceDetail sceneDeviceDetail;
    private long timerId;
    /**
     * A value of 0 is the only case in which the startup timer initializes AC.
     */
    private int currentNetType = 0;
    private List<SceneDeviceDetail> currentSceneDeviceDetail =null;

    private Context mContext = null;
    /**
     * Set to null once the startup task cancels it.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        mInstance = this;
        HY.initialize(this);
        timerTask();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, filter);
    }

    private void timerTask() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A missing preference counts as still first run, so the task keeps polling
                    // every second until the flag is stored as false.
                    boolean bIsFirstRun = PreferencesUtils.getBoolean(mContext, "isFirstRun", true);
                    if (!bIsFirstRun) {
                        // The timer is cancelled before the net type is checked. If the type is
                        // not 0 here, nothing is initialized and there is no retry.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (getCurrentNetType() == 0) {
                            domain = PreferencesUtils.getString(mContext, "domain", "sampledomain");
                            domainId = PreferencesUtils.getLong(mContext, "domainId", 0L);
                            String routerAddr = PreferencesUtils.getString(mContext, "routerAddr", "");
                            // The default is empty, so the router address is only overridden when
                            // one has been stored.
                            if (!routerAddr.equals("")) {
                                AC.setRouterAddress(routerAddr);
                            }
                            AC.init(SysApplication.getInstance(), domain, domainId);
                            // Records that AC has been initialized, so other code can check the
                            // "isACinit" preference.
                            PreferencesUtils.putBoolean(mContext, "isACinit", true);

                            HyLogger.init("HomyCloudMobile", true);
                            HyLogger.d(TAG, "====onCreate===");

                            Context context = getApplicationContext();
                            // 获取当前包名
                            String packageName = context.getPackageName();
                            // 获取当前进程名
                            String processName = getProcessName(android.os.Process.myPid());
                            // 设置是否为上报进程
                            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                            strategy.setDeviceID("userdefinedId");
                            // Crash reports are uploaded only from the main process. A process
                            // name that cannot be read is treated as the main process.
                            strategy.setUploadProcess(processName == null || processName.equals(packageName));
                            // 初始化Bugly
                            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
                        }
                    }
                }
        };
        // First run after a one-second delay, then once per second on the Timer's own thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void monitorService(){
        ActivityManager manager = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String serviceName = service.service.getClassName();
            if ("com.dortatra.common.SysService".equals(serviceName)) {
                isServiceRunning = true;
                HyLogger.d(TAG, "==monitorService==serviceName:"+serviceName);
                break;
            }
        }

        // The default here is false, unlike the timer's true, so a missing preference lets the
        // service be started.
        boolean bIsFirstRun = PreferencesUtils.getBoolean(mContext, "isFirstRun", false);
        if (!isServiceRunning && !bIsFirstRun) {
            startSysService();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The time tick arrives once a minute and can only be received by a receiver
            // registered in code, as here.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                //设定的定时任务
                monitorService();
            }
        }
    };

    public static SysApplication getInstance() {
        return mInstance;
    }

    private void startSysService() {
        Intent intent = new Intent(this, SysService.class);

        // From Android O, a service started while the app may be in the background must be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }

        HyLogger.d(TAG, "====startSysService===");
    }
    
    @Override
    public void onTerminate() {       
    	
        super.onTerminate();
        
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            this.mReceiver = null;
        }
    }

    public String getCurrentDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    public long getTimerId() {
        return timerId;
    }

    public void setTimerId(long timerId) {
        this.timerId = timerId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        // A scene name that was never set reads as an empty string, never null.
        return sceneName == null ? "" : sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public SceneDeviceDetail getSceneDeviceDetail() {
        return sceneDeviceDetail;
    }

    public void setSceneDeviceDetail(SceneDeviceDetail sceneDeviceDetail) {
        this.sceneDeviceDetail = sceneDeviceDetail;
    }

    public int getCurrentNetType() {
        return currentNetType;
    }

    public void setCurrentNetType(int currentNetType) {
        this.currentNetType = currentNetType;
        // Also passes the value on to HY, so both hold the same net type.
        HY.setCurrentNetType(currentNetType);
    }

    public List<SceneDeviceDetail> getCurrentSceneDeviceDetail() {
        return currentSceneDeviceDetail;
    }

    public void setCurrentSceneDeviceDetail(List<SceneDeviceDetail> currentSceneDeviceDetail) {
        this.currentSceneDeviceDetail = currentSceneDeviceDetail;
    }

    /**
     * Reads /proc/<pid>/cmdline and returns null if it cannot be read. trim also strips the
     * trailing NUL separators, e.g. "com.dortatra.engtuner\0" becomes "com.dortatra.engtuner".
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // readLine returns null on an empty file, and this check keeps trim from being called
            // on null.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
