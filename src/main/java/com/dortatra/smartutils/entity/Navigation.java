/*
 * Stores one navigation row per device, holding its id, an int type and an anchor string in
 * same-named columns of the "Navigation" table.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 导航项: a device shown in the navigation, optionally marked as an anchor. The devId and type
 * columns are joined with DeviceDataBase in NavigationDao.getAllDeviceList.
 */
@Table(name = "Navigation")
public class Navigation extends EntityBase {
    @Column(name = "devId")
    private String devId;

    /**
     * Joined together with devId, so a row whose type differs from the device's stored type finds
     * no match.
     */
    @Column(name = "type")
    private int type;

    /**
     * Empty for items that are not anchors; NavigationDao.getAnchorList returns the rest.
     */
    @Column(name = "anchor")
    private String anchor;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
