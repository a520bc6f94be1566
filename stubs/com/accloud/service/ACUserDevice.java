package com.accloud.service;

/** Stand-in of the AbleCloud SDK: a device bound to the signed-in account. */
public class ACUserDevice {
    public long deviceId;
    public String physicalDeviceId;
    public long ownerId;
    public String name;
    public int status;

    public ACUserDevice(long deviceId, String physicalDeviceId, long ownerId, String name, int status) {
        this.deviceId = deviceId;
        this.physicalDeviceId = physicalDeviceId;
        this.ownerId = ownerId;
        this.name = name;
        this.status = status;
    }
}
