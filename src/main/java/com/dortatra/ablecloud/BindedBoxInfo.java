/*
 * Plain mutable holder that pairs a numeric ableDeviceId with a string physicalDeviceId; nothing
 * checks either value or links one to the other.
 */
package com.dortatra.ablecloud;

public class BindedBoxInfo {

    private long ableDeviceId;
    private String physicalDeviceId;

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public void setPhysicalDeviceId(String physicalDeviceId) {
        this.physicalDeviceId = physicalDeviceId;
    }

    public long getAbleDeviceId() {
        return ableDeviceId;
    }

    public void setAbleDeviceId(long ableDeviceId) {
        this.ableDeviceId = ableDeviceId;
    }
}
