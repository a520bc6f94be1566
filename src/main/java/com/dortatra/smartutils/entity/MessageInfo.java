/*
 * Holds one message row: its text, its kind, a linked device, a read flag and two millisecond
 * times. The same class is read back with Gson from the "messageList" extra, so renaming a field
 * changes both the column and the JSON key. The kind is split over three ints: msgType gives the
 * category, sysMsgType refines system messages, and alertType is a further int column.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息信息 (today, alert, system and personal messages), stored in the message database from
 * DatabaseUtils.MessageDbUtils(). Field names are also the Gson keys of the "messageList" extra.
 */
@Table(name = "MessageInfo")
public class MessageInfo extends EntityBase {
    @Column(name = "title")
    private String title;

    @Column(name = "content")
    private String content;

    /**
     * 1 今日信息, 2 告警, 3 系统, 4 个人; see the MSG_TYPE_ constants in MessageUtils.
     */
    @Column(name = "msgType")
    private int msgType;

    /**
     * No constants or rule for alertType appear here; it is stored as set and is 0 by default.
     */
    @Column(name = "alertType")
    private int alertType;

    /**
     * One of the EVENT_ constants in MessageUtils for system messages, otherwise 0.
     */
    @Column(name = "sysMsgType")
    private int sysMsgType;

    /**
     * Null for messages not tied to a device, since nothing here fills it.
     */
    @Column(name = "deviceId")
    private String deviceId;

    /**
     * Creation time in milliseconds.
     */
    @Column(name = "createDate")
    private long createDate;

    /**
     * 0 未读, 1 已读. Stored as an int, not a boolean.
     */
    @Column(name = "isRead")
    private int isRead;

    /**
     * Queried by MessageInfoDao.getMessageInfoList(Date, String). xUtils stores a Date argument
     * as milliseconds, so a long column compares with it directly.
     */
    @Column(name = "time")
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public int getSysMsgType() {
        return sysMsgType;
    }

    public void setSysMsgType(int sysMsgType) {
        this.sysMsgType = sysMsgType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Any int is accepted; only 0 and 1 carry the meaning given at the field.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
