/*
 * Maps one device to a row of the DeviceDataBase table through xUtils annotations; each field
 * marked @Column is a column, and the field defaults are what DeviceDao returns on a lookup miss.
 * Several accessor pairs share one field: getCurtainState and getRunstate read runstate,
 * getSetTemp and getTemperature read temperature, and getInfrared, getCurtianCfg and
 * getDevCongfigure read devCongfigure. DeviceDao.update relies on this sharing when it copies
 * values, and getInfraredType derives a device type from the flag characters in devCongfigure.
 */
package com.dortatra.smartutils.dao;

import com.dortatra.smartutils.HyLogger;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DeviceDataBase")
public class DeviceDb extends EntityBase {

    private String phyisicalId;// 虚拟设备 物理地址
    
    @Column(name = "regionId")
    private int regionId = 0;

    @Column(name = "boxId")
    private String boxId = "";

    @Column(name = "devId")
    private String devId = "";

    @Column(name = "name")
    private String name = "";

    @Column(name = "netType")
    private int netType = 0;

    @Column(name = "type")
    private int type = 0;

    @Column(name = "macAddr")
    private String macAddr = "";

    @Column(name = "sw")
    private int sw = 0;

    @Column(name = "brightness")
    private int brightness = 0;

    @Column(name = "color")
    private int color = 0;
    
    @Column(name = "dimmer")
    private int dimmer = 0;

    @Column(name = "runstate")
    private int runstate = 0;

    @Column(name = "mode")
    private int mode = 0;

    /**
     * A new DeviceDb reports 25 through both getSetTemp and getTemperature, which share this
     * field.
     */
    @Column(name = "temperature")
    private int temperature = 25;

    @Column(name = "wind")
    private int wind = 0;

    @Column(name = "wipe")
    private int wipe = 0;

    @Column(name = "pir")
    private int pir = 0;

    @Column(name = "ambientLight")
    private int ambientLight = 0;

    @Column(name = "TEMP")
    private int TEMP = 0;

    @Column(name = "HUM")
    private int HUM = 0;

    @Column(name = "CO2")
    private int CO2 = 0;

    @Column(name = "PM25")
    private int PM25 = 0;

    @Column(name = "VOC")
    private int VOC = 0;

    /**
     * Has no initializer, so it starts at 0, the value of DeviceDao.Dev_STATUS_eUnused.
     */
    @Column(name = "status")
    private int status;


    public DeviceDb() {

    }

    /**
     * Leaves regionId at 0 and every state field at its default; the next constructor also sets
     * regionId.
     */
    public DeviceDb(String boxId, String devId, String name, int netType, int type, String macAddr) {
        this.name = name;
        this.type = type;
        this.netType = netType;
        this.macAddr = macAddr;
        this.devId = devId;
        this.boxId = boxId;

    }
    public DeviceDb(String boxId, String devId, String name, int netType, int type, String macAddr, int regionID) {
        this.name = name;
        this.type = type;
        this.netType = netType;
        this.macAddr = macAddr;
        this.devId = devId;
        this.boxId = boxId;
        this.regionId = regionID;
    }

    public String getPhysicalId() {
        return phyisicalId;
    }
    public void setPhyisicalId(String phyisicalId) {
        this.phyisicalId = phyisicalId;
    }
    
    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setDevId(String devId) {
        this.devId = devId;

    }

    public String getDevId() {
        return devId;
    }

    public void setName(String name) {
        this.name = name;

    }

