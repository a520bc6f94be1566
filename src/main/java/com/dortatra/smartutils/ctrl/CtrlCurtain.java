/*
 * Builds run commands for a curtain motor. The curtain comes in as a DeviceDb, as raw addressing
 * values, or through the base-class constructor. When a record is present it supplies the
 * addressing fields and the name getDevName returns. set writes the curtain action, the channel
 * (MainCurtain or MinorCurtain) and the run state (STOP, OPEN or CLOSE) onto the inherited intent,
 * adding PhysicalId only when it is non-empty.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDb;

import java.util.List;

public class CtrlCurtain extends Controller {

	private DeviceDb mCurtain = null;

	private List<DeviceDb> deviceList = null;

	public final static byte STOP = 0;
	public final static byte OPEN = 1;
	public static final byte CLOSE = 2;
	public static final int MainCurtain = 0;
	public static final int MinorCurtain = 1;
	public static final String TAG = "CtrlCurtain";

	/**
	 * 构建窗帘对象
	 * @param context
	 *            上下文
	 * @param curtain
	 *            窗帘设备
	 * @param localRegionId
	 */
	public CtrlCurtain(Context context, DeviceDb curtain, int localRegionId) {
		mContext = context;
		mCurtain = curtain;
		// With a null record nothing is copied, not even localRegionId, so the MAC address stays
		// as inherited.
		if (mCurtain != null) {
			boxId = mCurtain.getBoxId();
			deviceId = mCurtain.getDevId();
			macAddress = mCurtain.getMacAddr();
			regionId = mCurtain.getRegionId();
			this.localRegionId = localRegionId;
		}
	}

    public CtrlCurtain(Context context, String boxId,
                              String DeviceId, String MacAddr, int regionId, int localRegionId) {
        mContext = context;

        this.boxId = boxId;
        this.deviceId = DeviceId;
        this.macAddress = MacAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }
    
    public CtrlCurtain(DeviceDb device) {
        super(device);
        // Kept alongside the base-class copy so getDevName can read the name.
        mCurtain = device;
    }

	/**
	 * 设置窗帘的运行状态
	 * @param runstate
	 *            运行状态：STOP, OPEN, CLOSE
	 * @param channel
	 * 			     Main curtains or minor curtains
	 */
	public void set(int runstate, int channel) {
		HyLogger.d(TAG, "devId:" + deviceId + " run:" + runstate);
		// With a null or empty MAC address the call returns before touching the intent, leaving it
		// as it was.
		if ((macAddress == null) || macAddress.equals("")) {
			return;
		}
		intent.setAction("com.dortatra.control.curtain");
		intent.putExtra("boxId", boxId);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("macAddr", macAddress);
		intent.putExtra("channel", channel);
		intent.putExtra("runstate", runstate);
		intent.putExtra("regionId", regionId);
		intent.putExtra("localRegionId", localRegionId);
		if (physicalId != null && !physicalId.equals("")) {
			intent.putExtra("PhysicalId", physicalId);
		}
	}


	@Override
	public String getDevName(){
		if(mCurtain != null){
			return mCurtain.getName();
		}else{
		    return "";
        }
	}

    public List<DeviceDb> getDeviceList() {
        return deviceList;
    }
}
