/*
 * Builds control commands for a fresh-air unit by filling the intent inherited from Controller
 * with the device's gateway id, device id, MAC address and region ids, plus one or more command
 * values. The constructors fix the device identity first. They either look up a stored device by
 * type or by device id, or take the values passed in. Each setter then writes the fresh-air action
 * string and its own extras, and none of them sends the intent. The device record kept from a
 * lookup backs the read methods, which report its stored state rather than anything a setter
 * wrote.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.ClockMessage;

/**
 * @ClassName: CtrlFreshAir
 * @Description: 控制新风
 */
public class CtrlFreshAir extends Controller {
    private static final String TAG = CtrlFreshAir.class.getSimpleName();
    public static final int MODE_AUTO = 1;// 自动
    public static final int MODE_MANUAL = 2;// 手动
    public static final int MODE_FRESHAIR = 3;// 新风
    public static final int MODE_CIRCLE = 4;// 循环
    public static final int WIND_STOP = 0;
    public static final int WIND_LOW = 1;
    public static final int WIND_MIDDLE = 2;
    public static final int WIND_HIGHT = 3;
    public static final int HUMIDIFIER_AUTO = 1;
    public static final int HUMIDIFIER_CLOSE = 2;

    /**
     * The stored record from the database lookup. Only the first two constructors assign it, so it
     * stays null after the others and getDevice then returns null.
     */
    private DeviceDb mFreshAir = null;

    /**
     * Description: 创建一个新实例 CtrlFreshAir.
     *      由设备类型 1070 从数据库取出新风设备创建对象.
     *      设备数据需要提前保存到数据库.
     * @param context context对象
     * @param regionId 区域id
     */
    public CtrlFreshAir(Context context, int regionId) {
        mContext = context;
        DeviceDao deviceDao = new DeviceDao(mContext);
        mFreshAir = deviceDao.getDeviceByType(DeviceDao.DEV_TYPE_FRESH_AIR);
        // When no fresh-air device is stored, the identity fields keep whatever defaults
        // Controller gives them, and the regionId argument is not applied.
        if (mFreshAir != null) {
            boxId = mFreshAir.getBoxId();
            deviceId = mFreshAir.getDevId();
            macAddress = mFreshAir.getMacAddr();
            // Unlike the id-based constructor, the region here comes from the caller rather than
            // from the stored record.
            this.regionId = regionId;
        }
    }

    /**
     * Description: 创建一个新实例 CtrlFreshAir
     *      由deviceId创建对象.
     * @param context context对象
     * @param deviceId 设备id
     * @param localRegionId 区域id
     */
    public CtrlFreshAir(Context context, String deviceId, int localRegionId) {
        mContext = context;
        DeviceDao deviceDao = new DeviceDao(mContext);
        mFreshAir = deviceDao.getDeviceByDeviceId(deviceId);
        if (mFreshAir != null) {
            boxId = mFreshAir.getBoxId();
            this.deviceId = mFreshAir.getDevId();
            macAddress = mFreshAir.getMacAddr();
            // The region comes from the stored record; the caller only supplies the local region.
            regionId = mFreshAir.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    /**
     * Description: 创建一个新实例 CtrlFreshAir.
     *
     * @param context     context对象
     * @param boxId       网关id
     * @param deviceId    设备id
     * @param macAddr     mac地址
     * @param regionId    区域id
     * @param localRegionId 本地区域id
     */
    public CtrlFreshAir(Context context, String boxId, String deviceId,
            String macAddr, int regionId, int localRegionId) {
        mContext = context;
        this.boxId = boxId;
        this.deviceId = deviceId;
        this.macAddress = macAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    /**
     * Description: 创建一个新实例 CtrlFreshAir.
     * @param device 设备数据
     *
     */
    public CtrlFreshAir(DeviceDb device) {
        super(device);
    }

    public DeviceDb getDevice() {
        return mFreshAir;
    }

    public void SetSw(int sw) {
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("sw", sw);
        // sw2 is the value setHumidifier writes; this call always sends it as 0 alongside the main
        // switch.
        intent.putExtra("sw2", 0);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        // PhysicalId is added only when it is non-null and non-empty; otherwise that key is not
        // written by this call.
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * setHumidifier(设置加湿器)
     * 
     * @param sw 开关状态
     */
    public void setHumidifier(int sw) {
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // Only sw2 carries the value and the main sw key is not written, so if the same intent
        // object is reused, an earlier sw value stays in it.
        intent.putExtra("sw2", sw);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * setSwitcher(设置开关)
     * 
     * @param on 开关状态
     */
    public void setSwitcher(boolean on) {
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // Switching on also requests middle wind speed, and switching off requests stop. on gives
        // sw 1 and wind 2; off gives sw 0 and wind 0.
        intent.putExtra("sw", on ? 1 : 0);
        intent.putExtra("wind", on ? WIND_MIDDLE : WIND_STOP);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId); 
        intent.putExtra("sw2", 0);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * SetMode(设置模式)
     * 
     * @param mode 新风模式 1:自动； 2:手动；3:新风；4:循环
     */
    public void setMode(int mode) {
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // The value is passed through unchecked; the MODE_ constants cover 1 to 4.
        intent.putExtra("mode", mode);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        intent.putExtra("sw2", 0);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * Description: 设置风速.
     * @param windSpeed 风速，0:停止;1:低风速;2:中;3:高.
     */
    public void setWindSpeed(int windSpeed) {
        HyLogger.d(TAG, "==setWindSpeed===windSpeed:" + windSpeed);
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // There is no range check, so values outside WIND_STOP..WIND_HIGHT (0 to 3) go out as
        // given.
        intent.putExtra("wind", windSpeed);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId); 
        intent.putExtra("sw2", 0);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * CtrlAll(同时下发开关和模式)
     * 
     * @param timer 定时消息，提供开关和模式
     */
    public void CtrlAll(ClockMessage timer) {
        intent.setAction("com.dortatra.control.freshAir");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // Both values are read from the timer message, which must be non-null. Unlike the other
        // setters, this one writes no sw2 key.
        intent.putExtra("sw", timer.getSw());
        intent.putExtra("mode", timer.getMode());
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId); 
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    public int getNetwork() {
        // Reports the network type stored in the record when the object was built.
        return mFreshAir.getNetType();
    }

    /**
     * Description: 获取新风开关.
     * @return true为开，false为关.
     */
    public boolean getFaSw() {
        // Any nonzero stored switch value counts as on, so 1 and 2 both give true. The value is
        // the one read at construction, not what SetSw last wrote.
        return mFreshAir.getSw() != 0;
    }
}
