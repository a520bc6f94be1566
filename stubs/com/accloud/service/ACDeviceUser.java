package com.accloud.service;

import java.io.Serializable;

/** Stand-in of the AbleCloud SDK: an account a device is bound to; userType 1 is its owner. */
public class ACDeviceUser implements Serializable {
    private final long userId;
    private final String phone;
    private final int userType;

    public ACDeviceUser(long userId, String phone, int userType) {
        this.userId = userId;
        this.phone = phone;
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserType() {
        return userType;
    }
}
