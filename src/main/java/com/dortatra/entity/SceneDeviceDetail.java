/*
 * Adds the device's name and type to a scene-device row; Gson also serializes inherited fields, so
 * its JSON holds every SceneDevice field plus devName and devType.
 */
package com.dortatra.entity;

import com.dortatra.smartutils.entity.SceneDevice;

/**
 * A SceneDevice row joined with its DeviceDataBase entry, adding the device's name and type (see
 * SceneDeviceDao.getSceneDeviceDetailBySceneId). Not stored itself.
 * <p>
 * It is a SceneDevice, because a list of these is sent to the server as JSON with Gson, where it
 * is read as a SceneDevice list; devName and devType are extra.
 */
public class SceneDeviceDetail extends SceneDevice {
    /**
     * From DeviceDataBase.name.
     */
    private String devName;
    /**
     * From DeviceDataBase.type.
     */
    private int devType;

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
        // Mixes its own fields with the inherited devId, sceneId and sw, so one log line ties a
        // device to its scene; devType prints as a number.
        return String.format("devName=%s, devId=%s, devType=%d, sceneId=%s, sw=%d", devName, getDevId(),
                devType, getSceneId(), getSw());
    }
}
