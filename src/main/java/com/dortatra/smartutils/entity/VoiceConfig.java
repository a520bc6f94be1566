/*
 * Holds one VoiceConfig row as xUtils maps it: a voice text, the device it is tied to (id, name
 * and type carried in the row itself), and an enable flag. Setters store values as given, so
 * nothing here keeps enable to the two VoiceConfigDao values.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 语音配置: links a voice text to a device from DeviceDataBase, with an enable flag. The column
 * names match the raw INSERT ... SELECT in VoiceConfigDao.
 */
@Table(name = "VoiceConfig")
public class VoiceConfig extends EntityBase {
    /**
     * One of the VOICE_TEXT_ constants in VoiceConfigDao.
     */
    @Column(name = "voiceText")
    private String voiceText;

    @Column(name = "devId")
    private String devId;

    /**
     * A copy kept in this row: renaming the device elsewhere leaves this name as it was until the
     * row is written again.
     */
    @Column(name = "devName")
    private String devName;

    @Column(name = "type")
    private int type;

    /**
     * VoiceConfigDao.ENABLE or VoiceConfigDao.DISABLE.
     */
    @Column(name = "enable")
    private int enable;

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
