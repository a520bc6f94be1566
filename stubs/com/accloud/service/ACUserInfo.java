package com.accloud.service;

/** Stand-in of the AbleCloud SDK: a signed-in account. */
public class ACUserInfo {
    private final long userId;
    private final String phone;

    public ACUserInfo(long userId, String phone) {
        this.userId = userId;
        this.phone = phone;
    }

    public long getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return phone;
    }
}
