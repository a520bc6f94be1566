/*
 * One house's project record: the houseId key plus a name and an address split into province,
 * city, district, street address and room. Gson fills it from the "projectList" array by field
 * name, and xUtils stores it in same-named columns, so each field name serves both.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 房产/项目信息, keyed by houseId. Element type of the "projectList" JSON array.
 */
@Table(name = "Project")
public class Project extends EntityBase {
    /**
     * Not unique in the table, so saving the same project twice gives two rows with different ids.
     */
    @Column(name = "houseId")
    private String houseId;

    @Column(name = "name")
    private String name;

    @Column(name = "province")
    private String province;

    @Column(name = "city")
    private String city;

    @Column(name = "district")
    private String district;

    @Column(name = "address")
    private String address;

    /**
     * A string, so any room label is kept as sent, letters included.
     */
    @Column(name = "room")
    private String room;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
