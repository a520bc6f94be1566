/*
 * Single-column entity for the "HouseId" table; the key comes from EntityBase, and nothing in the
 * class limits the table to one row.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The house id this device belongs to; HouseIdDao keeps it in the device database.
 */
@Table(name = "HouseId")
public class HouseId extends EntityBase {
    @Column(name = "houseId")
    private String houseId;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
