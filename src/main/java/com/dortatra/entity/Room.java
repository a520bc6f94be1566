/*
 * Holds one home-screen page and moves it between screens through a Parcel. writeToParcel and the
 * Parcel constructor are a pair that must stay in step: the scalar fields go first, then the
 * device list as one JSON string, then the scenes as a typed list. The fields are plain get/set
 * pairs with no checks, so any of them may be null or zero when a Room is built by hand.
 */
package com.dortatra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.Scene;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home screen: a box, or a zigbee gateway shown as its own room
 * (isIp2Zigbee == 1), with its devices and scenes. Built by DataManager.getRooms() and passed
 * between screens as the "room" extra / argument.
 */
public class Room implements Parcelable {
    private String boxId;
    private String boxName;
    /**
     * The box's physical id. Written through setPhyisicalId (the spelling BoxInfo and DeviceDb
     * use) and read through getPhysicalId; both work on this one field.
     */
    private String phyisicalId;
    /**
     * 1 when this room is a zigbee gateway ("A#" device) split out of its box, otherwise 0.
     */
    private int isIp2Zigbee;
    private List<DeviceDb> deviceList;
    /**
     * Stays null when the box has no scenes; callers check for null.
     */
    private List<Scene> sceneList;

    /**
     * Leaves both lists null and isIp2Zigbee at 0, so a hand-built Room reads as an ordinary box
     * until it is set.
     */
    public Room() {

    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getPhysicalId() {
        return phyisicalId;
    }

    public void setPhyisicalId(String phyisicalId) {
        this.phyisicalId = phyisicalId;
    }

    public int getIsIp2Zigbee() {
        return isIp2Zigbee;
    }

    public void setIsIp2Zigbee(int isIp2Zigbee) {
        this.isIp2Zigbee = isIp2Zigbee;
    }

    public List<DeviceDb> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceDb> deviceList) {
        this.deviceList = deviceList;
    }

    public List<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }

    @Override
    public String toString() {
        // The lists are left out of the text, so logging a room with many devices stays short; a
        // null name or id prints as "null".
        return String.format("boxName=%s, boxId=%s, physicalId=%s, isIp2Zigbee=%d", boxName, boxId,
                phyisicalId, isIp2Zigbee);
    }

    /**
     * DeviceDb is not Parcelable, so the device list travels as a Gson JSON string, the same
     * form the devices arrive in (see DataParserUtil).
     */
    private static final Type DEVICE_LIST_TYPE = new TypeToken<ArrayList<DeviceDb>>() {
    }.getType();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in Room(Parcel).
        dest.writeString(boxId);
        dest.writeString(boxName);
        dest.writeString(phyisicalId);
        dest.writeInt(isIp2Zigbee);
        // A null list is written as a null string, which the reading side skips, so null stays
        // null instead of becoming an empty list; a new Gson is made for each write.
        dest.writeString(deviceList == null ? null : new Gson().toJson(deviceList, DEVICE_LIST_TYPE));
        // A null scene list is written as -1 and read back as null.
        dest.writeTypedList(sceneList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Both lists come back as new
     * ArrayLists, so callers may remove from them.
     */
    protected Room(Parcel in) {
        boxId = in.readString();
        boxName = in.readString();
        phyisicalId = in.readString();
        isIp2Zigbee = in.readInt();
        String devices = in.readString();
        // An empty list is written as "[]", not null, so it comes back as an empty list; only a
        // null list skips parsing.
        if (devices != null) {
            deviceList = new Gson().fromJson(devices, DEVICE_LIST_TYPE);
        }
        sceneList = in.createTypedArrayList(Scene.CREATOR);
    }

    /**
     * Android finds this field by name to rebuild a Room from a Parcel; it only hands the Parcel
     * to the protected constructor.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
