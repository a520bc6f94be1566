package com.dortatra.entity;

/**
 * A SceneDevice row joined with its DeviceDataBase entry, adding the device's name and type (see
 * SceneDeviceDao.getSceneDeviceDetailBySceneId). Not stored itself.
 * <p>
 * The field names match SceneDevice's, because a list of these is sent to the server as JSON
 * with Gson, where it is read as a SceneDevice list; devName and devType are extra.
 */
public class SceneDeviceDetail {
    /**
     * The SceneDevice row id.
     */
    private int id;
    private String sceneId;
    private String devId;
    /**
     * As in SceneDevice, -1 means "not controlled" in the scene.
     */
    private int sw;
    private int brightness;
    private int color;
    private int runstate;
    private int mode;
    private int temperature;
    private int wind;
    private String boxId;
    /**
     * From DeviceDataBase.name.
     */
    private String devName;
    /**
     * From DeviceDataBase.type.
     */
    private int devType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    @Override
    public String toString() {
        return String.format("devName=%s, devId=%s, devType=%d, sceneId=%s, sw=%d", devName, devId,
                devType, sceneId, sw);
    }
}
