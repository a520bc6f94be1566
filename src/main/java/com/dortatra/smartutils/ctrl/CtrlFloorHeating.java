/*
 * Builds control intents for floor heating and reads temperatures from its record. Constructors
 * get the record from DeviceDao by type or by device ID, take it as a DeviceDb, or take raw
 * addressing values. When a record is found, its box ID, device ID, MAC address and region fill
 * the inherited addressing fields. The setters and CtrlAll write the floorheating action, the
 * addressing extras and the chosen settings onto the inherited intent, adding PhysicalId only when
 * it is non-empty. getDevName, getTemp and getArTemp read from the record and fall back to an
 * empty string or 0 when there is none.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.ClockMessage;

public class CtrlFloorHeating  extends Controller{

    /**
     * Public, and assigned by every constructor except the raw-values one, where it stays null.
     */
    public DeviceDb mFloorHearting = null;

    public final static int AUTO = 2;
    public final static int OPEN = 1;
    public final static int CLOSE = 0;
    /**
     * setTemperature does not apply MaxTemperature or MinTemperature; it passes its argument
     * through unchanged, so a value such as 35 reaches the intent as 35.
     */
    public final static int MaxTemperature = 29;
    public final static int MinTemperature = 16;

    //风速
    public final static int WIND_SPEED_AUTO = 0;
    public final static int WIND_SPEED_1 = 1;
    public final static int WIND_SPEED_2 = 2;
    public final static int WIND_SPEED_3= 3;

    public CtrlFloorHeating(Context context, int localRegionId) {
        mContext = context;
        DeviceDao dao = new DeviceDao(mContext);
        mFloorHearting = dao.getDeviceByType(DeviceDao.DEV_TYPE_FLOOR_HEATING);
        // When no record of that type exists, the addressing fields and localRegionId keep their
        // inherited values.
        if(mFloorHearting!=null){
            boxId = mFloorHearting.getBoxId();
            deviceId = mFloorHearting.getDevId();
            macAddress = mFloorHearting.getMacAddr();
            regionId = mFloorHearting.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    public CtrlFloorHeating(Context context, DeviceDb mFloorHearting, int localRegionId) {
        this.mContext = context;
        this.mFloorHearting = mFloorHearting;
        if (mFloorHearting!= null) {
            boxId = this.mFloorHearting.getBoxId();
            deviceId = this.mFloorHearting.getDevId();
            macAddress = this.mFloorHearting.getMacAddr();
            regionId = this.mFloorHearting.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    public CtrlFloorHeating(Context context, String devId, int localRegionId) {
        this.mContext = context;
        DeviceDao dao = new DeviceDao(context);
        mFloorHearting = dao.getDeviceByDeviceId(devId);
        if(mFloorHearting!=null){
            boxId = mFloorHearting.getBoxId();
            deviceId = mFloorHearting.getDevId();
            macAddress = mFloorHearting.getMacAddr();
            regionId = mFloorHearting.getRegionId();
            this.localRegionId = localRegionId;
        }
    }

    public CtrlFloorHeating(Context context, String boxId,
                              String DeviceId, String MacAddr, int regionId, int localRegionId) {
        mContext = context;

        this.boxId = boxId;
        this.deviceId = DeviceId;
        this.macAddress = MacAddr;
        this.regionId = regionId;
        this.localRegionId = localRegionId;
    }

    public CtrlFloorHeating(DeviceDb device) {
        super(device);
        mFloorHearting = device;
    }

    /**
     * msg must be non-null, since its getters are called directly. Unlike
     * CtrlAirCondition.CtrlAll, this keeps the existing intent and writes no wind extra.
     */
    public void CtrlAll(ClockMessage msg){
        intent.setAction("com.dortatra.control.floorheating");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("sw", msg.getSw());
        intent.putExtra("mode", msg.getMode());
        intent.putExtra("temperature", msg.getTemperature());
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    /**
     * Writes no sw extra, unlike setTemperature and setWindSpeed, which also write sw=1.
     */
    public void setMode(int Mode) {
        intent.setAction("com.dortatra.control.floorheating");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("mode", Mode);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    public void setSwitcher(boolean switcher) {
        intent.setAction("com.dortatra.control.floorheating");
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        // The switch state goes in as the int 1 or 0, the same values as OPEN and CLOSE. AUTO=2 is
        // never produced here.
        intent.putExtra("sw", switcher ? 1 : 0);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    public void setTemperature(int Temperature) {
        intent.setAction("com.dortatra.control.floorheating");
        intent.putExtra("sw", 1);
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("temperature", Temperature);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    public void setWindSpeed(int wind) {
        intent.setAction("com.dortatra.control.floorheating");
        intent.putExtra("sw", 1);
        intent.putExtra("boxId", boxId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("macAddr", macAddress);
        intent.putExtra("wind", wind);
        intent.putExtra("regionId", regionId);
        intent.putExtra("localRegionId", localRegionId);
        if (physicalId != null && !physicalId.equals("")) {
            intent.putExtra("PhysicalId", physicalId);
        }
    }

    @Override
    public String getDevName(){
        if(mFloorHearting != null){
            return mFloorHearting.getName();
        }else{
            return "";
        }
    }
    
    /**
     * Reads getTemperature from the record, or returns 0 when there is none, which looks the same
     * as a real 0 reading.
     */
    public int getTemp(){
        if(mFloorHearting !=null){
            return mFloorHearting.getTemperature();
        }else{
            return 0;
        }
    }
    
    /**
     * Reads getTEMP from the same record as getTemp, a different field, with the same 0 fallback.
     */
    public int getArTemp(){
        if(mFloorHearting !=null){
            return mFloorHearting.getTEMP();
        }else{
            return 0;
        }
    }
}
