/*
 * Applies smart-home scenes by turning stored per-device settings, or fixed on/off targets, into
 * controller commands and broadcasts. SceneCtrl, SceneCtrl2 and SceneMeeting read a scene's
 * SceneDevice rows, look each device up through getDevice, and choose a controller or an Intent by
 * the device type, skipping any setting equal to INVALID_VALUE. SceneLeave and SceneGoHome instead
 * walk every stored device on a new thread and switch each handled type off or on. Each method
 * holds the shared lock while sending and starts with a cleanBuffer broadcast. SceneCtrl,
 * SceneLeave and SceneGoHome also share reSceneId and reFlag, so that a run repeats once through
 * reRunSceneMode.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;
import android.content.Intent;

import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.dao.SceneDao;
import com.dortatra.smartutils.dao.SceneDeviceDao;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SceneDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves one context and one local region. The lock and the repeat counter live on
 * the instance, so they only order and limit calls made through the same object.
 */
public class CtrlSceneMode {

    private static final String TAG = CtrlSceneMode.class.getSimpleName();

    //窗帘动作之后后分开指令执行的间隔时间
    private static final int curtainDelayTimes = 0;
    private static final int shortDelayTimes = 0;

    /**
     * Milliseconds each loop sleeps after handling a device, and in SceneCtrl and SceneCtrl2 also
     * between the main and minor curtain commands. At 0, Thread.sleep returns at once; raising it
     * adds that much time per device to a scene.
     */
    private static final int longDelayTimes = 0;

    /**
     * Marks a SceneDevice field the scene leaves unset; a field equal to it sends nothing for that
     * setting.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Numbers 1 to 5 for the scene kinds named in the trailing comments; the methods below take
     * scene ids as strings.
     */
    public static final int SCENE_MODE_CHAT = 1;//情景模式:聊天
    public static final int SCENE_MODE_LEAVE = 2;//情景模式:离家
    public static final int SCENE_MODE_LEISURE = 3;//情景模式:休闲
    public static final int SCENE_MODE_DINNER = 4;//情景模式:宴会
    public static final int SCENE_MODE_VIDEO = 5;//情景模式:观影

    /**
     * Locked by all five scene methods around their command sequences, so two scenes run through
     * this instance do not interleave their commands. It is reentrant, but each repeat happens
     * after unlock, so it is never held twice.
     */
    Lock lock = new ReentrantLock();
    /**
     * Used to build every DAO and controller and to send every broadcast.
     */
    private Context mContext = null;
    /**
     * Serves getDevice and the projector lookup, and is handed to CtrLight8 in SceneCtrl and
     * SceneLeave.
     */
    private DeviceDao mDeviceDao = null;

    /**
     * Passed as the last argument to each controller built by SceneCtrl, SceneCtrl2, SceneLeave
     * and SceneGoHome; SceneMeeting uses its own localRegionId argument instead.
     */
    private int intLocalRegionId = 0;

    private Map<String, Integer> sceneList = new HashMap<String, Integer>();


    public CtrlSceneMode(Context context, int localRegionId) {
        this.mContext = context;
        mDeviceDao = new DeviceDao(mContext);
        this.intLocalRegionId = localRegionId;
    }

    /**
     * Id or fixed name stored by the latest call to SceneCtrl, SceneLeave or SceneGoHome.
     * reRunSceneMode receives this field, not the method's own argument, as the scene to repeat.
     */
    private String reSceneId = "";
    /**
     * reFlag is one counter shared by SceneCtrl, SceneLeave and SceneGoHome. A call runs and then
     * repeats itself once through reRunSceneMode. That repeat lifts the counter to 2, so it does
     * not repeat again, and when it ends reRunSceneMode sets the counter back to 0 for the next
     * call. While it is above 2, each of these methods returns at once without sending anything.
     */
    private int reFlag = 0;

    /**
     * Applies the scene with the given id on the calling thread. It clears the buffer, hands the
     * rows to CtrLight8, then sends each device's stored settings in list order. When the scene's
     * name contains "会议", it also opens the device that getDeviceByType(1010) returns. A null or
     * empty row list sends nothing and makes no repeat. An exception outside the curtain case
     * stops the loop at that device, but the finally block still unlocks and calls reRunSceneMode.
     */
    public void SceneCtrl(final String sceneId) {
        HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId);
        reSceneId = sceneId;
        reFlag++;
        if (reFlag > 2) {
            return;
        }
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao(mContext);
        // Each row names a device id and the settings to apply; the order of this list is the
        // order in which commands go out.
        List<SceneDevice> sceneDeviceList = sceneDeviceDao.getSceneDeviceBySceneId(sceneId);
        SceneDao sceneDao = new SceneDao(mContext);
        Scene scene = sceneDao.getSceneBySceneId(sceneId);

