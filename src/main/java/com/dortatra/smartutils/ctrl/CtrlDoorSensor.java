/*
 * Builds run-state commands from raw addressing values. The only constructor takes the box ID,
 * device ID, MAC address and region directly. Run writes them, with the run state, onto the
 * inherited intent under the curtain action.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

public class CtrlDoorSensor extends Controller {

	/**
	 * CLOSE and OPEN here are 1 and 2, the reverse of CtrlCurtain's OPEN=1 and CLOSE=2, so
	 * constants from the two classes can't be swapped.
	 */
	public static final byte STOP = 0;
	public static final byte CLOSE = 1;
	public static final byte OPEN = 2;

	/**
	 * 构建控制对象
	 * 
	 * @param context
	 *            上下文
	 * @param DeviceId
	 *            设备ID
	 */
	public CtrlDoorSensor(Context context, String boxId,
                              String DeviceId, String MacAddr, int regionId, int localRegionId) {
        mContext = context;

        this.boxId = boxId;
        this.deviceId = DeviceId;
        this.macAddress = MacAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
	}

	/**
	 * 设置运行状态
	 * 
	 * @param Run
	 *            STOP, CLOSE 或 OPEN
	 */
	public void Run(int Run) {
		intent.setAction("com.dortatra.control.curtain");
		intent.putExtra("boxId", boxId);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("macAddr", macAddress);
		intent.putExtra("runstate", Run);
		intent.putExtra("regionId", regionId);
		intent.putExtra("localRegionId", localRegionId);
	}

}
