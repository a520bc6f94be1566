/*
 * Stores and reads per-scene device settings (SceneDevice rows) in the user database returned by
 * PhoneDatabaseUtils.UserDbUtils(). Each method fetches that handle anew. Rows are found by scene
 * id, device id and box id, and can be removed by any of these or by primary key. Writes report
 * success as a boolean or return nothing, and reads return null instead of throwing; every
 * DbException is only printed. The two scene queries use raw SQL and map cursor columns by name,
 * one of them joining DeviceDataBase to add each device's name and type.
 */
package com.dortatra.dao;

import android.database.Cursor;
import android.util.Log;

import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SceneDeviceDao {
	private static final String TAG = "SceneDeviceDao";

	/**
	 * Inserts the row as given; a DbException is printed and turns into false.
	 */
	public boolean add(SceneDevice sceneDev) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.save(sceneDev);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Merges the incoming settings into the stored row for the same scene and device, found as the
	 * first row matching both ids. Returns false when no such row exists or the database fails.
	 */
	public boolean update(SceneDevice sceneDev) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			SceneDevice sceneDevice = db
					.selector(SceneDevice.class)
					.where("sceneId", "=", sceneDev.getSceneId())
					.and("devId", "=", sceneDev.getDevId()).findFirst();
			
			HyLogger.d(TAG, "==update sceneDevice" + " =devId:" + sceneDev.getDevId()+"==sceneId:"+sceneDev.getSceneId());
			if (null != sceneDevice) {
				// -1 marks a field that is not to be changed
				if (sceneDev.getBrightness() != -1) {
					sceneDevice.setBrightness(sceneDev.getBrightness());
				}
				if (sceneDev.getColor() != -1) {
					sceneDevice.setColor(sceneDev.getColor());
				}

				if (sceneDev.getMode() != -1) {
					sceneDevice.setMode(sceneDev.getMode());
				}

				if (sceneDev.getRunstate() != -1) {
					sceneDevice.setRunstate(sceneDev.getRunstate());
				}

				// The switch value has no -1 check, so it is always overwritten. Example: incoming
				// brightness -1, color 5, sw 0 leaves the stored brightness and sets color to 5
				// and sw to 0.
				sceneDevice.setSw(sceneDev.getSw());

				if (sceneDev.getTemperature() != -1) {
					sceneDevice.setTemperature(sceneDev.getTemperature());
				}

				if (sceneDev.getWind() != -1) {
					sceneDevice.setWind(sceneDev.getWind());
				}

				// The fetched row is written back, so its primary key is kept and no second row is
				// created.
				db.saveOrUpdate(sceneDevice);
				HyLogger.d(TAG, "==update sceneDevice success==");
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the whole list through one call; a DbException makes the method return false.
	 */
	public boolean addAll(List<SceneDevice> sceneDevs) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.save(sceneDevs);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes by primary key; failures are only printed, so callers cannot tell whether a row was
	 * removed.
	 */
	public void delete(int id) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.deleteById(SceneDevice.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every device entry of the scene. True only means no DbException was thrown, even
	 * when no row matched.
	 */
	public boolean deleteBySceneId(String sceneId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(SceneDevice.class,
					WhereBuilder.b("sceneId", "=", sceneId));
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void deleteScnDevByBoxId(String boxId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(SceneDevice.class, WhereBuilder.b("boxId", "=", boxId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Narrows the delete to one scene inside one box, leaving rows with the same scene id in other
	 * boxes untouched.
	 */
	public void deleteScnDevByBoxIdAndScnId(String boxId, String sceneId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(
					SceneDevice.class,
					WhereBuilder.b("boxId", "=", boxId).and("sceneId", "=",
							sceneId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * On a DbException the result stays null, so callers must check for null before iterating.
	 */
	public List<SceneDevice> getSceneDeviceByBoxId(String boxId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		List<SceneDevice> list = null;
		try {
			list = db.selector(SceneDevice.class).where("boxId", "=", boxId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<SceneDevice> getSceneDeviceByDevId(String devId) {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		List<SceneDevice> list = null;
		try {
			list = db.selector(SceneDevice.class).where("devId", "=", devId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAll() {
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
		try {
			db.delete(SceneDevice.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the scene's rows with a bound parameter and builds each SceneDevice column by column.
	 * The result is null if the query throws or yields no cursor, and an empty list if no row
	 * matches.
	 */
	public List<SceneDevice> getSceneDeviceBySceneId(String sceneId) {
		DbManager db = null;
		db = PhoneDatabaseUtils.UserDbUtils();
		StringBuilder sqlBuilder = new StringBuilder();
		List<SceneDevice> devList = null;
		sqlBuilder
				.append("select * from SceneDevice where sceneId=?");
		Cursor cursor = null;
		try {
			SqlInfo sqlInfo = new SqlInfo(sqlBuilder.toString());
			sqlInfo.addBindArg(new KeyValue("sceneId", sceneId));
			cursor = db.execQuery(sqlInfo);
			if (cursor != null) {
				devList = new ArrayList<SceneDevice>();
				while (cursor.moveToNext()) {
					SceneDevice sceneDevice = new SceneDevice();

					// Column indexes are looked up by name, so the mapping does not depend on the
					// table's column order.
					int idCol = cursor.getColumnIndex("id");
					int temperatureCol = cursor
							.getColumnIndex("temperature");
					int windCol = cursor.getColumnIndex("wind");
					int modeCol = cursor.getColumnIndex("mode");
					int colorCol = cursor.getColumnIndex("color");
					int swCol = cursor.getColumnIndex("sw");
					int sceneIdCol = cursor
							.getColumnIndex("sceneId");
					int brightnessCol = cursor
							.getColumnIndex("brightness");
					int devIdCol = cursor
							.getColumnIndex("devId");
					int runstateCol = cursor
							.getColumnIndex("runstate");
					int boxIdCol = cursor.getColumnIndex("boxId");
					
					sceneDevice.setId(cursor.getInt(idCol));
					sceneDevice.setTemperature(cursor.getInt(temperatureCol));
					sceneDevice.setWind(cursor.getInt(windCol));
					sceneDevice.setMode(cursor.getInt(modeCol));
					sceneDevice.setColor(cursor.getInt(colorCol));
					sceneDevice.setSw(cursor.getInt(swCol));
					sceneDevice.setSceneId(cursor.getString(sceneIdCol));
					sceneDevice.setBrightness(cursor.getInt(brightnessCol));
					sceneDevice.setDevId(cursor.getString(devIdCol));
					sceneDevice.setRunstate(cursor.getInt(runstateCol));
					sceneDevice.setBoxId(cursor.getString(boxIdCol));
					devList.add(sceneDevice);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			// Runs whatever happened above. Closing sits in its own try, so an error there,
			// including a cursor that was never opened, is printed instead of replacing the
			// returned value.
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return devList;
	}

	
	/**
	 * Joins each scene device with its DeviceDataBase entry to add the device name and type. The
	 * box-id equality on b sits in the WHERE clause, so only devices that have an entry in the
	 * same box come back; the left join acts like an inner one here.
	 */
	public List<SceneDeviceDetail> getSceneDeviceDetailBySceneId(String sceneId,String boxId) {
		DbManager db = null;
		StringBuilder sqlBuilder = new StringBuilder();
		db = PhoneDatabaseUtils.UserDbUtils();
		sqlBuilder.
				append("select a.*,b.name,b.type from SceneDevice a left join DeviceDataBase b on a.[devId]=b.[devId] "
						+ "where a.sceneId=?"
								+ " and a.boxId=?"
								+ " and a.[boxId]=b.[boxId]");
		List<SceneDeviceDetail> devList = null;
		Cursor cursor = null;
		try {
			SqlInfo sqlInfo = new SqlInfo(sqlBuilder.toString());
			sqlInfo.addBindArg(new KeyValue("sceneId", sceneId));
			sqlInfo.addBindArg(new KeyValue("boxId", boxId));
			cursor = db.execQuery(sqlInfo);
			if (cursor != null) {
			devList = new ArrayList<SceneDeviceDetail>();
			Log.e("mmmmm===", "cursor.getCount()=11="+cursor.getCount());
			
				while (cursor.moveToNext()) {
					SceneDeviceDetail sceneDeviceDetail = new SceneDeviceDetail();

					int idCol = cursor.getColumnIndex("id");
					int temperatureCol = cursor
							.getColumnIndex("temperature");
					int windCol = cursor.getColumnIndex("wind");
					int modeCol = cursor.getColumnIndex("mode");
					int colorCol = cursor.getColumnIndex("color");
					int swCol = cursor.getColumnIndex("sw");
					int sceneIdCol = cursor
							.getColumnIndex("sceneId");
					int brightnessCol = cursor
							.getColumnIndex("brightness");
					int devIdCol = cursor
							.getColumnIndex("devId");
					int runStateCol = cursor
							.getColumnIndex("runstate");
					int devNameCol=cursor.getColumnIndex("name");
					int typeCol=cursor.getColumnIndex("type");
					int boxIdCol = cursor.getColumnIndex("boxId");
					// The type decides whether the row is kept. A row of type 1130 or 1020 is
					// skipped, while for example type 1000 is copied in full with its name and
					// type.
					int devtype=cursor.getInt(typeCol);
					if(devtype==1130||devtype==1020){
						// these device types are left out of the detail list
					}else{
					sceneDeviceDetail.setId(cursor.getInt(idCol));
					sceneDeviceDetail.setTemperature(cursor.getInt(temperatureCol));
					sceneDeviceDetail.setWind(cursor.getInt(windCol));
					sceneDeviceDetail.setMode(cursor.getInt(modeCol));
					sceneDeviceDetail.setColor(cursor.getInt(colorCol));
					sceneDeviceDetail.setSw(cursor.getInt(swCol));
					sceneDeviceDetail.setSceneId(cursor.getString(sceneIdCol));
					sceneDeviceDetail.setBrightness(cursor.getInt(brightnessCol));
					sceneDeviceDetail.setDevId(cursor.getString(devIdCol));
					sceneDeviceDetail.setRunstate(cursor.getInt(runStateCol));
					sceneDeviceDetail.setDevName(cursor.getString(devNameCol));
					sceneDeviceDetail.setBoxId(cursor.getString(boxIdCol));
					sceneDeviceDetail.setDevType(cursor.getInt(typeCol));
					devList.add(sceneDeviceDetail);
					}

				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return devList;
	}

	/**
	 * Returns every stored row regardless of scene or box, or null on a DbException.
	 */
	public List<SceneDevice> getAllScnDevList() {
		List<SceneDevice> scenes = null;
		DbManager db = null;
		try {
			db = PhoneDatabaseUtils.UserDbUtils();
			scenes = db.findAll(SceneDevice.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return scenes;
	}
}
