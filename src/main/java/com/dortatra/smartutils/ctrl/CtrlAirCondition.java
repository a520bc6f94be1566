/*
 * Builds control intents for air conditioners, including infrared ones, and reads temperatures
 * from their stored records. Constructors gather a list of aircon records from DeviceDao, look one
 * device up by ID, take addressing values directly, or hand a record to the base class. Each
 * setter stamps the aircondition action, the addressing extras and one setting onto the inherited
 * intent, adding PhysicalId only when it is non-empty. CtrlAll instead starts from a fresh Intent
 * and copies switch, mode, temperature and wind from a ClockMessage. The temperature getters scan
 * airconDeviceList for the first record of type 1010.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;
import android.content.Intent;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.ClockMessage;

import java.util.ArrayList;
import java.util.List;

public class CtrlAirCondition extends Controller {

    /**
     * Stays null after the explicit-value and DeviceDb constructors; the temperature getters treat
     * null as having no device.
     */
    private List<DeviceDb> airconDeviceList = null;
	private static final String TAG = "CtrlAirCondition";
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

	/**
	 * 收集所有空调设备（包括红外空调）
	 * @param context
	 */
	public CtrlAirCondition(Context context) {
		mContext = context;
		DeviceDao dao = new DeviceDao(mContext);
        List<DeviceDb> deviceList = dao.getDevicesByType(1010);
		// Starts from the records DeviceDao lists under DEV_TYPE_AIRCON, then appends each
		// type-1010 record whose infrared type is also DEV_TYPE_AIRCON. For example, two listed
		// aircons plus one matching 1010 record give a list of three. This constructor sets no
		// addressing fields, so setters called on this instance use whatever the inherited fields
		// hold.
		List<DeviceDb> devicesByType = dao.getDeviceListByType(DeviceDao.DEV_TYPE_AIRCON);
		if(deviceList != null) {
			for (DeviceDb device : deviceList) {
				if(DeviceDao.DEV_TYPE_AIRCON == device.getInfraredType()){
                    devicesByType.add(device);
				}
			}
		}
        airconDeviceList = devicesByType;
	}

	/**
	 * 构建
	 * @param context
	 * @param DeviceId
	 * @param localRegionId
	 */
	public CtrlAirCondition(Context context, String DeviceId, int localRegionId) {
		mContext = context;
		DeviceDao dao = new DeviceDao(mContext);
		DeviceDb device = dao.getDeviceByDeviceId(DeviceId);
        // The list holds just this one lookup result; it stays empty when the lookup finds nothing.
        airconDeviceList = new ArrayList<>();
        if (device != null) {
            airconDeviceList.add(device);
        }
		// Addressing fields are copied only when the lookup succeeded. Otherwise localRegionId is
		// not stored either.
		if (device != null) {
			boxId = device.getBoxId();
			deviceId = device.getDevId();
			macAddress = device.getMacAddr();
			regionId = device.getRegionId();
            this.localRegionId = localRegionId;
		}
	}

    public CtrlAirCondition(Context context, String boxId,
                              String DeviceId, String MacAddr, int regionId, int localRegionId) {
        mContext = context;

        this.boxId = boxId;
        this.deviceId = DeviceId;
        this.macAddress = MacAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    public CtrlAirCondition(DeviceDb device) {
        // airconDeviceList stays null here, so both temperature getters return 0.
        super(device);
    }

    /**
     * Returns the set temperature of the first type-1010 record in list order, passing over
     * entries of other types. With no such record, or a null list, it returns 0, which callers
     * can't tell apart from a real 0.
     */
    public int getAirConTemp(){
         if (airconDeviceList != null) {
             for (DeviceDb device : airconDeviceList) {
                 if(device.getType() == 1010){
                     return device.getSetTemp();
                 }
             }
         }
        return 0;
    }

    /**
     * Same scan as getAirConTemp, but returns the record's getTEMP value.
     */
    public int getAirConRtemp(){
        if (airconDeviceList != null) {
            for (DeviceDb device : airconDeviceList) {
                if(device.getType() == 1010){
                    return device.getTEMP();
                }
            }
        }
        return 0;
    }

	public void setSwitcher(boolean switcher) {
		intent.setAction("com.dortatra.control.aircondition");
		intent.putExtra("boxId", boxId);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("macAddr", macAddress);
		// Sent as the int 1 or 0, not as a boolean.
		intent.putExtra("sw", switcher ? 1 : 0);
		intent.putExtra("regionId", regionId);
		intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
	}

    public void setMode(int Mode) {
        intent.setAction("com.dortatra.control.aircondition");
        // Mode, temperature and wind-speed commands also carry sw=1, the value setSwitcher(true)
        // sends.
        intent.putExtra("sw", 1);
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        intent.putExtra("mode", Mode);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    public void setTemperature(int Temperature) {
        intent.setAction("com.dortatra.control.aircondition");
        intent.putExtra("sw", 1);
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        intent.putExtra("temperature", Temperature);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     *
     * @param windSpeed 1:wind_speed_1, 2:wind_speed_2, 3:wind_speed_3
     */
    public void setWindSpeed(int windSpeed) {
    	HyLogger.d(TAG, "==setWindSpeed===windSpeed:" + windSpeed);
        intent.setAction("com.dortatra.control.aircondition");
        intent.putExtra("sw", 1);
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        intent.putExtra("wind", windSpeed);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * Unlike the mode, temperature and wind setters, this writes no sw extra.
     */
    public void setWipe(int Wipe) {
        intent.setAction("com.dortatra.control.aircondition");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("wipe", Wipe);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }
    
    public void CtrlAll(ClockMessage msg){
        // A null message returns before the intent is touched.
        if(msg == null){
            return;
        }
		// Replaces the intent with a new one, so extras left on the old intent by earlier setter
		// calls, such as wipe, are dropped before the clock message values are written.
		intent = new Intent("com.dortatra.control.aircondition");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("sw", msg.getSw());
        intent.putExtra("mode", msg.getMode());
        intent.putExtra("temperature", msg.getTemperature());
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        intent.putExtra("wind",msg.getWind());
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * 返回该类的所有空调子设备
     */
    public List<DeviceDb> getAirconDeviceList() {
        return airconDeviceList;
    }
}
