/*
 * A personal reminder row: owning box, a read flag, a nickname and message text, a trigger time
 * and repeat settings, in same-named columns of the "PersonalClock" table.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 个人闹钟, stored in the message database from DatabaseUtils.MessageDbUtils().
 */
@Table(name = "PersonalClock")
public class PersonalClock extends EntityBase {
    @Column(name = "boxId")
    private String boxId;

    /**
     * An int flag that is 0 when never set; no constants for it appear here.
     */
    @Column(name = "read")
    private int read;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "message")
    private String message;

    /**
     * PersonClockDao.delayPersonClock updates only this column.
     */
    @Column(name = "triggerTime")
    private String triggerTime;

    /**
     * An int with no range check here.
     */
    @Column(name = "repeat")
    private int repeat;

    /**
     * Free text, stored as given; nothing here ties it to repeat.
     */
    @Column(name = "repeatDate")
    private String repeatDate;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    /**
     * Changing it on the object alone does nothing to the row; the change must be written back, as
     * delayPersonClock does for this column.
     */
    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getRepeatDate() {
        return repeatDate;
    }

    public void setRepeatDate(String repeatDate) {
        this.repeatDate = repeatDate;
    }
}