        if (sceneDeviceList != null) {
            HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId + "==size:" + sceneDeviceList.size());
        }

        // Nothing below runs for a null or empty list: no cleanBuffer broadcast, no lock and no
        // call to reRunSceneMode.
        if (sceneDeviceList != null && sceneDeviceList.size() > 0) {
            try {
                // Taken inside the try, so the unlock in finally always pairs with it, including
                // when a later step throws.
                lock.lock();

                // Sent before any device command, with a 100 ms pause after it, so every
                // per-device command in this run follows the clear.
                mContext.sendBroadcast(new Intent("com.dortatra.control.cleanBuffer"));

                Thread.sleep(100);

                CtrLight8 mCtrLight8 = new CtrLight8();
                // Receives the whole row list before the per-type loop below, so whatever it sends
                // goes out ahead of the per-device commands.
                mCtrLight8.SceneCtrLight8(mContext, sceneId, sceneDeviceList, null, mDeviceDao);
                for (SceneDevice sceneDevice : sceneDeviceList) {
                    // A row whose id matches no stored device gives null and is skipped entirely,
                    // including the sleep at the end of the loop.
                    DeviceDb device = getDevice(sceneDevice.getDevId());
                    if (device != null) {
                        int type = device.getType();
                        HyLogger.d(TAG, "devId:" + device.getDevId() + "==type:" + device.getType());
                        // A type with no case here sends nothing for that row, but the loop still
                        // sleeps after it.
                        switch (type) {
                            case DeviceDao.DEV_TYPE_CURTAIN: //窗帘

                                CtrlCurtain ctrlCurtain = new CtrlCurtain(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // One controller object is reused: set and excute for the main
                                // curtain (index 0), then set again and excute for the minor
                                // curtain (index 1), each time with the same run state. For
                                // example, runstate 2 sends 2 first to index 0 and then to index
                                // 1.
                                if (sceneDevice.getRunstate() != INVALID_VALUE) {
                                    // This inner try keeps a curtain failure from reaching the
                                    // outer catch, so the rows after it are still handled.
                                    try {
                                        //1: 开, 2:关
                                        ctrlCurtain.set(sceneDevice.getRunstate(), 0);//主帘
                                        CommonUtil.excute(mContext, ctrlCurtain);
                                        HyLogger.d(TAG, "ctrlCurtain.set(sceneDevice.getRunstate(),0);//主帘");
                                        Thread.sleep(longDelayTimes);
                                        ctrlCurtain.set(sceneDevice.getRunstate(), 1);//副帘
                                        CommonUtil.excute(mContext, ctrlCurtain);
                                        HyLogger.d(TAG, "ctrlCurtain.set(sceneDevice.getRunstate(),1);//副帘");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case DeviceDao.DEV_TYPE_LIGHT://路灯
                                //路灯模拟光源无场景控制
                                if (!device.getGwDevId().contains("1033")) {
                                    CtrlLight ctrlLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                    if (sceneDevice.getSw() != INVALID_VALUE) {
                                        // Only 1 means on; any other set value, such as 0 or 2,
                                        // sends off.
                                        ctrlLight.setSwitcher(sceneDevice.getSw() == 1);
                                        CommonUtil.excute(mContext, ctrlLight);
                                        HyLogger.d(TAG, "ctrlLight.setSwitcher(status);==status:" + sceneDevice.getSw());
                                    }

                                }

                                break;
                            case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯泡可调
                                if (!device.getGwDevId().contains("1033")) {
                                    CtrlLight ctrlLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                    if (sceneDevice.getBrightness() != INVALID_VALUE) {
                                        // The stored brightness is passed as it is, with no range
                                        // check here.
                                        ctrlLight.setBrightness(sceneDevice.getBrightness());
                                        CommonUtil.excute(mContext, ctrlLight);
                                        HyLogger.d(TAG, "ctrlLight.setBrightness(intBrightness);");
                                    }
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIRCON://空调
                                // Handled by a broadcast rather than a controller object. The
                                // intent carries the device's box, id, MAC and region, and it is
                                // sent only when sw is set.
                                Intent aConditionIntent = new Intent("com.dortatra.control.aircondition");
                                aConditionIntent.putExtra("boxId", device.getBoxId());
                                aConditionIntent.putExtra("deviceId", device.getDevId());
                                aConditionIntent.putExtra("macAddr", device.getMacAddr());
                                aConditionIntent.putExtra("regionId", device.getRegionId());

                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("sw", sceneDevice.getSw());

                                    // Temperature, wind and mode are added only inside the sw
                                    // branch. For example, sw 1, temperature 26, wind -1 and mode
                                    // 2 sends sw 1, temperature 26 and mode 2 with no wind extra.
                                    // With sw -1, nothing is sent even if temperature is set.
                                    if (sceneDevice.getTemperature() != INVALID_VALUE) {
                                        aConditionIntent.putExtra("temperature", sceneDevice.getTemperature());
                                        HyLogger.d(TAG, "ctrlAirCondition.setTemperature(sceneDevice.getTemperature());");
                                    }

                                    if (sceneDevice.getWind() != INVALID_VALUE) {
                                        aConditionIntent.putExtra("wind", sceneDevice.getWind());
                                        HyLogger.d(TAG, "ctrlAirCondition.setWindSpeed(sceneDevice.getWind());");
                                    }
                                    if (sceneDevice.getMode() != INVALID_VALUE) {
                                        aConditionIntent.putExtra("mode", sceneDevice.getMode());
                                        HyLogger.d(TAG, "ctrlAirCondition.setWindSpeed(sceneDevice.getMode());");
                                    }
                                    CommonUtil.sendBroadcast(mContext, aConditionIntent);
                                }
                                break;
                            case DeviceDao.DEV_TYPE_FLOOR_HEATING://地暖
                                Intent floorHeatringIntent = new Intent("com.dortatra.control.floorheating");
                                floorHeatringIntent.putExtra("boxId", device.getBoxId());
                                floorHeatringIntent.putExtra("deviceId", device.getDevId());
                                floorHeatringIntent.putExtra("macAddr", device.getMacAddr());
                                floorHeatringIntent.putExtra("regionId", device.getRegionId());
                                // Temperature goes on the intent before the sw check, but the
                                // broadcast is only sent when sw is set. A row with temperature 22
                                // and sw -1 therefore sends nothing, and mode is added only
                                // together with sw.
                                if (sceneDevice.getTemperature() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("temperature", sceneDevice.getTemperature());

                                }
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("sw", sceneDevice.getSw());
                                    if (sceneDevice.getMode() != INVALID_VALUE) {
                                        floorHeatringIntent.putExtra("mode", sceneDevice.getMode());
                                        HyLogger.d(TAG, "ctrlFloorHeating.setMode(sceneDevice.getMode());");
                                    }
                                    CommonUtil.sendBroadcast(mContext, floorHeatringIntent);
                                }
                                break;
                            case DeviceDao.DEV_TYPE_FRESH_AIR://新风
                                CtrlFreshAir ctrlFresh = new CtrlFreshAir(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    // As with lights, only sw 1 turns fresh air on; any other set
                                    // value turns it off.
                                    ctrlFresh.setSwitcher(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlFresh);
                                    HyLogger.d(TAG, "ctrlFreshAir.setSwitcher(status);");
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIR_CLEANER://空气净化器
                                CtrlAirCleaner ctrlAirCleaner = new CtrlAirCleaner(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // sw takes precedence: when it is set, mode is ignored. Only when
                                // sw is unset does a set mode, whatever value is stored, send
                                // SetMode(true).
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    ctrlAirCleaner.Switch(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlAirCleaner);
                                    HyLogger.d(TAG, "ctrlAirCleaner.setSwitcher(status);");
                                } else {
                                    if (sceneDevice.getMode() != INVALID_VALUE)//模式存0或1（这里不需要）
                                    {
                                        ctrlAirCleaner.SetMode(true);
                                        CommonUtil.excute(mContext, ctrlAirCleaner);
                                        HyLogger.d(TAG, "ctrlAirCleaner.setMode(true);");
                                    }
                                }
                                break;

                        }
                        // Sleeps after every found device, whatever its type, before the next row.
                        Thread.sleep(longDelayTimes);
                    }
                }

                // The scene is read again after the loop, and its name decides whether the
                // projector step runs. A null scene, or a name without "会议", skips it.
                SceneDao mSceneDao = new SceneDao(mContext);
                Scene mScene = mSceneDao.getSceneBySceneId(sceneId);
                if (mScene != null) {
                    if (mScene.getSceneName().contains("会议")) {
                        //联动投影机
                        DeviceDb mProjector = mDeviceDao.getDeviceByType(1010);
                        if (mProjector != null) {
                            CtrlProjector mCtrlProjector = new CtrlProjector(mContext, mProjector.getBoxId(), mProjector.getDevId(), mProjector.getMacAddr(), mProjector.getRegionId(), intLocalRegionId);
                            mCtrlProjector.Open();
                            CommonUtil.excute(mContext, mCtrlProjector);

                        }
                    }

                }

            } catch (Exception e) {
                // Exceptions from sleeping, the DAOs or the controllers are printed and dropped;
                // the caller gets no sign that the scene stopped early.
                e.printStackTrace();
            } finally {
                lock.unlock();
                // Called after unlock, so the repeat takes the lock afresh. With the counter at 1
                // this is the one repeat; with 2 it resets the counter.
                reRunSceneMode(reSceneId, reFlag);
            }
        }
    }


    /**
     * Repeats only when flag is 1, that is, after a call's first run; after the repeat it sets the
     * counter back to 0. The two fixed names go back to their own methods, which start a new
     * thread. Any other id reruns SceneCtrl on the current thread after the lock has been released.
     */
    private void reRunSceneMode(String sceneId, int flag) {
        if (flag == 1) {
            // These are the fixed names SceneLeave and SceneGoHome store in reSceneId, so a
            // SceneCtrl call made with either string as its id would be repeated by that method
            // instead.
            if (sceneId.equals("SceneGoHome")) {
                SceneGoHome();
            } else if (sceneId.equals("SceneLeave")) {
                SceneLeave();
            } else {
                SceneCtrl(sceneId);
            }
        } else {
            reFlag = 0;
        }
    }

    /**
     * Walks scene rows like SceneCtrl, but without the repeat counter, the CtrLight8 step or the
     * "1033" gateway filter on lights; it never reads or writes reFlag or reSceneId. A null or
     * empty row list sends nothing. The projector step depends on the scene name, as in SceneCtrl.
     */
    public void SceneCtrl2(String sceneId) {
        HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId);
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao(mContext);
        List<SceneDevice> sceneDeviceList = sceneDeviceDao.getSceneDeviceBySceneId(sceneId);

        if (sceneDeviceList != null) {
            HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId + "==size:" + sceneDeviceList.size());
        }

        if (sceneDeviceList != null && sceneDeviceList.size() > 0) {
            try {
                lock.lock();

                mContext.sendBroadcast(new Intent("com.dortatra.control.cleanBuffer"));

                // Same opening as SceneCtrl: clear broadcast, then a 100 ms pause before the first
                // device command.
                Thread.sleep(100);

                for (SceneDevice sceneDevice : sceneDeviceList) {
                    DeviceDb device = getDevice(sceneDevice.getDevId());
                    if (device != null) {
                        int type = device.getType();
                        HyLogger.d(TAG, "devId:" + device.getDevId() + "==type:" + device.getType());
                        switch (type) {
                            case DeviceDao.DEV_TYPE_CURTAIN: //窗帘

                                CtrlCurtain ctrlCurtain = new CtrlCurtain(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // Main curtain, then minor curtain, with the same run state, as in
                                // SceneCtrl; the inner try again keeps a curtain failure local.
                                if (sceneDevice.getRunstate() != INVALID_VALUE) {
                                    try {
                                        //1: 开, 2:关
                                        ctrlCurtain.set(sceneDevice.getRunstate(), 0);//主帘
                                        CommonUtil.excute(mContext, ctrlCurtain);
                                        HyLogger.d(TAG, "ctrlCurtain.set(sceneDevice.getRunstate(),0);//主帘");
                                        Thread.sleep(longDelayTimes);
                                        ctrlCurtain.set(sceneDevice.getRunstate(), 1);//副帘
                                        CommonUtil.excute(mContext, ctrlCurtain);
                                        HyLogger.d(TAG, "ctrlCurtain.set(sceneDevice.getRunstate(),1);//副帘");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case DeviceDao.DEV_TYPE_LIGHT://路灯
                                // Every plain light is switched here, whatever its gateway id,
                                // with only sw 1 meaning on.
                                CtrlLight switchLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    switchLight.setSwitcher(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, switchLight);
                                    HyLogger.d(TAG, "ctrlLight.setSwitcher(status);==status:" + sceneDevice.getSw());
                                }

                                break;
                            case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯泡可调
                                CtrlLight ctrlLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                if (sceneDevice.getBrightness() != INVALID_VALUE) {
                                    ctrlLight.setBrightness(sceneDevice.getBrightness());
                                    CommonUtil.excute(mContext, ctrlLight);
                                    HyLogger.d(TAG, "ctrlLight.setBrightness(intBrightness);");
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIRCON://空调
                                Intent aConditionIntent = new Intent("com.dortatra.control.aircondition");
                                aConditionIntent.putExtra("boxId", device.getBoxId());
                                aConditionIntent.putExtra("deviceId", device.getDevId());
                                aConditionIntent.putExtra("macAddr", device.getMacAddr());
                                aConditionIntent.putExtra("regionId", device.getRegionId());

                                // Unlike SceneCtrl, each setting is added on its own. For example,
                                // sw -1 with temperature 24 still broadcasts, carrying only
                                // temperature 24 besides the address fields.
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("sw", sceneDevice.getSw());
                                }

                                if (sceneDevice.getTemperature() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("temperature", sceneDevice.getTemperature());
                                    HyLogger.d(TAG, "ctrlAirCondition.setTemperature(sceneDevice.getTemperature());");
                                }

                                if (sceneDevice.getWind() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("wind", sceneDevice.getWind());
                                    HyLogger.d(TAG, "ctrlAirCondition.setWindSpeed(sceneDevice.getWind());");
                                }
                                if (sceneDevice.getMode() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("mode", sceneDevice.getMode());
                                    HyLogger.d(TAG, "ctrlAirCondition.setWindSpeed(sceneDevice.getMode());");
                                }
                                // Sent for every air-conditioner row, even when all settings are
                                // INVALID_VALUE, in which case it carries only boxId, deviceId,
                                // macAddr and regionId.
                                CommonUtil.sendBroadcast(mContext, aConditionIntent);
                                break;
                            case DeviceDao.DEV_TYPE_FLOOR_HEATING://地暖
                                Intent floorHeatringIntent = new Intent("com.dortatra.control.floorheating");
                                floorHeatringIntent.putExtra("boxId", device.getBoxId());
                                floorHeatringIntent.putExtra("deviceId", device.getDevId());
                                floorHeatringIntent.putExtra("macAddr", device.getMacAddr());
                                floorHeatringIntent.putExtra("regionId", device.getRegionId());
                                // Temperature, sw and mode are each added on their own, and the
                                // broadcast below is sent for every floor-heating row.
                                if (sceneDevice.getTemperature() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("temperature", sceneDevice.getTemperature());
                                }
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("sw", sceneDevice.getSw());
                                }
                                if (sceneDevice.getMode() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("mode", sceneDevice.getMode());
                                    HyLogger.d(TAG, "ctrlFloorHeating.setMode(sceneDevice.getMode());");
                                }
                                CommonUtil.sendBroadcast(mContext, floorHeatringIntent);
                                break;
                            case DeviceDao.DEV_TYPE_FRESH_AIR://新风
                                CtrlFreshAir ctrlFresh = new CtrlFreshAir(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    ctrlFresh.setSwitcher(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlFresh);
                                    HyLogger.d(TAG, "ctrlFreshAir.setSwitcher(status);");
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIR_CLEANER://空气净化器
                                CtrlAirCleaner ctrlAirCleaner = new CtrlAirCleaner(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // Same rule as SceneCtrl: sw wins, and a set mode only sends
                                // SetMode(true) when sw is unset.
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    ctrlAirCleaner.Switch(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlAirCleaner);
                                    HyLogger.d(TAG, "ctrlAirCleaner.setSwitcher(status);");
                                } else {
                                    if (sceneDevice.getMode() != INVALID_VALUE)//模式存0或1（这里不需要）
                                    {
                                        ctrlAirCleaner.SetMode(true);
                                        CommonUtil.excute(mContext, ctrlAirCleaner);
                                        HyLogger.d(TAG, "ctrlAirCleaner.setMode(true);");
                                    }
                                }
                                break;

                        }
                        // Sleeps after each found device, as in SceneCtrl.
                        Thread.sleep(longDelayTimes);
                    }
                }

                SceneDao mSceneDao = new SceneDao(mContext);
                Scene mScene = mSceneDao.getSceneBySceneId(sceneId);
                if (mScene != null) {
                    // Projector opened only for scenes whose name contains "会议", inside the lock
                    // and after all rows.
                    if (mScene.getSceneName().contains("会议")) {
                        //联动投影机
                        DeviceDb mProjector = mDeviceDao.getDeviceByType(1010);
                        if (mProjector != null) {
                            CtrlProjector mCtrlProjector = new CtrlProjector(mContext, mProjector.getBoxId(), mProjector.getDevId(), mProjector.getMacAddr(), mProjector.getRegionId(), intLocalRegionId);
                            mCtrlProjector.Open();
                            CommonUtil.excute(mContext, mCtrlProjector);

                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // No repeat follows here, since this method does not use the counter.
                lock.unlock();
            }
        }


    }


    /**
     * 离家
     */
    public void SceneLeave() {

        // The counter and reSceneId change on the caller's thread, and the work runs on a new
        // thread, so the method returns before any command is sent. The fixed name "SceneLeave" is
        // what reRunSceneMode matches to repeat this method, which starts one more thread.
        HyLogger.d(TAG, "====SceneLeave====");
        reSceneId = "SceneLeave";
        reFlag++;
        if (reFlag > 2) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {

                DeviceDao dao = new DeviceDao(mContext);
                // Acts on every stored device rather than on scene rows, with a fixed target per
                // type. A null or empty list returns before the lock and sends nothing.
                List<DeviceDb> deviceList = dao.getAllDeviceList();

                if (deviceList == null || deviceList.size() == 0) {
                    return;
                }


                try {
                    // Held on the worker thread, so a scene started meanwhile through this
                    // instance waits until this loop ends.
                    lock.lock();
                    mContext.sendBroadcast(new Intent("com.dortatra.control.cleanBuffer"));
                    Thread.sleep(100);

                    CtrLight8 mCtrLight8 = new CtrLight8();
                    // Gets the full device list and mDeviceDao before the per-type loop below.
                    mCtrLight8.LeaveSceneCtrLight8(mContext, deviceList, mDeviceDao);

                    for (DeviceDb device : deviceList) {
                        HyLogger.e("CommandUtils", "==SceneLeave:==deviceName:" + device.getName() + "==device.getType(): " + device.getType());
                        // Types with no case here, such as DEV_TYPE_AIR_CLEANER, get no command.
                        switch (device.getType()) {
                            case DeviceDao.DEV_TYPE_AIRCON: //空调
                                CtrlAirCondition mCtrlAirCondition = new CtrlAirCondition(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlAirCondition.setSwitcher(false);
                                CommonUtil.excute(mContext, mCtrlAirCondition);

                                break;

                            case DeviceDao.DEV_TYPE_CURTAIN: //窗帘
                                CtrlCurtain mCtrlCurtain = new CtrlCurtain(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // Closes the main curtain, waits curtainDelayTimes milliseconds,
                                // then closes the minor curtain, reusing one controller object.
                                mCtrlCurtain.set(CtrlCurtain.CLOSE, CtrlCurtain.MainCurtain);
                                CommonUtil.excute(mContext, mCtrlCurtain);
                                Thread.sleep(curtainDelayTimes);
                                mCtrlCurtain.set(CtrlCurtain.CLOSE, CtrlCurtain.MinorCurtain);
                                CommonUtil.excute(mContext, mCtrlCurtain);
                                break;

                            case DeviceDao.DEV_TYPE_LIGHT://路灯
                                //路灯模拟光源无场景控制

                                if (!device.getGwDevId().contains("1033")) {
                                    // Built from the DeviceDb itself rather than from its separate
                                    // fields. Gateway ids containing "1033" are skipped, as in
                                    // SceneCtrl.
                                    CtrlLight mCtrlLight = new CtrlLight(mContext, device, intLocalRegionId);
                                    mCtrlLight.setSwitcher(false);
                                    CommonUtil.excute(mContext, mCtrlLight);
                                }
                                break;

                            case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯泡可调
                                if (!device.getGwDevId().contains("1033")) {
                                    CtrlLight mCtrlLight = new CtrlLight(mContext, device, intLocalRegionId);
                                    // Dimmable lights are sent brightness 0 rather than a
                                    // switch-off command.
                                    mCtrlLight.setBrightness(0);
                                    CommonUtil.excute(mContext, mCtrlLight);
                                }

                                break;

                            case DeviceDao.DEV_TYPE_FLOOR_HEATING://地暖
                                CtrlFloorHeating mCtrlFloorHeating = new CtrlFloorHeating(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlFloorHeating.setSwitcher(false);
                                CommonUtil.excute(mContext, mCtrlFloorHeating);

                                break;


                            case DeviceDao.DEV_TYPE_FRESH_AIR://新风
                                CtrlFreshAir mCtrlFreshAir = new CtrlFreshAir(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlFreshAir.setSwitcher(false);
                                CommonUtil.excute(mContext, mCtrlFreshAir);

                                break;


                        }
                        Thread.sleep(longDelayTimes);
                    }
                } catch (Exception e) {
                    // An exception ends the loop at that device. The rest of the devices are not
                    // handled on this pass, but finally still unlocks and may repeat.
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                    // Reads the shared fields at this moment on the worker thread; a repeat of
                    // SceneLeave starts another thread, which waits for the lock like any other
                    // call.
                    reRunSceneMode(reSceneId, reFlag);
                }


            }
        }).start();

    }


    /**
     * 回家
     */
    public void SceneGoHome() {
        // Works like SceneLeave, with the same counter, repeat and new thread, but every handled
        // type is switched on, curtains open and dimmable lights go to 255. Unlike the other scene
        // methods, it does not pause 100 ms after cleanBuffer, and it hands CtrLight8 its own
        // local DeviceDao instead of mDeviceDao.
        reSceneId = "SceneGoHome";
        reFlag++;
        if (reFlag > 2) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                DeviceDao dao = new DeviceDao(mContext);
                List<DeviceDb> deviceList = dao.getAllDeviceList();

                // A null or empty device list returns before the lock and sends nothing.
                if (deviceList == null || deviceList.size() == 0) {
                    return;
                }


                try {
                    lock.lock();
                    mContext.sendBroadcast(new Intent("com.dortatra.control.cleanBuffer"));

                    CtrLight8 mCtrLight8 = new CtrLight8();
                    // Gets the full device list before the per-type loop, as in SceneLeave.
                    mCtrLight8.goHomeSceneCtrLight8(mContext, deviceList, dao);

                    for (DeviceDb device : deviceList) {
                        HyLogger.e("CommandUtils", "==SceneGoHome:==deviceName:" + device.getName());
                        switch (device.getType()) {
                            case DeviceDao.DEV_TYPE_AIRCON: //空调
                                CtrlAirCondition mCtrlAirCondition = new CtrlAirCondition(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlAirCondition.setSwitcher(true);
                                CommonUtil.excute(mContext, mCtrlAirCondition);

                                break;

                            case DeviceDao.DEV_TYPE_CURTAIN: //窗帘
                                CtrlCurtain mCtrlCurtain = new CtrlCurtain(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                // Opens the main curtain, waits curtainDelayTimes milliseconds,
                                // then opens the minor curtain.
                                mCtrlCurtain.set(CtrlCurtain.OPEN, CtrlCurtain.MainCurtain);
                                CommonUtil.excute(mContext, mCtrlCurtain);
                                Thread.sleep(curtainDelayTimes);
                                mCtrlCurtain.set(CtrlCurtain.OPEN, CtrlCurtain.MinorCurtain);
                                CommonUtil.excute(mContext, mCtrlCurtain);
                                break;

                            case DeviceDao.DEV_TYPE_LIGHT://路灯
                                //路灯模拟光源无场景控制
                                if (!device.getGwDevId().contains("1033")) {


                                    CtrlLight mCtrlLight = new CtrlLight(mContext, device, intLocalRegionId);
                                    mCtrlLight.setSwitcher(true);
                                    CommonUtil.excute(mContext, mCtrlLight);
                                }
                                break;

                            case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯泡可调
                                if (!device.getGwDevId().contains("1033")) {


                                    CtrlLight mCtrlLight = new CtrlLight(mContext, device, intLocalRegionId);
                                    // Fixed brightness 255 for every dimmable light not filtered
                                    // out, against 0 in SceneLeave.
                                    mCtrlLight.setBrightness(255);
                                    CommonUtil.excute(mContext, mCtrlLight);
                                }

                                break;

                            case DeviceDao.DEV_TYPE_FLOOR_HEATING://地暖
                                CtrlFloorHeating mCtrlFloorHeating = new CtrlFloorHeating(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlFloorHeating.setSwitcher(true);
                                CommonUtil.excute(mContext, mCtrlFloorHeating);

                                break;


                            case DeviceDao.DEV_TYPE_FRESH_AIR://新风
                                CtrlFreshAir mCtrlFreshAir = new CtrlFreshAir(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), intLocalRegionId);
                                mCtrlFreshAir.setSwitcher(true);
                                CommonUtil.excute(mContext, mCtrlFreshAir);

                                break;


                        }

                        // Sleeps after every device in the list, whether or not its type has a
                        // case.
                        Thread.sleep(longDelayTimes);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                    // The repeat, when flag is 1, calls SceneGoHome again, which spawns one more
                    // worker thread.
                    reRunSceneMode(reSceneId, reFlag);
                }


            }
        }).start();

    }

    /**
     * Applies scene rows like SceneCtrl2, but builds every controller with the localRegionId
     * argument instead of the field, and has no counter or repeat. Curtains get only the
     * main-curtain command, the air-conditioner intent never carries mode, and the floor-heating
     * intent never carries temperature. After the lock is released, it opens the device that
     * getDeviceByType(1010) returns, whatever the scene's name and even when the row list was null
     * or empty.
     */
    public void SceneMeeting(String sceneId, int localRegionId) {
        HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId);
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao(mContext);
        List<SceneDevice> sceneDeviceList = sceneDeviceDao.getSceneDeviceBySceneId(sceneId);

        if (sceneDeviceList != null) {
            HyLogger.d(TAG, "====SceneCtrl====sceneId:" + sceneId + "==size:" + sceneDeviceList.size());
        }

        // isEmpty here has the same effect as the size check in the other methods: no broadcast,
        // lock or commands for a null or empty list.
        if (sceneDeviceList != null && !sceneDeviceList.isEmpty()) {
            try {
                lock.lock();

                mContext.sendBroadcast(new Intent("com.dortatra.control.cleanBuffer"));

                Thread.sleep(100);

                for (SceneDevice sceneDevice : sceneDeviceList) {
                    DeviceDb device = getDevice(sceneDevice.getDevId());
                    if (device != null) {
                        int type = device.getType();
                        HyLogger.d(TAG, "devId:" + device.getDevId() + "==type:" + device.getType());
                        switch (type) {
                            case DeviceDao.DEV_TYPE_CURTAIN: //窗帘

                                // Only index 0, the main curtain, is set; the minor curtain gets
                                // no command in this method.
                                CtrlCurtain ctrlCurtain = new CtrlCurtain(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), localRegionId);
                                if (sceneDevice.getRunstate() != INVALID_VALUE) {
                                    try {
                                        //1: 开, 2:关
                                        ctrlCurtain.set(sceneDevice.getRunstate(), 0);//主帘
                                        CommonUtil.excute(mContext, ctrlCurtain);
                                        HyLogger.d(TAG, "ctrlCurtain.set(sceneDevice.getRunstate(),0);//主帘");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case DeviceDao.DEV_TYPE_LIGHT://路灯
                                CtrlLight switchLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), localRegionId);
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    switchLight.setSwitcher(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, switchLight);
                                    HyLogger.d(TAG, "ctrlLight.setSwitcher(status);==status:" + sceneDevice.getSw());
                                }

                                break;
                            case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯泡可调
                                CtrlLight ctrlLight = new CtrlLight(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), localRegionId);
                                if (sceneDevice.getBrightness() != INVALID_VALUE) {
                                    ctrlLight.setBrightness(sceneDevice.getBrightness());
                                    CommonUtil.excute(mContext, ctrlLight);
                                    HyLogger.d(TAG, "ctrlLight.setBrightness(intBrightness);");
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIRCON://空调
                                Intent aConditionIntent = new Intent("com.dortatra.control.aircondition");
                                aConditionIntent.putExtra("boxId", device.getBoxId());
                                aConditionIntent.putExtra("deviceId", device.getDevId());
                                aConditionIntent.putExtra("macAddr", device.getMacAddr());
                                aConditionIntent.putExtra("regionId", device.getRegionId());
                                // sw, temperature and wind are each added on their own, and the
                                // intent is broadcast for every air-conditioner row.
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("sw", sceneDevice.getSw());
                                }
                                if (sceneDevice.getTemperature() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("temperature", sceneDevice.getTemperature());
                                    HyLogger.d(TAG, "ctrlAirCondition.setTemperature(sceneDevice.getTemperature());");
                                }
                                if (sceneDevice.getWind() != INVALID_VALUE) {
                                    aConditionIntent.putExtra("wind", sceneDevice.getWind());
                                    HyLogger.d(TAG, "ctrlAirCondition.setWindSpeed(sceneDevice.getWind());");
                                }
                                CommonUtil.sendBroadcast(mContext, aConditionIntent);
                                break;
                            case DeviceDao.DEV_TYPE_FLOOR_HEATING://地暖
                                Intent floorHeatringIntent = new Intent("com.dortatra.control.floorheating");
                                floorHeatringIntent.putExtra("boxId", device.getBoxId());
                                floorHeatringIntent.putExtra("deviceId", device.getDevId());
                                floorHeatringIntent.putExtra("macAddr", device.getMacAddr());
                                floorHeatringIntent.putExtra("regionId", device.getRegionId());
                                // Only sw and mode are added for floor heating; the broadcast goes
                                // out for every such row.
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("sw", sceneDevice.getSw());
                                }
                                if (sceneDevice.getMode() != INVALID_VALUE) {
                                    floorHeatringIntent.putExtra("mode", sceneDevice.getMode());
                                    HyLogger.d(TAG, "ctrlFloorHeating.setMode(sceneDevice.getMode());");
                                }
                                CommonUtil.sendBroadcast(mContext, floorHeatringIntent);
                                break;
                            case DeviceDao.DEV_TYPE_FRESH_AIR://新风
                                CtrlFreshAir ctrlFresh = new CtrlFreshAir(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), localRegionId);
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    ctrlFresh.setSwitcher(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlFresh);
                                    HyLogger.d(TAG, "ctrlFreshAir.setSwitcher(status);");
                                }
                                break;
                            case DeviceDao.DEV_TYPE_AIR_CLEANER://空气净化器
                                CtrlAirCleaner ctrlAirCleaner = new CtrlAirCleaner(mContext, device.getBoxId(), device.getDevId(), device.getMacAddr(), device.getRegionId(), localRegionId);
                                // Same precedence as the other scene methods: sw first, and
                                // SetMode(true) only when sw is unset and mode is set.
                                if (sceneDevice.getSw() != INVALID_VALUE) {
                                    ctrlAirCleaner.Switch(sceneDevice.getSw() == 1);
                                    CommonUtil.excute(mContext, ctrlAirCleaner);
                                    HyLogger.d(TAG, "ctrlAirCleaner.setSwitcher(status);");
                                } else {
                                    if (sceneDevice.getMode() != INVALID_VALUE)//模式存0或1（这里不需要）
                                    {
                                        ctrlAirCleaner.SetMode(true);
                                        CommonUtil.excute(mContext, ctrlAirCleaner);
                                        HyLogger.d(TAG, "ctrlAirCleaner.setMode(true);");
                                    }
                                }
                                break;

                        }
                        // Sleeps after each found device before the next row.
                        Thread.sleep(longDelayTimes);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released before the projector step, so the projector command below runs without
                // the lock.
                lock.unlock();
            }
        }

        //联动投影机
        DeviceDb mProjector = mDeviceDao.getDeviceByType(1010);
        if (mProjector != null) {
            CtrlProjector mCtrlProjector = new CtrlProjector(mContext, mProjector.getBoxId(), mProjector.getDevId(), mProjector.getMacAddr(), mProjector.getRegionId(), localRegionId);
            mCtrlProjector.Open();
            CommonUtil.excute(mContext, mCtrlProjector);
        }

    }

    /**
     * Looks a device up by id through mDeviceDao. The string concatenation passes a null devId as
     * the text "null" rather than as null.
     */
    public DeviceDb getDevice(String devId) {
        return mDeviceDao.getDeviceByDeviceId("" + devId);
    }
}
