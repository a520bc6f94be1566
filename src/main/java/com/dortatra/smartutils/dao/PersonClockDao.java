/*
 * Keeps PersonalClock rows in the database handle from DatabaseUtils.MessageDbUtils(), the same
 * one MessageInfoDao uses. Clocks can be added, listed, looked up by id or by a fragment of their
 * trigger time, moved to a new trigger time, and deleted by id. Errors are printed and give false
 * or null, or for the void methods nothing at all.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.PersonalClock;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PersonClockDao {

    private Context mContext = null;

    public PersonClockDao(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 添加单条个人闹钟数据
     */
    public boolean add(PersonalClock info) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        boolean isAdded = true;

        try {
            // Returns false only when save throws a DbException.
            db.save(info);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;

    }

    /**
     * 获得所有闹钟数据
     */
    public List<PersonalClock> getAllInfoList() {

        DbManager db = DatabaseUtils.MessageDbUtils();

        List<PersonalClock> list = null;

        try {
            list = db.selector(PersonalClock.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据id获取闹钟信息
     */
    public PersonalClock getPersonClockInfoById(int id) {
        DbManager db = DatabaseUtils.MessageDbUtils();

        PersonalClock personalClock = null;

        try {
            personalClock = db.selector(PersonalClock.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return personalClock;
    }

    /**
     * 根据时间获取闹钟信息
     */
    public List<PersonalClock> getPersonClockInfoByTime(String triggerTime) {
        DbManager db = DatabaseUtils.MessageDbUtils();

        List<PersonalClock> list = null;

        try {
            // The argument is wrapped in % on both sides, so it matches anywhere inside
            // triggerTime. For example, "08:3" finds both "08:30" and "08:35". An empty string
            // matches every row whose triggerTime is not NULL. Any % or _ in the argument acts as
            // a wildcard.
            list = db.selector(PersonalClock.class).where("triggerTime", "like", "%" + triggerTime + "%").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * @param triggerTime 新的触发时间
     * @param id 闹钟ID
     * @Desc：修改触发时间
     */
    public void delayPersonClock(String triggerTime, int id) {

        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // The row is loaded first so that update(alarmInfo, "triggerTime") writes back only
            // that column and every other column keeps its stored value. An unknown id returns
            // without writing anything or reporting it.
            PersonalClock alarmInfo = db.selector(PersonalClock.class).where("id", "=", id).findFirst();
            if (alarmInfo == null) {
                return;
            }
            alarmInfo.setTriggerTime(triggerTime);
            db.update(alarmInfo, "triggerTime");
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Desc：根据ID删除
     */
    public void deleteInfo(int id) {

        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // Deletes by primary key. Whether a row existed is not reported.
            db.deleteById(PersonalClock.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
