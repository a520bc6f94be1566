/*
 * Pairs a device id with a list position in the "DeviceOrder" table.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备排序. DeivceOrderDao only saves rows; no caller reads a column yet, so the columns here are
 * a minimal choice (xUtils cannot insert an entity that has only its auto id).
 */
@Table(name = "DeviceOrder")
public class DeviceOrder extends EntityBase {
    /**
     * No unique constraint is declared, so saving the same devId twice leaves two rows.
     */
    @Column(name = "devId")
    private String devId;

    /**
     * Position of the device in the list, starting at 0.
     */
    @Column(name = "orderIndex")
    private int orderIndex;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }
}
