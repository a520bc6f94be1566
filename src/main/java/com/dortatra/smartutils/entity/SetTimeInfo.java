/*
 * Maps one timer row through xUtils' annotations, and the same fields double as the Gson shape of
 * a timer in JSON. Each field is a column of its own, reached only through plain getters and
 * setters that neither check ranges nor convert. The timer's identity, its time and repeat days,
 * its enable flag, the device it targets and the settings it applies all share the one row. So a
 * row or JSON object carries its whole timer, and nothing here keeps the fields consistent with
 * one another.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 定时信息: one device timer. Stored in "UserDb.db" and written by both SetTimeInfoDao classes;
 * also the element type of the "SetTimeInfoList" JSON arrays.
 */
@Table(name = "SetTimeInfo")
public class SetTimeInfo extends EntityBase {
    /**
     * Spelled with a capital T, as the raw SQL ("Where TimerId=") and the server's
     * "TimerId" key use it; the field name is also the Gson key.
     */
    @Column(name = "TimerId")
    private long TimerId;

    /**
     * Trigger time in milliseconds.
     */
    @Column(name = "time")
    private long time;

    /**
     * Free text kept with the timer; nothing here requires it or limits its length.
     */
    @Column(name = "content")
    private String content;

    /**
     * Repeat days as the text the repeat picker produces.
     */
    @Column(name = "weekday")
    private String weekday;

    /**
     * 1 enabled, 0 disabled.
     */
    @Column(name = "enable")
    private int enable;

    @Column(name = "devId")
    private String devId;

    @Column(name = "devType")
    private int devType;

    /**
     * From here on the values are ints, so one missing from a row or a JSON object stays 0 rather
     * than null; a reader cannot tell an absent setting from a real 0.
     */
    @Column(name = "type")
    private int type;

    @Column(name = "sw")
    private int sw;

    @Column(name = "brightness")
    private int brightness;

    @Column(name = "color")
    private int color;

    @Column(name = "temperature")
    private int temperature;

    @Column(name = "mode")
    private int mode;

    @Column(name = "wind")
    private int wind;

    @Column(name = "runstate")
    private int runstate;

    public long getTimerId() {
        return TimerId;
    }

    /**
     * The lower-case parameter is stored in the capitalised field; Gson and xUtils go by the field
     * and its annotation, not by these accessor names.
     */
    public void setTimerId(long timerId) {
        this.TimerId = timerId;
    }

    /**
     * A long, because millisecond values overflow an int: 2^31 ms is under 25 days.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getRunstate() {
        return runstate;
    }

    public void setRunstate(int runstate) {
        this.runstate = runstate;
    }
}
