/*
 * Saves DeviceOrder rows into the device database from DatabaseUtils.DeviceDbUtils(), the same
 * database BoxInfoDao uses.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.DeviceOrder;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DeivceOrderDao {
	
	private static final String TAG = "DeivceOrderDao";

	private Context mContext = null;
	
	public DeivceOrderDao(Context context){
		this.mContext = context;
	}

	/**
	 * Returns true only when save completes; a DbException is printed and yields false.
	 */
	public boolean add(DeviceOrder deviceOrder) {
		boolean res = false;
		DbManager db = DatabaseUtils.DeviceDbUtils();
		try {
            db.save(deviceOrder);
            res = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

		return res;
	}

}
