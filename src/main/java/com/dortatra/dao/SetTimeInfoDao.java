/*
 * Keeps timer records (SetTimeInfo) in the user database, with timerId as the lookup key for the
 * add, enable and delete-by-timer paths. add works as an upsert: it first looks up the stored
 * timer for that id and, if found, copies the new settings onto it so its row and key are reused.
 * Every method fetches the database handle itself and only prints a DbException, returning false,
 * null or nothing.
 */
package com.dortatra.dao;

import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SetTimeInfoDao {
	private static final String TAG = "SetTimeInfoDao";

	public boolean add(SetTimeInfo timerInfo) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		
		// This lookup runs outside the try and returns null on a database error, in which case the
		// incoming timer is saved as a new record.
		SetTimeInfo storedTimer =getSetTimeInfoByTimeId(timerInfo.getTimerId());
		
		try {
			if(storedTimer!=null){
				// Copies the settings field by field; any field not set here, such as the primary
				// key, keeps its stored value.
				storedTimer.setSw(timerInfo.getSw());
				storedTimer.setWind(timerInfo.getWind());
				storedTimer.setMode(timerInfo.getMode());
				storedTimer.setTemperature(timerInfo.getTemperature());
				storedTimer.setDevId(timerInfo.getDevId());
				storedTimer.setDevType(timerInfo.getDevType());
				storedTimer.setEnable(timerInfo.getEnable());
				storedTimer.setTime(timerInfo.getTime());
				storedTimer.setType(timerInfo.getType());
				storedTimer.setWeekday(timerInfo.getWeekday());
				db.saveOrUpdate(storedTimer);
			}else{
				db.saveOrUpdate(timerInfo);
			}
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean update(SetTimeInfo timerInfo) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			// Writes the object back by its own key; unlike add, no lookup by timerId is made
			// first.
			db.update(timerInfo);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 批量导入
	 */
	public boolean addAll(List<SetTimeInfo> timerInfos) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.save(timerInfos);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置定时器是否有效
	 * 
	 * @param timerid
	 * @param enabled
	 */
	public void setEnabled(long timerid, boolean enabled) {
		// Stores the flag as 1 for enabled and 0 for disabled; nothing happens when no timer has
		// this id.
		DbManager db = PhoneDatabaseUtils.UserDbUtils();

		SetTimeInfo timerInfo = getSetTimeInfoByTimeId(timerid);
		if (null != timerInfo) {
			try {
				int enableFlag;
				if (enabled) {
					enableFlag = 1;
				} else {
					enableFlag = 0;
				}
				timerInfo.setEnable(enableFlag);
				db.saveOrUpdate(timerInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void delete(int id) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.deleteById(SetTimeInfo.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true also when no timer has this id, so false only signals a failed delete.
	 */
	public boolean deleteByTimerId(long timerid) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		SetTimeInfo timerInfo = getSetTimeInfoByTimeId(timerid);
		if (null != timerInfo) {
			try {
				db.delete(timerInfo);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void deleteAll() {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(SetTimeInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<SetTimeInfo> getSetTimeInfoList() {
		List<SetTimeInfo> timers = null;
		DbManager db = null;
		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			timers = db.findAll(SetTimeInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return timers;
	}

	/**
	 * Matches on the TimerId column and returns the first hit, or null when there is none or the
	 * query fails.
	 */
	public SetTimeInfo getSetTimeInfoByTimeId(long id) {
		SetTimeInfo st = null;
		DbManager db = null;

		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			st = db.selector(SetTimeInfo.class).where("TimerId", "=", id)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return st;
	}

	public SetTimeInfo getSetTimeInfoByBoxId(String boxId) {
		SetTimeInfo st = null;
		DbManager db = null;

		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			st = db.selector(SetTimeInfo.class).where("id", "=", boxId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return st;
	}

	public void deleSetTimeInfoByDevId(String devId) {
		DbManager db = null;

		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			db.delete(SetTimeInfo.class,
					WhereBuilder.b("devId", "=", devId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<SetTimeInfo> getSetTimeInfoByDevId(String devId) {
		List<SetTimeInfo> list = null;
		DbManager db = null;

		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			list = db.selector(SetTimeInfo.class).where("devId", "=", devId)
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Deletes the same rows as deleSetTimeInfoByDevId, but reports a DbException as false instead
	 * of staying silent.
	 */
	public boolean DeleteByDevId(String devId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(SetTimeInfo.class, WhereBuilder.b("devId", "=", devId));
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}
}
