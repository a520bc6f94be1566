/*
 * Single-column entity holding a house id string; the primary key comes from EntityBase, and
 * xUtils maps the class to the "HouseInfo" table.
 */
package com.dortatra.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 房屋信息, stored in the user database by HouseInfoDao and looked up by houseId.
 */
@Table(name = "HouseInfo")
public class HouseInfo extends EntityBase {
    @Column(name = "houseId")
    private String houseId;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
