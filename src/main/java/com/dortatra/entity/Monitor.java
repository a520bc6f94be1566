/*
 * Holds a video device's name and stream address taken from a DeviceDb record. As a Parcelable it
 * can pass between Android components, writing and reading the two strings in a fixed order.
 */
package com.dortatra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;

public class Monitor implements Parcelable {
    String videoUrl;


    String name;


    public String getVideoUrl() {
        return videoUrl;
    }

    public String getName() {
        return name;
    }

    public Monitor(DeviceDb deviceDb)
    {
        // For any other device type both fields stay null. deviceDb must not be null, because
        // getType is called on it directly.
        if(deviceDb.getType() == DeviceDao.DEV_TYPE_VIDEO)
        {
            videoUrl = deviceDb.getDevCongfigure();
            name = deviceDb.getName();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: name is written before videoUrl and the Parcel constructor reads them
        // back in that order. Changing one side without the other would swap the fields.
        dest.writeString(name);
        dest.writeString(videoUrl);
    }

    public Monitor(Parcel parcel) {
        name = parcel.readString();
        videoUrl = parcel.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Monitor objects and arrays from a
     * Parcel.
     */
    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };
}