    public String getName() {
        return name;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;

    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setNetType(int netType) {
        this.netType = netType;

    }

    public int getNetType() {
        return netType;
    }

    public void setType(int type) {
        this.type = type;

    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;

    }

    public int getStatus() {
        return status;
    }

    public void setSw(int sw) {
        this.sw = sw;

    }

    public int getSw() {
        return sw;
    }

    /**
     * Determines if the device is switched on.
     *
     * @return true, if is opened
     */
    public boolean isOpened ()
    {
        // Any nonzero sw counts as on, so sw = 2 returns true.
        return sw != 0;

    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;

    }

    public int getBrightness() {
        return brightness;
    }

    public void setColor(int color) {
        this.color = color;

    }

    public int getColor() {
        return color;
    }
    
    public void setDimmer(int dimmer) {
        this.dimmer = dimmer;
    }

    @Deprecated
    public int getDimmer() {
        return dimmer;
    }

    /**
     * Writes runstate, the same field that setRunstate writes.
     */
    public void setCurtainState(int runstate) {
        this.runstate = runstate;

    }

    public int getCurtainState() {
        return runstate;
    }

    public void setMode(int mode) {
        this.mode = mode;

    }

    public int getMode() {
        return mode;
    }

    public void setSetTemp(int temperature) {
        this.temperature = temperature;

    }

    public int getSetTemp() {
        return temperature;
    }

    public void setWind(int wind) {
        this.wind = wind;

    }

    public int getWind() {
        return wind;
    }

    public void setWipe(int wipe) {
        this.wipe = wipe;

    }

    public int getWipe() {
        return wipe;
    }

    public void setPir(int pir) {
        this.pir = pir;

    }

    public int getPir() {
        return pir;
    }

    public void setAmbientLight(int ambientLight) {
        this.ambientLight = ambientLight;

    }

    public int getAmbientLight() {
        return ambientLight;
    }

    public void setTEMP(int TEMP) {
        this.TEMP = TEMP;

    }

    public int getTEMP() {
        return TEMP;
    }

    public void setHumidity(int HUM) {
        this.HUM = HUM;

    }

    public int getHumidity() {
        return HUM;
    }

    public void setCO2(int CO2) {
        this.CO2 = CO2;

    }

    public int getCO2() {
        return CO2;
    }

    public void setVOC(int VOC) {
        this.VOC = VOC;

    }

    public int getVOC() {
        return VOC;
    }

    public void setPM25(int PM25) {
        this.PM25 = PM25;

    }

    public int getPM25() {
        return PM25;
    }

    /**
     * A separate column from status and runstate, copied by DeviceDao.update through setState.
     */
    @Column(name = "state")
    private int state = 0;
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Defaults to eight '0' characters, so getInfraredType returns -1 for a new device.
     */
    @Column(name = "devCongfigure")
    private String devCongfigure = "00000000";

    public void setInfrared(String devCongfigure) {
        this.devCongfigure = devCongfigure;

    }
    
    @Column(name = "panel")
    private int panel = 0;

    public String getInfrared() {
        return devCongfigure;
    }

    /**
     * Checks the first three characters in order, and the first '1' wins: "11000000" gives
     * DEV_TYPE_AIRCON, "01000000" gives DEV_TYPE_AIR_CLEANER and "00100000" gives
     * DEV_TYPE_PROJECT. Null, a string shorter than 2 characters, or "00" returns -1.
     */
    public int getInfraredType() {
        HyLogger.d("ApplianceDao", "devCongfigure:" + devCongfigure);
        int type = -1;
        if (null != devCongfigure && devCongfigure.length() >= 2) {
            if (devCongfigure.substring(0, 1).equals("1")) {
                type = DeviceDao.DEV_TYPE_AIRCON;
            } else if (devCongfigure.substring(1, 2).equals("1")) {
                type = DeviceDao.DEV_TYPE_AIR_CLEANER;
            }else if (devCongfigure.length() >= 3 && devCongfigure.substring(2, 3).equals("1")) {
                type = DeviceDao.DEV_TYPE_PROJECT;
            }
		}
		
		return type;
	}

	/**
	 * Writes the same devCongfigure field that setInfrared and setDevCongfigure write.
	 */
	public void setCurtianCfg(String devCongfigure)
	{
		this.devCongfigure = devCongfigure;

	}

	public String getCurtianCfg()
	{
		return devCongfigure;
	}

	public void setTemperature(int temperature) {
        this.temperature = temperature;

    }

    /**
     * Has no default and stays null until it is set; DeviceDao.update keeps the stored value when
     * the incoming one is null.
     */
    @Column(name = "bindSw1")
    private String bindSw1;

    public void setBindSw1(String bindSw1) {
        this.bindSw1 = bindSw1;
    }

    public String getBindSw1() {

        return bindSw1;
    }

    @Column(name = "bindSw2")
    private String bindSw2;

    public void setBindSw2(String bindSw2) {

        this.bindSw2 = bindSw2;

    }

    public String getBindSw2() {

        return bindSw2;
    }

    @Column(name = "gwDevId")
    private String gwDevId = "";

    public String getGwDevId() {

        return gwDevId;
    }

    public void setGwDevId(String gwDevId) {

        this.gwDevId = gwDevId;

    }

    /**
     * Formats only the identity fields, with type and netType as their raw codes.
     */
    public String toStringSimple() {

        return String.format("name=%s, devId=%s, mac=%s, type=%d, net=%d", name, devId, macAddr, type, netType);
    }

	public int getRunstate() {
		return runstate;
	}

	public void setRunstate(int runstate) {
		this.runstate = runstate;
	}

	public int getPanel() {
		return panel;
	}

	public void setPanel(int panel) {
		this.panel = panel;
	}

	public String getDevCongfigure() {
		return devCongfigure;
	}

	public void setDevCongfigure(String devCongfigure) {
		this.devCongfigure = devCongfigure;
	}
}
