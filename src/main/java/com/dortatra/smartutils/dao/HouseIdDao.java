/*
 * Stores, lists and deletes HouseId entities through the DbManager that
 * DatabaseUtils.DeviceDbUtils() returns. Each database exception is printed and turned into false,
 * null or no effect. getFirstHouseId builds on getHouseIdList.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.HouseId;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HouseIdDao {

	private static final String TAG = "ProjectDao";

	private Context mContext = null;

	public HouseIdDao(Context context) {
		this.mContext = context;
	}
	
	/**
	 * save inserts a new row, while update uses saveOrUpdate; both return false only when the call
	 * throws.
	 */
	public boolean add(HouseId houseId) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		boolean res = false;
		try {
			db.save(houseId);
			res = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean update(HouseId houseId) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		boolean res = false;
		try {
			db.saveOrUpdate(houseId);
			res = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void delete(int id) {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.deleteById(HouseId.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every HouseId row.
	 */
	public void deleteAll() {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
			db.delete(HouseId.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<HouseId> getHouseIdList() {
		DbManager db = DatabaseUtils.DeviceDbUtils();
		List<HouseId> houseIds = null;
		try {
			houseIds = db.findAll(HouseId.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return houseIds;
	}

	/**
	 * Returns the first element of the full list, or null when the list is empty or the query
	 * fails.
	 */
	public HouseId getFirstHouseId() {
		List<HouseId> houseIds = this.getHouseIdList();
		HouseId houseId = null;
		if (houseIds != null && houseIds.size() > 0) {
			houseId = houseIds.get(0);
		}

		return houseId;
	}
}
