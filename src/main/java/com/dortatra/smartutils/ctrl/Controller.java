/*
 * Holds one device's identity (gateway box id, device id, MAC address, name, physical id) and its
 * room ids, plus a Context and an Intent, as protected fields so subclasses can read them
 * directly. The DeviceDb constructor fills in the identity fields, and the room ids and Context
 * are set afterwards through setters.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;
import android.content.Intent;

import com.dortatra.smartutils.dao.DeviceDb;

public class Controller {
    protected Context mContext = null;// 上下文

    protected String boxId;   // 网关id
    protected String deviceId;  // 设备id
    protected String macAddress; // 设备mac地址
    protected String devName; // 设备名
    protected String physicalId;// 设备eid
    /**
     * The two room ids start from different defaults, 0 here and -1 below, and the DeviceDb
     * constructor sets neither, so callers that need them must use the setters.
     */
    protected int regionId = 0;// 房间id
    protected int localRegionId = -1;// 房间id

    /**
     * Created once per controller; getIntent hands back this same instance, so extras a caller
     * puts on it stay on the controller.
     */
    protected Intent intent = new Intent();

    public Intent getIntent() {
        return intent;
    }

    public Controller() {
    }

    /**
     * A null device leaves boxId, deviceId, macAddress, devName and physicalId all null rather
     * than failing.
     */
    public Controller(DeviceDb device) {
        if (device != null) {
            this.boxId = device.getBoxId();
            this.deviceId = device.getDevId();
            this.macAddress = device.getMacAddr();
            this.devName = device.getName();
            this.physicalId = device.getPhysicalId();
        }
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getLocalRegionId() {
        return localRegionId;
    }

    public void setLocalRegionId(int localRegionId) {
        this.localRegionId = localRegionId;
    }


}
