/*
 * Stores one device clock row: box and device ids, a mac address, two text times, repeat settings,
 * a device type, and the ints sw, mode, temperature and wind. Each field maps to a column of the
 * same name in the "ClockMessage" table; ints left unset are stored as 0 and strings as null. The
 * class only holds data; reads and writes go through ClockMessageDao on the message database.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备闹钟 (timed control of a device), stored in the message database from
 * DatabaseUtils.MessageDbUtils().
 */
@Table(name = "ClockMessage")
public class ClockMessage extends EntityBase {
    @Column(name = "boxId")
    private String boxId;

    @Column(name = "deviceId")
    private String deviceId;

    /**
     * Stored as given; nothing here checks that it matches deviceId.
     */
    @Column(name = "macAddr")
    private String macAddr;

    /**
     * Kept as text, as it arrives in the intent.
     */
    @Column(name = "time")
    private String time;

    /**
     * sw, mode, temperature and wind are plain ints with no range check, so whatever the caller
     * sets is stored.
     */
    @Column(name = "sw")
    private int sw;

    @Column(name = "mode")
    private int mode;

    @Column(name = "temperature")
    private int temperature;

    @Column(name = "wind")
    private int wind;

    /**
     * Matched with LIKE by ClockMessageDao.getClockMessageInfoByTime.
     */
    @Column(name = "triggerTime")
    private String triggerTime;

    @Column(name = "repeat")
    private int repeat;

    /**
     * A string, so any set of days is stored as the caller formats it; nothing here checks it
     * against repeat.
     */
    @Column(name = "repeatDate")
    private String repeatDate;

    @Column(name = "deviceType")
    private int deviceType;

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

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getRepeatDate() {
        return repeatDate;
    }

    public void setRepeatDate(String repeatDate) {
        this.repeatDate = repeatDate;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
