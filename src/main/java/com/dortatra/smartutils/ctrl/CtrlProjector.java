/*
 * Builds an open command for a projector from identity values passed to the constructor. Open
 * writes them into the inherited intent under the projector action and logs them.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.HyLogger;

/**
 * @ClassName: CtrlProjector
 * @Description: 控制投影仪
 */
public class CtrlProjector extends Controller {

    /**
     * Description: 由设备信息创建对象
     * 
     * @param context context对象
     */
    public CtrlProjector(Context context,
            String boxId, String deviceId,
            String macAddr, int regionId, int localRegionId) {
        mContext = context;
        this.boxId = boxId;
        this.deviceId = deviceId;
        this.macAddress = macAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    /**
     * Open(打开投影仪)
     */
    public void Open() {
        // No switch value or PhysicalId is written, so the action string alone names the command.
        // The intent is not sent here.
        intent.setAction("com.dortatra.control.projector");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        HyLogger.d("CtrlProjector", "action:" + "com.dortatra.control.projector");
        HyLogger.d("CtrlProjector", "boxId:" + boxId);
        HyLogger.d("CtrlProjector", "deviceId:" + deviceId);
        HyLogger.d("CtrlProjector", "macAddress:" + macAddress);
    }
}
