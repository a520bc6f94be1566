/*
 * Maps a ServiceInfo row through xUtils' annotations: name and phone are plain text columns, read
 * and written through getters and setters that neither check nor convert, so a row keeps whatever
 * null or empty values it was given.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 服务信息. ServiceInfoDao only saves, deletes and lists whole rows; no caller reads a column yet,
 * so the columns here are a minimal choice (xUtils cannot insert an entity that has only its auto
 * id).
 */
@Table(name = "ServiceInfo")
public class ServiceInfo extends EntityBase {
    @Column(name = "name")
    private String name;

    @Column(name = "phone")
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
