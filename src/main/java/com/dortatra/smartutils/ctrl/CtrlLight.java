/*
 * Builds light commands. Each setter writes the light action, the device identity and one command
 * into the inherited intent, leaving the sending to other code. The identity comes from one of
 * four sources: a database lookup by type, a lookup by type and subtype, a DeviceDb passed in, or
 * explicit values. Only the two lookup constructors keep the record. The getters read that record
 * and return an empty name, brightness 0 or off when no record is held.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 用于控制LED灯的类.
 */
public class CtrlLight extends Controller {
    private static final String TAG = "CtrlLight";
    /**
     * Set only by the two lookup constructors; it is null after the others or when the lookup
     * finds nothing.
     */
    private DeviceDb mLight = null;
    public static final boolean LIGHT_ON = true;
    public static final boolean LIGHT_OFF = false;

    /**
     * Description: 创建一个新实例 CtrlLight.
     *      由于一个网关可能有多个灯,创建对象需要指定type.
     *      灯的数据需要提前保存在数据库.
     *      如果找不到type指定的灯,则不设置设备信息.
     * @param context context对象
     * @param type 设备类型
     * @param localRegionId 区域ID
     */
    public CtrlLight(Context context, int type, int localRegionId) {
        mContext = context;
        DeviceDao deviceDao = new DeviceDao(mContext);
        mLight = deviceDao.getDeviceByType(type);
        // If no light of this type is stored, the identity fields stay at their defaults and
        // localRegionId is ignored.
        if (mLight != null) {
            boxId = mLight.getBoxId();
            deviceId = mLight.getDevId();
            macAddress = mLight.getMacAddr();
            regionId = mLight.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    /**
     * Description: 创建一个新实例 CtrlLight.
     *      由于一个网关可能有多个灯,创建对象需要指定type和subType,但是有可能还是找不到对应的灯.
     *      灯的数据需要提前保存在数据库.
     *      如果找不到指定的灯,则不设置设备信息.
     * @param context context对象
     * @param type 设备类型
     * @param subType 子类型
     * @param localRegionId 区域ID
     */
    public CtrlLight(Context context, int type, int subType, int localRegionId) {
        mContext = context;
        DeviceDao deviceDao = new DeviceDao(mContext);
        mLight = deviceDao.getDeviceByType(type, subType);
        // Same fallback as the type-only constructor when the type and subType pair matches
        // nothing.
        if (mLight != null) {
            boxId = mLight.getBoxId();
            deviceId = mLight.getDevId();
            macAddress = mLight.getMacAddr();
            regionId = mLight.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    /**
     * Description: 创建一个新实例 CtrlLight.
     *      由外部取出的灯的数据创建对象。
     *      灯的数据必须不能为null。
     * @param context context对象
     * @param device 设备数据
     * @param localRegionId 本地区域ID
     */
    public CtrlLight(Context context, DeviceDb device, int localRegionId) {
        mContext = context;
        // The record is dereferenced at once, so a null device throws. It is read but not kept in
        // mLight, so the getters behave as if no device were stored.
        boxId = device.getBoxId();
        deviceId = device.getDevId();
        macAddress = device.getMacAddr();
        regionId = device.getRegionId();
        this.localRegionId = localRegionId;
    }

    /**
     * Description: 创建一个新实例 CtrlLight.
     *      直接由设备信息创建对象，不查询数据库。
     * @param context context对象
     * @param boxId 网关id
     * @param deviceId 设备id
     * @param macAddress mac地址
     * @param regionId 设备所属房间id
     * @param localRegionId 本地房间id
     */
    public CtrlLight(Context context, String boxId, String deviceId,
            String macAddress, int regionId, int localRegionId) {
        mContext = context;
        this.boxId = boxId;
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    /**
     * Description: 创建一个新实例 CtrlLight.
     * @param device 设备数据
     */
    public CtrlLight(DeviceDb device) {
        super(device);
    }

    /**
     * Description: 设置开关状态
     * @param on 开关状态
     */
    public void setSwitcher(boolean on) {
        // The command carries a second-precision timestamp in the default time zone; a new
        // formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));

        intent.setAction("com.dortatra.control.light");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("time", date);
        intent.putExtra("sw", on ? 1 : 0);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
        HyLogger.i(TAG, "Toggle off");
        HyLogger.d(TAG, "===boxId:" + boxId + "==devId:" + deviceId + "==macAddress:"
                + macAddress);
    }

    /**
     * Description: 设置亮度
     * @param brightness 亮度，为0时关灯
     */
    public void setBrightness(int brightness) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));

        intent.setAction("com.dortatra.control.light");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("time", date);
        intent.putExtra("brightness", brightness);    
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        // Brightness also drives the switch: 0 sends sw 0, and any other value, including a
        // negative one, sends sw 1. For example, 40 gives brightness 40 with sw 1.
        if (brightness == 0) {
            intent.putExtra("sw", 0);
        } else {
            intent.putExtra("sw", 1);
        }
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * setColor(设置颜色)
     * 
     * @param color 颜色，RGB
     */
    public void setColor(int color) {
        // Unlike the switch and brightness setters, this writes neither a time nor an sw key.
        intent.setAction("com.dortatra.control.light");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("color", color);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * getDevName(获取设备名)
     * 
     * @return 设备名,如果设备不存在，返回""
     */
    @Override
    public String getDevName() {
        // The name comes from the record read at construction, or is empty when no record is held.
        if (mLight != null) {
            return mLight.getName();
        }
        else {
            return "";
        }
    }

    /**
     * Description: 获取亮度值
     * @return 亮度值
     */
    public int getBrightness() {
        if (mLight != null) {
            return mLight.getBrightness();
        }
        else {
            return 0;
        }
    }

    /**
     * Description: 获取灯的开关状态
     * @return true：开 false：关
     */
    public boolean isOpened() {
        // A missing record counts as off; otherwise any nonzero stored switch value is on. The
        // value comes from construction time and does not follow later setter calls.
        return mLight != null && mLight.getSw() != 0;
    }
}
