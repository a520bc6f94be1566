/*
 * Saves, finds and deletes ClockMessage rows in the message database returned by
 * DatabaseUtils.MessageDbUtils(). Each method gets the manager itself, catches failures, prints
 * them and returns false or null or does nothing. A null result can therefore mean either no match
 * or a failed query.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.ClockMessage;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ClockMessageDao {
	
	private Context mContext = null;
	
	public ClockMessageDao(Context context){
		this.mContext = context;
	}

	/**
	 * Returns true only after save completes; a DbException leaves it false.
	 */
	public boolean add(ClockMessage clockMessage) {
		boolean res = false;

		DbManager db = DatabaseUtils.MessageDbUtils();
		try {
            //保存数据
            db.save(clockMessage);
            res = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

		return res;
	}
	
	public List<ClockMessage> getAllInfoList() {
		List<ClockMessage> clockMessageList = null;

		DbManager db = DatabaseUtils.MessageDbUtils();
		try {
            // Returns null if the query fails.
            clockMessageList = db.selector(ClockMessage.class).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }

		return clockMessageList;
	}

	public ClockMessage getAllInfoById(int id) {
        ClockMessage result = null;

        DbManager db = DatabaseUtils.MessageDbUtils();
        try {
            // findFirst yields null when no row has this id, the same value returned on error.
            result = db.selector(ClockMessage.class).where("id", "=", id).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
	}
    public List<ClockMessage> getClockMessageInfoByTime(String time){

        List<ClockMessage> messageList = null;

        DbManager db = DatabaseUtils.MessageDbUtils();
        try {
            // Matches anywhere in triggerTime: time "08:30" finds every row whose triggerTime
            // contains "08:30".
            messageList = db.selector(ClockMessage.class).where("triggerTime", "like", "%"+time+"%").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return messageList;
    }

	//根据设备类型查询
	public ClockMessage getAllInfoByDeviceType(int deviceType) {
        ClockMessage result = null;

        DbManager db = DatabaseUtils.MessageDbUtils();
        try {
            // There is no order clause, so when several rows share a type, this code does not fix
            // which one comes back; use getAllInfoListByDeviceType to see them all.
            result = db.selector(ClockMessage.class).where("deviceType", "=", deviceType).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
	}

	//根据设备类型查询所有
	public List<ClockMessage> getAllInfoListByDeviceType(int deviceType) {
		List<ClockMessage> clockMessageList =null;

		DbManager db = DatabaseUtils.MessageDbUtils();
		try {
            // Returns every row of the given type, or null if the query fails.
            clockMessageList = db.selector(ClockMessage.class).where("deviceType", "=", deviceType).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

		return clockMessageList;
	}
	
	public void deleteInfo(int id) {
		DbManager db = DatabaseUtils.MessageDbUtils();
		try {
            // Failures are only printed, so callers cannot tell whether the row existed.
            db.deleteById(ClockMessage.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
	}
	
}
