/*
 * Builds control intents for an air cleaner. The first constructor asks DeviceDao for the device
 * of type 1010 and copies its box ID, device ID, MAC address and region into the inherited
 * addressing fields. The second constructor takes those values directly. Switch, SetMode and
 * SetWindSpeed each write the same air-cleaner action and addressing extras onto the inherited
 * intent, plus one boolean extra for the setting. None of them sends the intent itself.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;

public class CtrlAirCleaner extends Controller {

    /**
     * Holds the looked-up record. Only the lookup constructor assigns it, so it stays null after
     * the explicit-value constructor or when the lookup finds nothing.
     */
    private DeviceDb mAirCleaner = null;

    public final static boolean ON = true;
    public final static boolean OFF = false;
    //模式
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;
    public final static int MODE_4 = 4;
    public final static int MODE_5 = 5;

    //风速
    public final static int WIND_SPEED_1 = 1;
    public final static int WIND_SPEED_2 = 2;
    public final static int WIND_SPEED_3 = 3;

    //扫风
    public final static int WIPE_TOP = 1;
    public final static int WIPE_LEVEL = 2;
    public final static int WIPE_BOTTOM = 3;
    public final static int WIPE_AUTO = 4;

	public CtrlAirCleaner(Context context,  int localRegionId) {
        mContext = context;
        DeviceDao dao = new DeviceDao(mContext);
        // When the lookup returns null, every addressing field keeps its inherited value,
        // localRegionId included, and getDevice returns null.
        mAirCleaner = dao.getDeviceByType(1010);
        if (mAirCleaner != null) {
            boxId = mAirCleaner.getBoxId();
            deviceId = mAirCleaner.getDevId();
            macAddress = mAirCleaner.getMacAddr();
            regionId = mAirCleaner.getRegionId();
            this.localRegionId = localRegionId;
        }
	}

    public CtrlAirCleaner(Context context, String boxId,
                              String DeviceId, String MacAddr, int regionId, int localRegionId) {
        mContext = context;

        this.boxId = boxId;
        this.deviceId = DeviceId;
        this.macAddress = MacAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    /**
     * 获取DeviceDb
     */
    public DeviceDb getDevice() {
        return mAirCleaner;
    }

    /**
     * The switch state goes in as a boolean extra under "sw". CtrlAirCondition sends the same key
     * as the int 1 or 0 instead.
     */
    public void Switch(boolean switcher) {
        intent.setAction("com.dortatra.control.aircleaner");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("sw", switcher);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
    }

    public void SetMode(boolean switcher) {
        intent.setAction("com.dortatra.control.aircleaner");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("mode", switcher);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
    }

    public void SetWindSpeed(boolean switcher) {
        intent.setAction("com.dortatra.control.aircleaner");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("wind", switcher);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
    }
 }
