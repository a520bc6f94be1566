/*
 * Maps a row of the SceneDevice table through xUtils annotations, holding one device's stored
 * settings inside a scene. A row is tied to its scene and device by the sceneId, devId and boxId
 * strings. It carries int values for sw, brightness, color, runstate, mode, temperature and wind.
 * Unlike Scene, it does not implement Parcelable.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 记录场景设备信息
 */
@Table(name = "SceneDevice")
public class SceneDevice extends EntityBase {
    /**
     * Uses the same sceneId and boxId column names as Scene, so rows can be matched to a Scene by
     * those values.
     */
    @Column(name = "sceneId")
    private String sceneId;
    @Column(name = "devId")
    private String devId;
    /**
     * All setting fields are ints with no range checks, so any int value is stored exactly as
     * passed.
     */
    @Column(name = "sw")
    private int sw;
    @Column(name = "brightness")
    private int brightness;
    @Column(name = "color")
    private int color;
    @Column(name = "runstate")
    private int runstate;
    @Column(name = "mode")
    private int mode;
    @Column(name = "temperature")
    private int temperature;
    @Column(name = "wind")
    private int wind;
    @Column(name = "boxId")
    private String boxId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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

    public int getRunstate() {
        return runstate;
    }

    public void setRunstate(int runstate) {
        this.runstate = runstate;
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

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }
}
