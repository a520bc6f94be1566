/*
 * Describes one device as shown on the app home screen. It holds display data (title, colour,
 * background drawable and the Activity to open), identity and group fields that mirror the stored
 * device record, and UI state for brightness and colour temperature. It implements Parcelable so
 * it can be passed between components, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. Only ten fields are parcelled; intentTarget, brightness and
 * temperature are not, so a copy rebuilt from a Parcel has intentTarget null and brightness and
 * temperature 0.
 */
package com.dortatra.smartutils.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App 显示的设备
 */
public class Appliance implements Parcelable {

    private String title;                       // App 首页设备按钮上显示的名字
    private int themeColor;                     // 主题色
    private Class<?> intentTarget;              // 控制设备的 Activity
    private int drawable;                       // App 首页设备按钮的背景
    private boolean offLine = false;                     // 设备是否离线，true-离线，false-在线
    private int deviceType;                     // 设备类型

    /* ***************************** 与 DB 对应的设备信息 ***************************** */
    private String devId;                       // 设备 id
    private int localRegionId;                // 当前设备所在的组的所会控 id
    private String devMAC;                      // 设备 MAC
    private String devName;                     // 设备名字
    private int regionId;                       // 设备所属的组

    /* ***************************** UI 相关 ***************************** */
    private int brightness;                     // 亮度
    private int temperature;                    // 色温


    public Appliance() {

    }

    /**
     * Reads in writeToParcel order; offLine comes back true for any non-zero byte.
     */
    protected Appliance(Parcel in) {
        title = in.readString();
        themeColor = in.readInt();
        drawable = in.readInt();
        offLine = in.readByte() != 0;
        deviceType = in.readInt();
        devId = in.readString();
        devMAC = in.readString();
        devName = in.readString();
        regionId = in.readInt();
        localRegionId = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public Class<?> getIntentTarget() {
        return intentTarget;
    }

    public void setIntentTarget(Class<?> intentTarget) {
        this.intentTarget = intentTarget;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevMAC() {
        return devMAC;
    }

    public void setDevMAC(String devMAC) {
        this.devMAC = devMAC;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getLocalRegionId() {
        return localRegionId;
    }

    public void setLocalRegionId(int localRegionId) {
        this.localRegionId = localRegionId;
    }

    public boolean getOffLine() {
        return offLine;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(themeColor);
        dest.writeInt(drawable);
        // The flag travels as one byte, 1 for offline and 0 for online.
        dest.writeByte((byte) (offLine ? 1 : 0));
        dest.writeInt(deviceType);
        dest.writeString(devId);
        dest.writeString(devMAC);
        dest.writeString(devName);
        // regionId is written before localRegionId and the constructor reads them in that order;
        // swapping either side alone would exchange the two values.
        dest.writeInt(regionId);
        dest.writeInt(localRegionId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field, which must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Appliance> CREATOR = new Creator<Appliance>() {
        @Override
        public Appliance createFromParcel(Parcel in) {
            return new Appliance(in);
        }

        @Override
        public Appliance[] newArray(int size) {
            return new Appliance[size];
        }
    };
}
